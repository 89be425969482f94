package app.export;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.zip.GZIPOutputStream;

/**
 * Writes files out to gzip-compressed copies in a target directory.
 */
abstract class GzipExporter {

    /**
     * Stream {@code in} to {@code out} through a {@link GZIPOutputStream}. Closes the
     * output; does nothing if {@code in} is null.
     */
    private static void writeGzip(InputStream in, File out) throws IOException {
        // With no input, the output file is never created.
        if (in == null) return;

        // read blocks until at least one byte or end of stream, so the loop stops only at end of
        // stream.
        byte[] buffer = new byte[8192];
        GZIPOutputStream gzipOut = null;
        try {
            gzipOut = new GZIPOutputStream(new FileOutputStream(out));
            int n;
            while ((n = in.read(buffer)) > 0) {
                gzipOut.write(buffer, 0, n);
            }
            // finish writes the gzip trailer inside the try, so a failure there reaches the caller
            // as an IOException rather than only during the close.
            gzipOut.finish();
        } finally {
            IoUtils.closeQuietly(gzipOut);
        }
    }

    /**
     * Copies every {@link ExportableFile} in {@code files} into {@code outputDir}, going
     * through gzip compression. IOExceptions on individual files are swallowed and the
     * remaining files are still written. Input streams are closed even on failure.
     */
    static void exportAll(File outputDir, List<ExportableFile> files) {
        for (ExportableFile eFile : files) {
            InputStream in = null;
            try {
                in = eFile.getStream();
                // Files without a stream are skipped and produce no output file.
                if (in != null) {
                    File exportedFile = new File(outputDir, eFile.getFileName());
                    writeGzip(in, exportedFile);
                }
            } catch (IOException e) {
                // Ignored; continue with the next file.
            } finally {
                IoUtils.closeQuietly(in);
            }
        }
    }
}
