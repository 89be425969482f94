/*
 * Shows a horizontally scrolling row of tabs, one per ViewPager page, and keeps it in step with
 * the pager in both directions. setViewPager puts an InternalPageListener on the pager and
 * rebuilds the tab strip from the adapter's page count and titles. As the pager scrolls, the
 * listener moves the strip's indicator and scrolls this view so the current tab stays in sight,
 * then passes each event to the optional listener. Tapping a tab sets the pager's current item.
 * Tab layout ids, the even-distribution flag and content descriptions are read only while tabs are
 * built, so they must be set before setViewPager.
 */
package com.ixlerex.views;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.lorbebex.android.R;

public class SlidingTabLayout extends HorizontalScrollView {
    /**
     * Pixel form of TITLE_OFFSET_DIPS, scaled by screen density (24 dp at density 2 gives 48 px);
     * in even mode it is subtracted from scroll positions so the previous tab stays partly in
     * view.
     */
    protected int scrollOffset;
    /**
     * Zero means no custom layout has been given, and each tab is built by createDefaultTabView.
     */
    protected int tabLayoutResId;

    /**
     * titleId is looked up inside each inflated layout to find the TextView that receives the page
     * title.
     */
    public void setTabViewIds(int layoutId, int titleId)
    {
        tabLayoutResId = layoutId;
        tabTitleResId = titleId;
    }

    /**
     * Remembers the pager's last scroll state so onPageSelected can tell whether a drag or settle
     * is under way, and forwards every callback to pageChangeListener after doing its own work.
     */
    protected class InternalPageListener implements ViewPager.OnPageChangeListener
    {
        /**
         * Starts at 0, which is ViewPager.SCROLL_STATE_IDLE, so until the first state change
         * onPageSelected handles selection itself.
         */
        protected int scrollState;

        /**
         * Marks only the child whose index matches the pager's current item as selected, so that
         * selector-based tab styling follows the page.
         */
        protected void updateTabSelection()
        {
            int len = tabStrip.getChildCount();
            for(int i = 0; i < len; i++)
            {
                View tabView = tabStrip.getChildAt(i);
                if (i == viewPager.getCurrentItem())
                {
                    tabView.setSelected(true);
                }
                else
                {
                    tabView.setSelected(false);
                }
            }
        }

        @Override
        public void onPageScrollStateChanged(int state)
        {
            this.scrollState = state;
            // Selection is refreshed as soon as the pager starts settling, without waiting for it
            // to become idle.
            if (state == ViewPager.SCROLL_STATE_SETTLING)
            {
                updateTabSelection();
            }

            ViewPager.OnPageChangeListener listener = pageChangeListener;
            if(listener != null)
            {
                listener.onPageScrollStateChanged(state);
            }
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
        {
            int tabCount = tabStrip.getChildCount();
            // Positions with no matching tab are ignored, for example while the strip is empty or
            // has fewer tabs than the adapter has pages.
            if (tabCount == 0 || position < 0 || position >= tabCount)
            {
                return;
            }

            tabStrip.onViewPagerPageChanged(position, positionOffset);
            View tab = tabStrip.getChildAt(position);
            int newScrollX = 0;
            if(tab != null){
                // Converts the page fraction into pixels across the current tab: a 200 px tab at
                // offset 0.25 gives 50 px past its left edge.
                newScrollX = (int)(tab.getWidth() * positionOffset);
            }
            if(!distributeEvenly)
            {
                // Subtracting the edge margin keeps the margin visible before the tab (50 - 16 =
                // 34 px with a 16 px margin). Because scrollToTab skips results of zero or less,
                // resting on the first tab leaves the scroll where it is.
                scrollToTab(position, newScrollX - getTabEdgeMargin(tab));
            }
            else{
                scrollToTab(position, newScrollX);
            }

            ViewPager.OnPageChangeListener listener = pageChangeListener;
            if(listener != null)
            {
                listener.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }
        }

        @Override
        public void onPageSelected(int position)
        {
            // A page selected while the pager is idle did not come through a drag or settle, so no
            // onPageScrolled sequence will move the indicator. The indicator, scroll and selection
            // are therefore updated here.
            if (this.scrollState == ViewPager.SCROLL_STATE_IDLE)
            {
                tabStrip.onViewPagerPageChanged(position, 0);
                scrollToTab(position, 0);
                updateTabSelection();
            }
            ViewPager.OnPageChangeListener listener = pageChangeListener;
            if(listener != null)
            {
                listener.onPageSelected(position);
            }
        }
    }

