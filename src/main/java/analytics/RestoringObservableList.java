/*
 * Observable list whose replaceRange removes a range and then re-adds the given items half a
 * second later. The items wait in pendingItems until the change callback sees the removal; it then
 * clears the field and posts addAll on a Handler.
 */
package analytics;

import android.os.Handler;

import androidx.databinding.ObservableArrayList;
import androidx.databinding.ObservableList;

import com.lorbebex.android.AspApplication;

import java.util.Collection;

public class RestoringObservableList<T> extends ObservableArrayList<T> {

    public static final String TAG = "y0";

    /**
     * Holds the items waiting for the next removal notification; it is null when nothing is
     * pending.
     */
    private Collection pendingItems;

    private OnListChangedCallback listChangedCallback = new OnListChangedCallback() {
        @Override
        public void onChanged(ObservableList sender) {}

        @Override
        public void onItemRangeChanged(ObservableList sender, int positionStart, int itemCount) {}

        @Override
        public void onItemRangeInserted(ObservableList sender, int positionStart, int itemCount) {}

        @Override
        public void onItemRangeMoved(ObservableList sender, int fromPosition, int toPosition, int itemCount) {}

        @Override
        public void onItemRangeRemoved(ObservableList sender, int positionStart, int itemCount) {
            AspApplication.logDebug(TAG, "onItemRangeRemoved");
            // The field is cleared before posting, so each replaceRange re-adds its items once
            // even if more removals follow.
            if(pendingItems != null) {
                final Collection items = pendingItems;
                pendingItems = null;
                // new Handler() binds to the current thread's looper, so removals must happen on a
                // thread that has one. addAll appends at the end of the list, not at the removed
                // position.
                new Handler().postDelayed(() -> addAll(items), 500);
            }
        }
    };


    public RestoringObservableList() {
        super();
        addOnListChangedCallback(listChangedCallback);
    }

    /**
     * With indexes 2 and 5 and three items, elements 2 to 4 are removed and the three items are
     * appended about 500 ms later.
     */
    public void replaceRange(int fromIndex, int toIndex, Collection items) {
        AspApplication.logDebug(TAG, String.format("From: %d, to: %d, new to add: %d", fromIndex, toIndex, items.size()));
        this.pendingItems = items;
        removeRange(fromIndex, toIndex);
    }
}
