/*
 * Reads every row straight from the NLQueueDataProvider singleton and keeps no copy of the queue,
 * so the owner must refresh it whenever the provider changes. Swipes and drags from
 * QueueItemTouchHelperCallback go through onItemDismiss and onItemMove to the provider, which
 * edits both its own list and the receiver's. All of a row's buttons share one click listener,
 * which forwards the tapped view with the row's item as its tag. A row's current state is decided
 * by item id, not by position.
 */
package com.garlavo.android.chromecast.ui.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.cast.MediaMetadata;
import com.google.android.gms.cast.MediaQueueItem;
import com.garlavo.android.chromecast.R;
import com.garlavo.android.chromecast.provider.NLQueueDataProvider;

/**
 * One row per queue item of NLQueueDataProvider. The current item offers play/pause, every other
 * item play and remove; clicks go to the EventListener with the item as the view's
 * cast_queue_tag_item tag. Touching the drag handle starts a drag.
 */
public class QueueListAdapter extends RecyclerView.Adapter<QueueListAdapter.QueueItemViewHolder>
        implements QueueItemTouchHelperCallback.ItemTouchHelperAdapter {

    private final Context mContext;
    private final OnStartDragListener mDragStartListener;
    private final NLQueueDataProvider mProvider;
    private EventListener mEventListener;

    /**
     * Shared by all rows. While no EventListener is set, clicks are dropped.
     */
    private final View.OnClickListener mItemViewOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (mEventListener != null) {
                mEventListener.onItemViewClicked(view);
            }
        }
    };

    public QueueListAdapter(Context context, OnStartDragListener dragStartListener) {
        mContext = context;
        mDragStartListener = dragStartListener;
        // Context only reaches getInstance. The adapter keeps its own reference for inflating
        // rows.
        mProvider = NLQueueDataProvider.getInstance(context);
    }

    public void setEventListener(EventListener eventListener) {
        mEventListener = eventListener;
    }

    @Override
    public QueueItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView adds the row itself. parent is still
        // passed, so the row's layout params are resolved against it.
        View view = LayoutInflater.from(mContext).inflate(R.layout.nl_cast_queue_row, parent, false);
        return new QueueItemViewHolder(view);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void onBindViewHolder(final QueueItemViewHolder holder, int position) {
        // The item is looked up by position at bind time, so if the provider changed without a
        // notify, the position may point at a different item.
        MediaQueueItem item = mProvider.getItem(position);
        // Media or metadata may be missing; the title is then null, which the TextView shows as
        // empty.
        MediaMetadata metadata = item.getMedia() == null ? null : item.getMedia().getMetadata();
        holder.mTitleView.setText(metadata == null ? null : metadata.getString(MediaMetadata.KEY_TITLE));

        // Compared by the receiver's item id, so the current row is found wherever it was moved.
        boolean current = item.getItemId() == mProvider.getCurrentItemId();
        holder.mContainer.setSelected(current);
        // Views are reused across rows, so every bind sets each visibility both ways. A current
        // row shows play/pause and hides the upcoming buttons.
        holder.mPlayPause.setVisibility(current ? View.VISIBLE : View.GONE);
        holder.mPlayUpcoming.setVisibility(current ? View.GONE : View.VISIBLE);
        holder.mStopUpcoming.setVisibility(current ? View.GONE : View.VISIBLE);

        for (View view : new View[]{holder.mContainer, holder.mPlayPause, holder.mPlayUpcoming, holder.mStopUpcoming}) {
            // Rewritten on every bind, so a recycled view never hands over a previous row's item.
            // The key is a resource id, as setTag(int, Object) requires.
            view.setTag(R.string.cast_queue_tag_item, item);
            view.setOnClickListener(mItemViewOnClickListener);
        }
        // A new touch listener is set on each bind and captures this holder, so the drag starts
        // for the row bound at that moment.
        holder.mDragHandle.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The drag starts on touch down, with no long press needed.
                if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                    mDragStartListener.onStartDrag(holder);
                }
                // Returning false leaves the event unconsumed, so the handle's other touch
                // handling still runs.
                return false;
            }
        });
    }

    @Override
    public int getItemCount() {
        return mProvider.getCount();
    }

    @Override
    public void onItemDismiss(int position) {
        // The provider removes the item and tells its own listener; the adapter posts no notify of
        // its own here.
        mProvider.removeFromQueue(position);
    }

    @Override
    public boolean onItemMove(int fromPos, int toPos) {
        // False tells the touch helper that nothing moved.
        if (fromPos == toPos) {
            return false;
        }
        mProvider.moveItem(fromPos, toPos);
        // The provider has already moved the item, so the notify matches the data the next bind
        // reads.
        notifyItemMoved(fromPos, toPos);
        return true;
    }

    /**
     * Called with the holder whose drag handle was pressed.
     */
    public interface OnStartDragListener {

        void onStartDrag(RecyclerView.ViewHolder viewHolder);
    }

    /**
     * Receives the tapped view itself, so the implementer can tell the container from the play and
     * stop buttons.
     */
    public interface EventListener {

        void onItemViewClicked(View v);
    }

    /**
     * Told when the row is picked up for a drag or swipe and when it is let go.
     */
    public interface ItemTouchHelperViewHolder {

        void onItemSelected();

        void onItemClear();
    }

    /**
     * Looks up its views once at creation; binding only sets their content.
     */
    public static class QueueItemViewHolder extends RecyclerView.ViewHolder implements ItemTouchHelperViewHolder {

        public final View mContainer;
        final TextView mTitleView;
        final View mDragHandle;
        final View mPlayPause;
        final View mPlayUpcoming;
        final View mStopUpcoming;

        QueueItemViewHolder(View itemView) {
            super(itemView);
            mContainer = itemView.findViewById(R.id.container);
            mTitleView = (TextView) itemView.findViewById(R.id.nl_cast_queue_title);
            mDragHandle = itemView.findViewById(R.id.nl_cast_queue_drag_handle);
            mPlayPause = itemView.findViewById(R.id.play_pause);
            mPlayUpcoming = itemView.findViewById(R.id.play_upcoming);
            mStopUpcoming = itemView.findViewById(R.id.stop_upcoming);
        }

        /**
         * The container's pressed state marks the held row, and onItemClear clears it.
         */
        @Override
        public void onItemSelected() {
            mContainer.setPressed(true);
        }

        @Override
        public void onItemClear() {
            mContainer.setPressed(false);
        }
    }
}