    /**
     * Finds the tapped view's index by identity among the strip's children and makes that the
     * pager's current item. The user's click listener runs only for views that belong to the
     * strip.
     */
    public class TabClickListener implements OnClickListener
    {
        @Override
        public void onClick(View v)
        {
            int len = tabStrip.getChildCount();
            for(int i = 0; i < len; i++)
            {
                if(v == tabStrip.getChildAt(i)){
                    viewPager.setCurrentItem(i);
                    if(tabClickListener != null)
                    {
                        tabClickListener.onClick(v);
                    }
                    break;
                }
            }
        }
    }

    /**
     * Builds the fallback tab: centred, bold, 12 sp all-caps text, the theme's
     * selectableItemBackground for touch feedback, and 16 dp padding on every side (48 px at
     * density 3).
     */
    protected TextView createDefaultTabView(Context context)
    {
        TextView textView = new TextView(context);
        textView.setGravity(Gravity.CENTER);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        textView.setTypeface(Typeface.DEFAULT_BOLD);

        TypedValue outValue = new TypedValue();
        getContext().getTheme().resolveAttribute(android.R.attr.selectableItemBackground,
                outValue, true);
        textView.setBackgroundResource(outValue.resourceId);
        textView.setAllCaps(true);

        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        textView.setPadding(padding, padding, padding, padding);

        return textView;
    }

    protected static final int TITLE_OFFSET_DIPS = 24;
    protected boolean distributeEvenly = false;
    /**
     * The only child of this scroll view; the tab at each child index stands for the pager page at
     * that same position.
     */
    protected final SlidingTabStrip tabStrip;
    protected int tabTitleResId;
    protected View.OnClickListener tabClickListener;
    protected ViewPager.OnPageChangeListener pageChangeListener;
    protected ViewPager viewPager;
    /**
     * Accessibility descriptions keyed by page position; they are applied only when tabs are
     * built.
     */
    protected SparseArray<String> contentDescriptions = new SparseArray<String>();

    public SlidingTabLayout(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        setHorizontalScrollBarEnabled(false);

        // Make sure that the Tab Strips fills this View
        setFillViewport(true);

        scrollOffset = (int) (getResources().getDisplayMetrics().density * TITLE_OFFSET_DIPS);

        tabStrip = new SlidingTabStrip(context);
        addView(tabStrip, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public void setSelectedIndicatorColors(int... colors)
    {
        tabStrip.setSelectedIndicatorColors(colors);
    }

    /**
     * Reads the edge-margin dimension as whole pixels for the density of the tab's context.
     */
    protected int getTabEdgeMargin(View tab){
        Resources resources = tab.getContext().getResources();
        return resources.getDimensionPixelSize(R.dimen.tab_edge_margin);
    }

    /**
     * After a layout pass, gives the first tab a left margin equal to the edge margin, only when
     * tabs are not distributed evenly, and unregisters itself so the margin is set once.
     */
    protected ViewTreeObserver.OnGlobalLayoutListener firstTabLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            if(!distributeEvenly)
            {
                View firstTab = tabStrip.getChildAt(0);
                firstTab.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) firstTab.getLayoutParams();
                params.leftMargin = getTabEdgeMargin(firstTab);
                firstTab.setLayoutParams(params);
            }
        }
    };

