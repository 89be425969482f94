/*
 * Implemented by the app; its one getter returns the current NLCastGlobalData.
 */
package com.garlavo.android.chromecast.provider;

/**
 * Supplies the session-wide values that NLCastBase.toCastProvider copies into every provider.
 */
public interface NLGlobalDataProvider {

    NLCastGlobalData getGlobalData();
}
