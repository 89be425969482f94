/*
 * One callback that passes the new media first and the previous media second, each as an
 * NLCastProvider.
 */
package com.garlavo.android.chromecast.interfaces;

import com.garlavo.android.chromecast.provider.NLCastProvider;

/**
 * Told by NLCastManager when the media on the receiver changes; either side may be null.
 */
public interface OnCastVideoChangeListener {

    void onVideoChange(NLCastProvider newMedia, NLCastProvider oldMedia);
}
