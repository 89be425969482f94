/*
 * Ties an action bar and a header view to a list's scroll position. As the list scrolls past the
 * header, the bar's background fades in and the header slides up at half speed. Once the
 * background is nearly opaque, the title is shown if one is set. The constructor starts the
 * background transparent and registers the listener on the list. While enabled, onScroll
 * recomputes everything from the current scroll and then forwards the event to an optional
 * callback.
 */
package app.common;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ListView;

import androidx.appcompat.app.ActionBar;

import java.util.Dictionary;
import java.util.Hashtable;

public class ScrollHeaderListener implements AbsListView.OnScrollListener {
	
	private ActionBar actionBar;
	private View headerView;
	private View secondaryView;
	private Drawable headerBackground;
	private String title;
	private View titleView;
	private boolean keepTitle = false;
	private boolean hideHeaderOnScroll = true;
	private boolean enabled = true;
	private float parallaxFactor = 0.5f;

    private ListView listView = null;

	/**
	 * Maps each row position to its measured height, filled in as each row becomes the first
	 * visible one; onScroll sums these heights to estimate how far the list has scrolled.
	 */
	private Dictionary itemHeights = new Hashtable();
	
	public ScrollHeaderListener(ActionBar actionBar, Drawable headerBackground, View titleView, View headerView, ListView listView, String title) {
		this.actionBar = actionBar;
		this.headerBackground = headerBackground;
		this.headerView = headerView;
		this.title = title;
		
		// Starts fully transparent, so the bar shows no background until the list scrolls.
		headerBackground.setAlpha(0);
		this.actionBar.setBackgroundDrawable(this.headerBackground);
        this.titleView = titleView;

        setListView(listView);
	}

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setHideHeaderOnScroll(boolean hide) {
    	this.hideHeaderOnScroll = hide;
    }
	
	/**
	 * Unregisters from the previous list first, so only the current list drives this listener;
	 * passing null just detaches it.
	 */
	public void setListView(ListView lv) {
        if (this.listView != null) {
            listView.setOnScrollListener(null);
        }

        this.listView = lv;

        if (listView != null) {
            listView.setOnScrollListener(this);
        }
    }

	private OnScrollCallback callback;
	public void setCallback(OnScrollCallback callback) {
		this.callback = callback;
	}

    public void setTitle(String title) {
        this.title = title;
    }

    public void setKeepTitle(boolean keepTitle) {
        this.keepTitle = keepTitle;
    }
	
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		if (!this.enabled) {
			return;
		}
		
		View c = listView.getChildAt(0);
		if (c == null) {
			// no child views
			return;
		}

		int top = c.getTop();
		// This is the number of pixels scrolled within the first visible row. Rows above it are
		// added from itemHeights, and rows that were never measured add nothing, so the estimate
		// can fall short after a jump.
		int scrollY = -top + listView.getPaddingTop();
		itemHeights.put(listView.getFirstVisiblePosition(), c.getHeight());
		for (int i = 0; i < listView.getFirstVisiblePosition(); ++i) {
			if (itemHeights.get(i) != null) { // (this is a sanity condition)
				scrollY += (Integer)itemHeights.get(i);
			}
		}
		int topMargin = 0;
		if (listView.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
			topMargin = ((ViewGroup.MarginLayoutParams)listView.getLayoutParams()).topMargin;
		}
		else if (listView.getLayoutParams() instanceof FrameLayout.LayoutParams) {
			topMargin = ((FrameLayout.LayoutParams)listView.getLayoutParams()).topMargin;
		}
		int height = headerView.getHeight();
		// Example: a 400 px header and a top margin of 100 give an offset of 300. A scrollY of 150
		// then gives a proportion of 0.5 and an alpha of 127, and with a parallaxFactor of 0.5 it
		// moves the header up 75 px, to top -75 and bottom 325.
		int offset = height - topMargin;

		// Clamped to the range 0 to offset, so alpha stays within 0 to 255 and the header stops
		// moving once fully scrolled.
		float offsetScrollY = Math.min(Math.max(scrollY, 0), offset);
		float offsetProportion = offsetScrollY / offset;
		int alpha = (int)(offsetProportion * 255);

		this.headerBackground.setAlpha(alpha);
		
		float scrolledOffset = offset * offsetProportion;
		int parallaxOffsetScrollY = (int)(scrolledOffset * parallaxFactor);
		this.headerView.setTop(-parallaxOffsetScrollY);
		this.headerView.setBottom(height - parallaxOffsetScrollY);
		
		// The secondary view follows the scroll without parallax.
		if (this.secondaryView != null) {
			int secondaryOffset = (int) scrolledOffset;
			this.secondaryView.setTop(-secondaryOffset);
			this.secondaryView.setBottom(height - secondaryOffset);
		}
		
		// Once the background is nearly opaque, hide the header and show the title.
		if (alpha >= 0xdc) {
            if (hideHeaderOnScroll) {
                this.headerView.setVisibility(View.INVISIBLE);
            }
            if (title != null) {
				actionBar.setDisplayShowTitleEnabled(true);
				actionBar.setTitle(title);
			}
			if (titleView != null) {
				this.titleView.setVisibility(View.VISIBLE);
			}
        } else {
            if (hideHeaderOnScroll) {
                this.headerView.setVisibility(View.VISIBLE);
            }
            // Below the threshold the bar title is blanked unless keepTitle is set.
            if (keepTitle == false) {
                actionBar.setTitle("");
            }
			if (titleView != null) {
				this.titleView.setVisibility(View.INVISIBLE);
			}
		}

        if (this.callback != null) {
            this.callback.onScrolled(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
	}
	
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Nothing to do on scroll state changed
	}

    public static interface OnScrollCallback {
        public void onScrolled(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount);
    }
}
