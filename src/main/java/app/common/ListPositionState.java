/*
 * Saves and restores a ListView's scroll position in a Bundle: the list's own saved state, the
 * first visible row and that row's top offset in pixels. The values also stay in the fields, so
 * restoring from a null or empty Bundle reapplies the last ones, or row 0 at offset 0.
 */
package app.common;

import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.widget.ListView;

public class ListPositionState {
	private int listPosition = 0;
	private int itemPosition = 0;

	public int getItemPosition() {
		return itemPosition;
	}

	public int getListPosition() {
		return listPosition;
	}

	public void restoreListState(Bundle state, ListView list) {
		if (list == null) {
			return;
		}
		
		if (state != null && ! state.isEmpty()) {
			Parcelable savedState = state.getParcelable("listState");
			if (savedState != null) {
		        list.onRestoreInstanceState(savedState);		
			}
			
			listPosition = state.getInt("listPosition");
			itemPosition = state.getInt("itemPosition");
		}
		list.setSelectionFromTop(listPosition, itemPosition);
	}

	public void saveListState(Bundle state, ListView list) {
		if (list == null) {
			return;
		}
		
		Parcelable savedState = list.onSaveInstanceState();
		if (state != null) {
			state.putParcelable("listState", savedState);
		}
		
	    listPosition = list.getFirstVisiblePosition();
	    if (state != null) {
	    	state.putInt("listPosition", listPosition);
	    }
	    View topChild = list.getChildAt(0);
	    // Negative when the row is partly scrolled off, e.g. row 5 shown from 30 px in gives 5 and
	    // -30.
	    itemPosition = topChild == null ? 0 : topChild.getTop();
	    if (state != null) {
	    	state.putInt("itemPosition", itemPosition);
	    }
	}
}
