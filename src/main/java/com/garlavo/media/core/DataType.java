/*
 * Holds small immutable value types a player reports: stream renditions with their bitrate, and
 * audio or subtitle tracks with their language; DataType itself only groups them and can't be
 * built.
 */
package com.garlavo.media.core;

/**
 * Value types a player reports to its listeners and trackers.
 */
public final class DataType {

    private DataType() {
    }

    /**
     * One rendition of a stream: its id in the manifest and its bitrate in bits per second.
     */
    public static class IdBitrate {

        public final String id;

        public final int bitrate;

        public IdBitrate(String id, int bitrate) {
            this.id = id;
            this.bitrate = bitrate;
        }

        @Override
        public String toString() {
            // Integer division truncates, so 1,500,000 bits per second prints "1500kbps" and 999
            // prints "0kbps".
            return (bitrate / 1000) + "kbps";
        }
    }

    /**
     * One audio or subtitle track: its id, its language code and the name a menu shows.
     */
    public static class IdLanguage {

        public final int id;

        public final String language;

        public final String name;

        public IdLanguage(int id, String language, String name) {
            this.id = id;
            this.language = language;
            this.name = name;
        }

        @Override
        public String toString() {
            // Menus show a track by its name alone, so two tracks with one name look the same.
            return name;
        }
    }
}
