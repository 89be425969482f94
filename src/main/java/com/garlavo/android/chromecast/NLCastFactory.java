/*
 * Implemented to supply the cast manager object for the cast layer.
 */
package com.garlavo.android.chromecast;

/**
 * Builds the manager that NLCast.getManager() hands out.
 */
public interface NLCastFactory {

    NLCastManager createCastManager();
}
