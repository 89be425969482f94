/*
 * Holds the process-wide cast manager, built on first request by a replaceable factory that
 * defaults to one creating a plain NLCastManager.
 */
package com.garlavo.android.chromecast;

public class NLCast {

    private static final NLCastFactory sDefaultFactory = new NLCastFactory() {
        @Override
        public NLCastManager createCastManager() {
            return new NLCastManager();
        }
    };

    private static NLCastFactory sCastFactory;
    private static NLCastManager sCastManager;

    private NLCast(){
    }

    public static NLCastManager getManager() {
        // The manager is cached after the first call, so a factory set later through
        // setCastFactory has no effect on it.
        if (sCastManager == null) {
            sCastManager = getCastFactory().createCastManager();
        }

        return sCastManager;
    }

    public static NLCastFactory getCastFactory() {
        // If setCastFactory was passed null, this falls back to the default factory.
        if (sCastFactory == null) {
            sCastFactory = sDefaultFactory;
        }

        return sCastFactory;
    }

    public static void setCastFactory(NLCastFactory factory) {
        sCastFactory = factory;
    }

}
