/*
 * Checks that a stories row widget given remote ids sets aside the host's own layout and data
 * source for what the backend configured under those ids. The SDK is started inside the test and
 * left unstarted after the class. The widget becomes the whole content of a bare ComponentActivity
 * and is initialised, and the adapter's list is polled until the backend's three stories arrive.
 */
package com.ixsafen.blazesdk.widgets.ui;

import static app.sync.UserActivitySyncTest.leaveSdkUnstarted;
import static app.sync.UserActivitySyncTest.startSdkOnStandIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import androidx.activity.ComponentActivity;

import com.ixsafen.blazesdk.data_source.BlazeDataSourceType;
import com.ixsafen.blazesdk.data_source.BlazeWidgetLabel;
import com.ixsafen.blazesdk.features.stories.widgets.row.BlazeStoriesWidgetRowView;
import com.ixsafen.blazesdk.prefetch.models.BlazeCachingLevel;
import com.ixsafen.blazesdk.style.players.stories.BlazeStoryPlayerStyle;
import com.ixsafen.blazesdk.style.shared.models.BlazeDp;
import com.ixsafen.blazesdk.style.shared.models.BlazeInsets;
import com.ixsafen.blazesdk.style.widgets.BlazeViewType;
import com.ixsafen.blazesdk.style.widgets.BlazeWidgetItemStyle;
import com.ixsafen.blazesdk.style.widgets.BlazeWidgetLayout;

import java.util.Arrays;
import java.util.stream.Collectors;

import org.junit.AfterClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import start.AppHarness;
import widget.mapping.WidgetItemModel;

/** L4: a widget given a remote id lays out and loads what the short-video backend configured under that id. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BlazeBaseWidgetTest {

    @AfterClass
    public static void stopSdk() throws Exception {
        leaveSdkUnstarted();
    }

    @Test
    public void aWidgetWithARemoteIdTakesTheBackendsLayoutAndDataSource() throws Exception {
        // There is no @Before in this class, so the SDK is started inside its only test.
        startSdkOnStandIn();
        ActivityController<ComponentActivity> controller = Robolectric.buildActivity(ComponentActivity.class).setup();
        BlazeStoriesWidgetRowView widget = new BlazeStoriesWidgetRowView(controller.get());
        controller.get().setContentView(widget);
        // The host's own set-up: a grid of last season's stories, which the backend's "home-stories-row" replaces.
        BlazeWidgetLayout own = new BlazeWidgetLayout(BlazeViewType.GRID_VIEW, new BlazeWidgetItemStyle(),
                new BlazeDp(0), new BlazeDp(0), new BlazeDp(80), new BlazeDp(100), new BlazeInsets(), null);
        // The grid layout and the label "archive" are the host's choices; the two remote ids
        // passed after the caching level make the widget take its layout and stories from the
        // backend instead.
        widget.initWidget(own, BlazeStoryPlayerStyle.base(), new BlazeDataSourceType.Labels(BlazeWidgetLabel.singleLabel("archive"),
                        null, null, null, null, null, null, null, null, null),
                BlazeCachingLevel.DEFAULT, "remote-row", "home-stories-row", null, true, null, null);

        assertTrue("the configured stories never showed", AppHarness.idleUntil(() -> widget.getAdapter().getCurrentList().size() == 3, 10000));
        // The items come in the order the backend lists them.
        assertEquals(Arrays.asList("st-finals", "st-lineup", "st-swell"),
                widget.getAdapter().getCurrentList().stream().map(WidgetItemModel::getId).collect(Collectors.toList()));
        // Grid in, row out: the backend's layout replaced the host's view type, item width and top
        // padding.
        assertEquals(BlazeViewType.ROW_VIEW, widget.getWidgetLayout().getViewType());
        assertEquals(new BlazeDp(72), widget.getWidgetLayout().getItemWidth());
        // Padding is applied in pixels, so the expected 6 dp is converted with getToPx before
        // comparing.
        assertEquals(new BlazeDp(6).getToPx(), widget.getPaddingTop());
        controller.pause().stop().destroy();
    }
}
