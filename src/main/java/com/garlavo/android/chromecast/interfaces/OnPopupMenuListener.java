/*
 * Three callbacks, one per menu entry: play now, add to queue, and play next.
 */
package com.garlavo.android.chromecast.interfaces;

/**
 * Actions of the queue popup menu; each returns whether the request was issued.
 */
public interface OnPopupMenuListener {

    boolean onPlay();

    boolean onAddToQueueClicked();

    boolean onPlayNextClicked();
}
