/*
 * Tests the live-event row bindings and the row adapter. Each binding class is built over a layout
 * inflated here and given its view model under variable id 15. Its views are then checked after
 * executePendingBindings. The adapter test registers one layout per view-model class and checks
 * that each row's view type is the layout of its class. Bindings get a null component and the
 * inflated root, so no activity is involved.
 */
package app.ui.binding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import android.app.Application;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.broadcast.SectionHeaderViewModel;
import app.broadcast.UnknownAthleteRow;
import app.broadcast.WatchInfoViewModel;
import app.databinding2.ItemAdapter;
import app.databinding2.RecyclerBinding;
import app.databinding2.ViewPagerBinding;
import app.itembinding.AthleteList;

import com.lorbebex.android.R;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The live-event rows: each binding inflates its layout and shows its view model, and the row
 * adapter picks each row's layout by the view model's class.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WatchRowBindingsTest {

    /**
     * A context under an AppCompat light theme, so the row layouts inflate with that theme's
     * attributes.
     */
    private final LayoutInflater inflater = LayoutInflater.from(new ContextThemeWrapper(
            RuntimeEnvironment.getApplication(), R.style.Theme_AppCompat_Light_NoActionBar));

    @Test
    public void heatSheetHeaderSaysNowPlayingOrUpNext() {
        View root = inflater.inflate(R.layout.row_watch_heat_sheet_header, null);
        NowPlayingBinding binding = new NowPlayingBinding(null, root);
        // The state label is the header root's second child.
        TextView state = (TextView) ((ViewGroup) root).getChildAt(1);

        binding.setVariable(15, new SectionHeaderViewModel(SectionHeaderViewModel.Section.NOWPLAYING));
        // Bindings apply only on executePendingBindings, so each setVariable is followed by one.
        binding.executePendingBindings();
        assertEquals("Now playing", state.getText().toString());

        binding.setVariable(15, new SectionHeaderViewModel(SectionHeaderViewModel.Section.UPNEXT));
        binding.executePendingBindings();
        assertEquals("Up next", state.getText().toString());
    }

    @Test
    public void linkRowShowsAndFollowsItsTitle() {
        View root = inflater.inflate(R.layout.row_watch_event_link, null);
        LinkItemBinding binding = new LinkItemBinding(null, root);
        WatchInfoViewModel info = new WatchInfoViewModel();
        info.headerTitle.set("Rankings");

        binding.setVariable(15, info);
        binding.executePendingBindings();
        assertEquals("Rankings", binding.labelText.getText().toString());

        // There is no new setVariable here: the binding follows the observable title, so the next
        // executePendingBindings shows the new value.
        info.headerTitle.set("Rules");
        binding.executePendingBindings();
        assertEquals("Rules", binding.labelText.getText().toString());
    }

    @Test
    public void rowsTakeTheLayoutRegisteredForTheirClass() {
        RecyclerView list = new RecyclerView(RuntimeEnvironment.getApplication());
        // Each class maps to a variable id and a layout, and the adapter's view type is that
        // layout id.
        AthleteList layouts = new AthleteList()
                .register(SectionHeaderViewModel.class, 15, R.layout.row_watch_heat_sheet_header)
                .register(WatchInfoViewModel.class, 15, R.layout.row_watch_event_link);
        // Binding the three rows installs an ItemAdapter on the list, which is read back below.
        RecyclerBinding.bindRecyclerView(list, ViewPagerBinding.itemBindingOf(layouts),
                Arrays.asList(new WatchInfoViewModel(),
                        new SectionHeaderViewModel(SectionHeaderViewModel.Section.UPNEXT),
                        new UnknownAthleteRow()), null, null, null);
        ItemAdapter adapter = (ItemAdapter) list.getAdapter();

        assertEquals(R.layout.row_watch_event_link, adapter.getItemViewType(0));
        assertEquals(R.layout.row_watch_heat_sheet_header, adapter.getItemViewType(1));
        // UnknownAthleteRow has no registration, so asking for its view type must throw
        // IllegalArgumentException.
        try {
            adapter.getItemViewType(2);
            fail("a row of an unregistered class has no layout");
        } catch (IllegalArgumentException expected) {
        }
    }
}
