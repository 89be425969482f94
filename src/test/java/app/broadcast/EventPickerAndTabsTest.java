/*
 * Three tests inflate real layouts and bind them by hand through generated binding classes, with
 * no activity. Each test passes its view model in with setVariable, applies it with
 * executePendingBindings, then performs clicks or selection changes. An anonymous callback records
 * what happened. The tab test has no views and reads the tab model's observable fields directly.
 */
package app.broadcast;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Context;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;

import app.ui.binding.LinkItemBinding;
import app.ui.binding.TourListBinding;

import com.lorbebex.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The event picker's binding routes its taps to the refresh view model, a gender tab's text
 * style follows its selection, and a link row's tap opens its section.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class EventPickerAndTabsTest {

    /**
     * Gives the inflated layouts an AppCompat theme instead of the bare Application's.
     */
    private final Context context = new ContextThemeWrapper(
            RuntimeEnvironment.getApplication(), R.style.Theme_AppCompat_Light_NoActionBar);

    @Test
    public void pickerTapsAskForARefreshOnlyWithAModel() {
        View root = LayoutInflater.from(context).inflate(R.layout.include_watch_event_picker, null);
        // The picker's root is passed as the only view of the binding. The first
        // executePendingBindings runs before any model is set.
        TourListBinding binding = new TourListBinding(null, new View[]{root});
        binding.executePendingBindings();
        // A one-element array lets the anonymous callback increment a count that the test can read
        // afterwards.
        int[] refreshes = {0};
        WatchRefreshViewModel model = new WatchRefreshViewModel();
        model.callback = new WatchRefreshCallback() {
            @Override
            public void onRefreshed() {
                refreshes[0]++;
            }

            @Override
            public Context getContext() {
                return context;
            }
        };

        // With no model bound, a click on the close icon must not reach the callback, so the count
        // stays 0.
        binding.closeIcon.performClick();
        assertEquals(0, refreshes[0]);

        // Once the model is bound, both the close icon and the background are expected to reach
        // it: two clicks give a count of 2.
        binding.setVariable(4, model);
        binding.executePendingBindings();
        binding.closeIcon.performClick();
        binding.backgroundView.performClick();
        assertEquals(2, refreshes[0]);
    }

    @Test
    public void tabTextStyleFollowsSelection() {
        EventTabViewModel tab = new EventTabViewModel();
        // Sets false first, then true, so both values are checked for textStyle and selected,
        // which setSelected updates together.
        tab.setSelected(false);
        assertEquals(R.style.JointEventTabTextUnselected, tab.textStyle.get());
        assertEquals(false, tab.selected.get());

        tab.setSelected(true);
        assertEquals(R.style.JointEventTabTextSelected, tab.textStyle.get());
        assertEquals(true, tab.selected.get());
    }

    @Test
    public void linkRowTapOpensItsSection() {
        View root = LayoutInflater.from(context).inflate(R.layout.row_watch_event_link, null);
        LinkItemBinding binding = new LinkItemBinding(null, root);
        int[] rankings = {0};
        WatchInfoViewModel info = new WatchInfoViewModel();
        // The RANKINGS section selects onShowRankings. The other two callbacks are empty, so only
        // a tap routed to rankings changes the count.
        info.section = WatchInfoViewModel.InfoSection.RANKINGS;
        info.callback = new WatchInfoCallback() {
            @Override
            public void onShowRankings() {
                rankings[0]++;
            }

            @Override
            public void onShowPlacingPoints() {
            }

            @Override
            public void onShowRules() {
            }

            @Override
            public Context getContext() {
                return context;
            }
        };

        binding.setVariable(15, info);
        binding.executePendingBindings();
        // The click is on the row's root view itself, and exactly one call to onShowRankings is
        // expected.
        root.performClick();
        assertEquals(1, rankings[0]);
    }
}
