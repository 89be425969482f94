/*
 * Builds a ScheduleMonthsViewModel outside any screen and binds its rows by hand, through
 * MediaBaseBinding and a stub ViewDataBinding, to check the selected row's layout and the click
 * listener a row receives. A second test checks that RestoringObservableList's delayed replacement
 * keeps two quick batches.
 */
package schedule;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.view.View;

import androidx.databinding.ViewDataBinding;

import analytics.RestoringObservableList;

import app.databinding2.MediaBaseBinding;

import com.lorbebex.android.R;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/**
 * The schedule's month strip: English month rows, the selected month drawn with its own
 * layout, and a tapped month becoming the selection and reported to the screen; and its rows.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ScheduleMonthsViewModelTest {

    @Test
    public void tappedMonthBecomesTheSelectedRow() {
        ScheduleMonthsViewModel strip = new ScheduleMonthsViewModel();
        Integer[] changed = {null};
        // The callback stores the reported month; 3 selects March, which sits at row index 2, so
        // month numbers count from 1 and row indexes from 0.
        strip.setup(month -> changed[0] = month, 3);

        assertEquals("March", ((ScheduleMonthViewModel) strip.months.get(2)).title.get());
        MediaBaseBinding<Object> row = MediaBaseBinding.of(strip.adapter);
        row.onItemBind(2, strip.months.get(2));
        // onItemBind picks the layout per row, and the selected month gets its own.
        assertEquals(R.layout.rv_item_schedule_month_selected, row.layoutRes());
        row.onItemBind(0, strip.months.get(0));
        assertEquals(R.layout.rv_item_schedule_month, row.layoutRes());

        Map<Integer, Object> variables = new HashMap<>();
        // The stub binding only records each variable the row binding sets, by id, so the listener
        // can be taken out and called.
        row.bind(new ViewDataBinding(null, new View(RuntimeEnvironment.getApplication()), 0) {
            @Override
            public boolean setVariable(int variableId, Object value) {
                variables.put(variableId, value);
                return true;
            }

            @Override
            protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
                return false;
            }

            @Override
            protected void executeBindings() {
            }

            @Override
            public void invalidateAll() {
            }

            @Override
            public boolean hasPendingBindings() {
                return false;
            }
        }, strip.months.get(0));
        ((ScheduleMonthsViewModel.MonthClickListener) variables.get(10)).onMonthClicked(1);

        assertEquals(Integer.valueOf(1), changed[0]);
        assertEquals(1, strip.currentMonth.get());
        row.onItemBind(0, strip.months.get(0));
        assertEquals(R.layout.rv_item_schedule_month_selected, row.layoutRes());
    }

    /** Two replacements of the schedule's rows within the restore's delay both land. */
    @Test
    public void rowsReplacedTwiceInARowKeepBothBatches() {
        RestoringObservableList<String> rows = new RestoringObservableList<>();
        rows.addAll(Arrays.asList("x", "y", "z"));
        rows.replaceRange(0, 2, Collections.singletonList("a"));
        rows.replaceRange(0, 1, Collections.singletonList("b"));
        // Runs the main looper 600 ms ahead, past the restore's delay, so both batches have landed
        // before the check.
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        assertEquals(Arrays.asList("a", "b"), rows);
    }
}
