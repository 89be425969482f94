/*
 * A process-wide singleton that mirrors the receiver's queue. It listens to the cast manager for
 * connects and disconnects, and to the RemoteMediaClient for status, queue and preload updates,
 * each of which copies the receiver's queue into mQueue. removeAll, removeFromQueue and moveItem
 * change mQueue at once. While the queue is attached, they also send the same edit to the
 * receiver, whose later update then overwrites the local list. A single listener is told after
 * every change.
 */
package com.garlavo.android.chromecast.provider;

import android.content.Context;
import android.view.View;

import com.google.android.gms.cast.MediaQueueItem;
import com.google.android.gms.cast.MediaStatus;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;
import com.garlavo.android.chromecast.NLCast;
import com.garlavo.android.chromecast.NLCastManager;
import com.garlavo.android.chromecast.interfaces.CastRemoteListenerImpl;
import com.garlavo.android.chromecast.interfaces.OnCastConnectionChangeListener;

import java.util.ArrayList;
import java.util.List;

/**
 * The cast queue as the receiver last reported it, kept in the receiver's order. When the session
 * ends the items are kept and the queue counts as detached: the receiver no longer holds them, so
 * callers reload the whole list instead of editing it in place.
 */
public class NLQueueDataProvider {

    /**
     * Created lazily by getInstance under the class lock and never cleared, so its connection
     * listener stays registered for the life of the process.
     */
    private static NLQueueDataProvider sInstance;

    /**
     * Mutated in place and returned by getItems itself, so anyone holding that list sees later
     * syncs and edits.
     */
    private final List<MediaQueueItem> mQueue = new ArrayList<>();
    private final NLCastManager mCastManager;
    /**
     * Starts true, so edits stay local until a receiver reports a non-empty queue.
     */
    private boolean mDetachedQueue = true;
    /**
     * An item id from the receiver. It is 0 until a sync with a queue has run, and removeAll
     * resets it to 0.
     */
    private int mCurrentItemId;
    private RemoteMediaClient mRemoteMediaClient;
    private OnQueueDataChangedListener mListener;

    /**
     * All three updates lead to the same full resync, so whichever event arrives refreshes the
     * list, and extra calls only repeat the copy.
     */
    private final CastRemoteListenerImpl mRemoteListener = new CastRemoteListenerImpl() {
        @Override
        public void onStatusUpdated() {
            syncWithReceiver();
        }

        @Override
        public void onQueueStatusUpdated() {
            syncWithReceiver();
        }

        @Override
        public void onPreloadStatusUpdated() {
            syncWithReceiver();
        }
    };

    private final OnCastConnectionChangeListener mConnectionListener = new OnCastConnectionChangeListener() {
        @Override
        public void onConnectionChange(boolean isConnected) {
            // The client is attached before syncing because syncWithReceiver reads the status from
            // mRemoteMediaClient.
            if (isConnected) {
                attach(mCastManager.getRemoteMediaClient());
                syncWithReceiver();
            } else {
                // The listener is detached and the queue marked detached. mQueue and
                // mCurrentItemId keep their last values, so the list can still be shown and
                // reloaded.
                attach(null);
                mDetachedQueue = true;
                notifyChanged();
            }
        }
    };

    /**
     * Registers for connection changes first, then catches up if a session is already running,
     * because no connect event will come for that session.
     */
    private NLQueueDataProvider() {
        mCastManager = NLCast.getManager();
        mCastManager.addConnectionChangeListener(mConnectionListener);
        if (mCastManager.isConnected()) {
            attach(mCastManager.getRemoteMediaClient());
            syncWithReceiver();
        }
    }

    /**
     * One provider for the process; the context is not kept.
     */
    public static synchronized NLQueueDataProvider getInstance(Context context) {
        // Only the first call constructs the instance, which calls NLCast.getManager(); later
        // calls return the same object.
        if (sInstance == null) {
            sInstance = new NLQueueDataProvider();
        }
        return sInstance;
    }

    /**
     * Moves the remote listener to another client. Passing the client already held does nothing,
     * so a repeated connect never adds the listener twice; passing null only unregisters it.
     */
    private void attach(RemoteMediaClient client) {
        if (mRemoteMediaClient == client) {
            return;
        }
        if (mRemoteMediaClient != null) {
            mRemoteMediaClient.removeListener(mRemoteListener);
        }
        mRemoteMediaClient = client;
        if (client != null) {
            client.addListener(mRemoteListener);
        }
    }

