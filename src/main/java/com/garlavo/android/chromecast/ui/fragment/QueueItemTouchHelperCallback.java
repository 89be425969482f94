/*
 * Connects RecyclerView's ItemTouchHelper gestures to a queue adapter: a long press starts an up
 * or down drag, and a swipe toward the end edge dismisses an item. Drags go to onItemMove and
 * swipes to onItemDismiss, each with adapter positions read from the view holders. While swiping,
 * only the holder's mContainer is shifted; every other state uses the default drawing. Holders
 * that implement the adapter's touch-helper holder interface are told when a drag or swipe starts
 * and when it ends.
 */
package com.garlavo.android.chromecast.ui.fragment;

import android.graphics.Canvas;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.ItemTouchHelper;

public class QueueItemTouchHelperCallback extends ItemTouchHelper.Callback {
    private final ItemTouchHelperAdapter mAdapter;

    /**
     * Implemented by the list's adapter, which applies the change to its data; the boolean from
     * onItemMove is ignored by this callback.
     */
    public interface ItemTouchHelperAdapter {
        void onItemDismiss(int position);

        boolean onItemMove(int fromPos, int toPos);
    }

    public QueueItemTouchHelperCallback(ItemTouchHelperAdapter adapter) {
        mAdapter = adapter;
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return true;
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return true;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
        // Only END is allowed, so in a right-to-left layout the swipe goes toward the left edge.
        int swipeFlags = ItemTouchHelper.END;
        return makeMovementFlags(dragFlags, swipeFlags);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
        // Rows of different view types never swap; returning false reports that no move took
        // place.
        if (source.getItemViewType() != target.getItemViewType()) {
            return false;
        }
        mAdapter.onItemMove(source.getAdapterPosition(), target.getAdapterPosition());
        return true;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        mAdapter.onItemDismiss(viewHolder.getAdapterPosition());
    }

    @Override
    public void onChildDraw(
            Canvas c,
            RecyclerView recyclerView,
            RecyclerView.ViewHolder viewHolder,
            float dX,
            float dY,
            int actionState,
            boolean isCurrentlyActive) {
        if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE) {
            if (viewHolder instanceof QueueListAdapter.QueueItemViewHolder) {
                // Only mContainer moves with the finger, so the rest of the item view stays where
                // it is during the swipe.
                ViewCompat.setTranslationX(((QueueListAdapter.QueueItemViewHolder) viewHolder).mContainer, dX);
            }
        } else {
            super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
        }
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        // We only want the active item to change
        if (actionState != ItemTouchHelper.ACTION_STATE_IDLE &&
                viewHolder instanceof QueueListAdapter.ItemTouchHelperViewHolder) {
            ((QueueListAdapter.ItemTouchHelperViewHolder) viewHolder).onItemSelected();
        }
        super.onSelectedChanged(viewHolder, actionState);
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // The holder is told the gesture ended only after super has restored the default view
        // state.
        super.clearView(recyclerView, viewHolder);
        if (viewHolder instanceof QueueListAdapter.ItemTouchHelperViewHolder) {
            ((QueueListAdapter.ItemTouchHelperViewHolder) viewHolder).onItemClear();
        }
    }
}
