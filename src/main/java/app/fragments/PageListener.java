/*
 * Listens to the round pager for EventRoundFragment. When a page is selected, it sets the action
 * bar title to that page's round name from the fragment's rounds list. It logs a page view for the
 * round only while the fragment is resumed. Scroll callbacks are ignored.
 */
package app.fragments;

import androidx.viewpager.widget.ViewPager;

import com.lorbebex.android.AspApplication;

class PageListener implements ViewPager.OnPageChangeListener {
    final EventRoundFragment fragment;

    PageListener(EventRoundFragment eventRoundFragment) {
        fragment = eventRoundFragment;
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    public void onPageScrolled(final int position, final float positionOffset, final int positionOffsetPixels) {

    }

    public void onPageSelected(final int position) {
        AspApplication.logInfo("EventRoundFragment", "onPageSelected");

        fragment.getSingleActivity().getSupportActionBar().setTitle(((app.content.Heat2) fragment.rounds.get(position)).getRoundName());

        if (fragment.isResumed()) {
            EventRoundFragment.selectRound(fragment, (app.content.Heat2) fragment.rounds.get(position));
        }
    }

}