    /**
     * Mirrors firstTabLayoutListener for the last tab, setting its right margin.
     */
    protected ViewTreeObserver.OnGlobalLayoutListener lastTabLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            if(!distributeEvenly)
            {
                View lastTab = tabStrip.getChildAt(tabStrip.getChildCount() - 1);
                lastTab.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) lastTab.getLayoutParams();
                params.rightMargin = getTabEdgeMargin(lastTab);
                lastTab.setLayoutParams(params);
            }
        }
    };

    /**
     * Builds one tab per adapter page in order, using the custom layout when one is set and the
     * default TextView otherwise. It gives each tab its title, click handler and content
     * description, then adds it to the strip and scrolls to the pager's current page.
     */
    protected void populateTabStrip()
    {
        final PagerAdapter adapter = this.viewPager.getAdapter();
        final View.OnClickListener tabClickListener = new TabClickListener();

        int initialTabIndex = this.viewPager.getCurrentItem();

        int len = adapter.getCount();
        for (int i = 0; i < len; i++)
        {
            View tabView = null;
            TextView tabTitleView = null;

            if (this.tabLayoutResId != 0)
            {
                // If there is a custom tab view layout id set, try and inflate it
                tabView = LayoutInflater.from(getContext()).inflate(this.tabLayoutResId, this.tabStrip,
                        false);
                tabTitleView = (TextView) tabView.findViewById(this.tabTitleResId);
            }

            if (tabView == null)
            {
                tabView = createDefaultTabView(getContext());
            }

            // With no title id match, a tab that is itself a TextView serves as its own title
            // view.
            if (tabTitleView == null && TextView.class.isInstance(tabView))
            {
                tabTitleView = (TextView) tabView;
            }

            if (this.distributeEvenly)
            {
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) tabView.getLayoutParams();
                if (lp == null)
                {
                    lp = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
                    tabView.setLayoutParams(lp);
                }
                // Zero width with weight 1 makes the LinearLayout share the strip's width equally:
                // three tabs in a 900 px strip get 300 px each.
                lp.width = 0;
                lp.weight = 1;
            }

            tabTitleView.setText(adapter.getPageTitle(i));
            tabView.setOnClickListener(tabClickListener);
            String desc = this.contentDescriptions.get(i, null);
            if (desc != null)
            {
                tabView.setContentDescription(desc);
            }

            this.tabStrip.addView(tabView);

            // With a single page only the first branch matches, so that tab gets a left edge
            // margin and no right one.
            if (i == 0)
            {
                tabTitleView.getViewTreeObserver().addOnGlobalLayoutListener(firstTabLayoutListener);
            }
            else if(i == adapter.getCount() - 1)
            {
                tabTitleView.getViewTreeObserver().addOnGlobalLayoutListener(lastTabLayoutListener);
            }

            // The initial selection is marked on the title view; later changes from
            // updateTabSelection mark the tab view itself.
            tabTitleView.setSelected(initialTabIndex == i);
        }

        scrollToTab(initialTabIndex, 0);
    }

    @Override
    protected void onAttachedToWindow()
    {
        // On attach, the view scrolls to the pager's current tab so that a restored page shows its
        // tab.
        super.onAttachedToWindow();

        if (this.viewPager != null)
        {
            int initialTabIndex = this.viewPager.getCurrentItem();
            scrollToTab(initialTabIndex, 0);
        }
    }

    /**
     * Returns the current tab's left edge plus the offset; in even mode scrollOffset is taken off
     * unless this is the first tab with no offset. For example, a tab at left 400 gives 352 with a
     * 48 px scrollOffset. A missing tab yields 0.
     */
    private int computeTabScrollX(int tabIndex, int offset)
    {
        int scrollX = 0;
        View tabView = this.tabStrip.getChildAt(tabIndex);
        if (tabView != null)
        {
            scrollX = tabView.getLeft() + offset;
            if (this.distributeEvenly && (tabIndex > 0 || offset > 0))
            {
                scrollX -= this.scrollOffset;
            }
        }

        return scrollX;
    }

    public void scrollToTab(int tabIndex, int offset)
    {
        int tabStripChildCount = this.tabStrip.getChildCount();
        // Indexes outside the strip are ignored, so an empty strip never scrolls.
        if (tabStripChildCount == 0 || tabIndex < 0 || tabIndex >= tabStripChildCount)
        {
            return;
        }

        int scrollX = computeTabScrollX(tabIndex, offset);
        // Only positive positions are applied, so a result of zero or less leaves the current
        // scroll unchanged and does not return to the start.
        if (scrollX > 0)
        {
            scrollTo(scrollX, 0);
        }
    }

    public void setCustomTabColorizer(SlidingTabLayout.TabColorizer tabColorizer)
    {
        this.tabStrip.setCustomTabColorizer(tabColorizer);
    }

    public void setDistributeEvenly(boolean distributeEvenly)
    {
        this.distributeEvenly = distributeEvenly;
    }

    /**
     * The internal listener occupies the pager's own listener slot, so outside code receives page
     * events through this setter instead.
     */
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener)
    {
        this.pageChangeListener = listener;
    }

    public void setOnTabClickListener(View.OnClickListener listener)
    {
        this.tabClickListener = listener;
    }

    public void setViewPager(ViewPager viewPager)
    {
        // The page index is read from the previous pager before it is replaced, and it is used for
        // the final scroll.
        int startPosition = this.viewPager != null ? this.viewPager.getCurrentItem() : 0;
        if (this.viewPager != null && this.viewPager.getChildCount() > 0)
        {
            computeTabScrollX(startPosition, 0);
        }

        // Old tabs are dropped before the new pager's tabs are built, so a null pager leaves the
        // strip empty.
        this.tabStrip.removeAllViews();

        this.viewPager = viewPager;
        if (viewPager != null)
        {
            viewPager.setOnPageChangeListener(new InternalPageListener());
            populateTabStrip();
        }

        scrollToTab(startPosition, 0);
    }

    /**
     * Supplies the indicator colour for each page position; it is handed to the tab strip through
     * setCustomTabColorizer.
     */
    public interface TabColorizer
    {
        int getIndicatorColor(int position);
    }
}
