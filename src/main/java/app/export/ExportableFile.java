package app.export;

import java.io.InputStream;

/**
 * One file that can be copied out into an export directory by {@link GzipExporter#exportAll}.
 */
interface ExportableFile {

    /** The data this file carries. */
    jb.a0_2.d_2.b_2 getSource();

    /** Filename that the content should be stored under in the export folder. */
    String getFileName();

    /**
     * Stream of the content, or null if there is none. Caller is responsible for closing it.
     */
    InputStream getStream();
}
