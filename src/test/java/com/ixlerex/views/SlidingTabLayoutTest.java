/*
 * Builds a three-page ViewPager with a minimal PagerAdapter and selects page 1 before attaching
 * it. It then gives the pager to a SlidingTabLayout made from an empty attribute set and inspects
 * tabStrip's children directly. A tap on the last tab must both turn the pager and reach the click
 * listener exactly once.
 */
package com.ixlerex.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The tab row over a pager: one tab per page titled by the pager, the pager's page selected, and a
 * tapped tab turning the pager to its page.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SlidingTabLayoutTest {

    @Test
    public void tabsFollowThePagerAndTurnIt() {
        Context context = RuntimeEnvironment.getApplication();
        ViewPager pager = new ViewPager(context);
        // Each page object is the View added to the container, so isViewFromObject can compare
        // identity and destroyItem can remove that same View.
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return 3;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return new String[]{"Men", "Women", "Juniors"}[position];
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                View page = new View(container.getContext());
                container.addView(page);
                return page;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object page) {
                container.removeView((View) page);
            }

            @Override
            public boolean isViewFromObject(View view, Object page) {
                return view == page;
            }
        });
        // Selecting before setViewPager means the tabs must take their selection from the pager's
        // current item instead of starting at 0.
        pager.setCurrentItem(1);
        SlidingTabLayout tabs = new SlidingTabLayout(context, Robolectric.buildAttributeSet().build());
        // A one-element array lets the lambda count clicks.
        int[] clicks = {0};
        tabs.setOnTabClickListener(v -> clicks[0]++);

        tabs.setViewPager(pager);

        // tabStrip has one child per page, each a TextView titled by getPageTitle.
        assertEquals(3, tabs.tabStrip.getChildCount());
        assertEquals("Juniors", ((TextView) tabs.tabStrip.getChildAt(2)).getText().toString());
        assertTrue(tabs.tabStrip.getChildAt(1).isSelected());
        assertFalse(tabs.tabStrip.getChildAt(0).isSelected());

        // performClick runs synchronously, so both the pager move and the listener call can be
        // checked at once.
        tabs.tabStrip.getChildAt(2).performClick();
        assertEquals(2, pager.getCurrentItem());
        assertEquals(1, clicks[0]);
    }
}
