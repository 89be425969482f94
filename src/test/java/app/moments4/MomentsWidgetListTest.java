/*
 * Tests the moments widget view model against the SDK running on the local short-video server.
 * Setting it up with a single label and observing its data source loads that label's moments.
 * Those moments become widget items, compared by id and title in the server's order. The SDK is
 * started inside the test, and it is left unstarted after the class.
 */
package app.moments4;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import app.sync.UserActivitySyncTest;
import base.BaseWidgetViewModel;
import com.ixsafen.blazesdk.data_source.BlazeDataSourceType;
import com.ixsafen.blazesdk.data_source.BlazeWidgetLabel;
import widget.mapping.WidgetItemModel;

import java.util.ArrayList;
import java.util.List;

import org.junit.AfterClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import start.AppHarness;

/**
 * L1's moments widget list: its view model loads the moments of a label from the short-video
 * stand-in and shows them as widget items, in the backend's order.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MomentsWidgetListTest {

    @AfterClass
    public static void stopSdk() throws Exception {
        UserActivitySyncTest.leaveSdkUnstarted();
    }

    @Test
    public void aLabelsMomentsBecomeWidgetItems() throws Exception {
        UserActivitySyncTest.startSdkOnStandIn();
        MomentsViewModel viewModel = new MomentsViewModel();
        // Only the label is given, and the other nine data-source options are null.
        viewModel.setup("home-moments", new BlazeDataSourceType.Labels(BlazeWidgetLabel.singleLabel("home-moments"),
                null, null, null, null, null, null, null, null, null), false);
        viewModel.observeDataSource();
        // The items are posted before the success state, so both are set once it shows.
        assertTrue("no moments loaded", AppHarness.idleUntil(
                () -> viewModel.getDataState().getValue() instanceof BaseWidgetViewModel.LoadState.Success, 15000));
        List<String> ids = new ArrayList<>();
        // Each item becomes "id:title", so one list comparison checks both values and their order.
        for (WidgetItemModel item : viewModel.getItems().getValue()) ids.add(item.getId() + ":" + item.getTitle());
        assertEquals(List.of("mo-barrel:Ten-point barrel", "mo-air:Air reverse"), ids);
        // Clears the view model so its loading work ends with the test.
        viewModel.onCleared();
    }
}