    /**
     * A receiver that reports a queue replaces the local list and re-attaches it. A receiver with
     * no queue leaves the local list as it is.
     */
    private void syncWithReceiver() {
        // A missing client or a missing status counts as no queue.
        MediaStatus status = mRemoteMediaClient == null ? null : mRemoteMediaClient.getMediaStatus();
        List<MediaQueueItem> items = status == null ? null : status.getQueueItems();
        if (items == null || items.isEmpty()) {
            return;
        }
        // Replaced wholesale rather than merged, so a local edit not yet echoed by the receiver is
        // overwritten by its report.
        mQueue.clear();
        mQueue.addAll(items);
        // status cannot be null here, because a null status returned early above.
        mCurrentItemId = status.getCurrentItemId();
        mDetachedQueue = false;
        notifyChanged();
    }

    /**
     * True before the first sync that brings a queue, and again after every disconnect.
     */
    public boolean isQueueDetached() {
        return mDetachedQueue;
    }

    public int getCount() {
        return mQueue.size();
    }

    /**
     * Throws IndexOutOfBoundsException for a position outside 0 to getCount() - 1.
     */
    public MediaQueueItem getItem(int position) {
        return mQueue.get(position);
    }

    public List<MediaQueueItem> getItems() {
        return mQueue;
    }

    /**
     * 0 while no item has been reported as current.
     */
    public int getCurrentItemId() {
        return mCurrentItemId;
    }

    /**
     * -1 when no item has that id.
     */
    public int getPositionByItemId(int itemId) {
        // A linear scan in queue order; if an id occurs twice, the first position wins.
        for (int i = 0; i < mQueue.size(); i++) {
            if (mQueue.get(i).getItemId() == itemId) {
                return i;
            }
        }
        return -1;
    }

    public void removeAll() {
        // The receiver ids are collected before the local list is cleared below. A detached or
        // empty queue skips the remote call and only clears the local list.
        if (!mDetachedQueue && mRemoteMediaClient != null && !mQueue.isEmpty()) {
            int[] itemIds = new int[mQueue.size()];
            for (int i = 0; i < itemIds.length; i++) {
                itemIds[i] = mQueue.get(i).getItemId();
            }
            // The request is not awaited, so the local list is cleared before the receiver
            // confirms it.
            mRemoteMediaClient.queueRemoveItems(itemIds, null);
        }
        mQueue.clear();
        // Back to 0, the value held before any sync.
        mCurrentItemId = 0;
        notifyChanged();
    }

    /**
     * Removes the item locally and, while the receiver holds the queue, there too.
     */
    public void removeFromQueue(int position) {
        // Removes the item locally first and uses its id for the receiver. An out-of-range
        // position throws before anything is sent.
        MediaQueueItem item = mQueue.remove(position);
        if (!mDetachedQueue && mRemoteMediaClient != null) {
            mRemoteMediaClient.queueRemoveItem(item.getItemId(), null);
        }
        notifyChanged();
    }

    /**
     * Moves the item locally and, while the receiver holds the queue, there too.
     */
    public void moveItem(int fromPosition, int toPosition) {
        // For the same position nothing changes and no listener is told.
        if (fromPosition == toPosition) {
            return;
        }
        // Removes, then inserts. Moving position 0 to 2 in [A, B, C, D] gives [B, C, A, D], and 2
        // is sent to the receiver as A's new index.
        MediaQueueItem item = mQueue.remove(fromPosition);
        mQueue.add(toPosition, item);
        if (!mDetachedQueue && mRemoteMediaClient != null) {
            mRemoteMediaClient.queueMoveItemToNewIndex(item.getItemId(), toPosition, null);
        }
        notifyChanged();
    }

    /**
     * Jumps to the item the receiver has loaded next.
     */
    public void onUpcomingPlayClicked(View view, MediaQueueItem item) {
        // Unlike the editing methods, this does not check mDetachedQueue and leaves mQueue alone;
        // the receiver's next update brings the change back.
        if (mRemoteMediaClient != null && item != null) {
            mRemoteMediaClient.queueJumpToItem(item.getItemId(), null);
        }
    }

    /**
     * Drops the item the receiver has loaded next.
     */
    public void onUpcomingStopClicked(View view, MediaQueueItem item) {
        // Sent to the receiver only. The local row goes when the next queue update replaces
        // mQueue.
        if (mRemoteMediaClient != null && item != null) {
            mRemoteMediaClient.queueRemoveItem(item.getItemId(), null);
        }
    }

    /**
     * Only one listener is held: setting another replaces it, and null stops notifications.
     */
    public void setOnQueueDataChangedListener(OnQueueDataChangedListener listener) {
        mListener = listener;
    }

    /**
     * Passes no detail of what changed, so the listener has to read the whole list again.
     */
    private void notifyChanged() {
        if (mListener != null) {
            mListener.onQueueDataChanged();
        }
    }

    public interface OnQueueDataChangedListener {

        void onQueueDataChanged();
    }
}
