/*
 * Starts the SDK through startSdkOnStandIn, posts story events through AnalyticsEventHandler and
 * watches the two event tables of the SDK database. Each test begins with both tables emptied.
 * Each ends with do-not-track and disabled analytics switched off and the SDK left unstarted, so
 * the flags set here don't reach other tests. Rows are written off the test thread, so checks poll
 * with idleUntil, and the flush is a coroutine Job that the test joins from Java.
 */
package analytics.sync;

import static app.sync.UserActivitySyncTest.leaveSdkUnstarted;
import static app.sync.UserActivitySyncTest.startSdkOnStandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.google.gson.JsonElement;
import com.ixsafen.blazesdk.analytics.enums.EventActionName;
import com.ixsafen.blazesdk.analytics.enums.EventCategoryType;
import com.ixsafen.blazesdk.analytics.props.AnalyticsPropsReferring;
import com.ixsafen.blazesdk.database.BlazeDatabase;
import com.ixsafen.blazesdk.shared.BlazeSDK;
import com.lorbebex.stubs.shortvideo.ShortVideoApiServer;

import java.util.List;
import java.util.function.BooleanSupplier;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.Job;
import kotlin.coroutines.EmptyCoroutineContext;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * K5: the SDK's telemetry. postEvent stores one row per event (the do-not-track table when the
 * user opted out, none when analytics are off), and the flush sends the rows to the backend.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AnalyticsEventRowsTest {

    private BlazeDatabase db;

    @Before
    public void startSdk() throws Exception {
        startSdkOnStandIn();
        db = BlazeDatabase.instance();
        clear(db.getAnalyticsTrackDao());
        clear(db.getAnalyticsDoNotTrackDao());
    }

    /**
     * Deletes up to 1000 rows by id. The DAO's row type differs per table, so each row is cast to
     * whichever of the two local types it is.
     */
    private static void clear(com.ixsafen.blazesdk.database.AnalyticsEventsDao<?> dao) {
        List<Long> ids = new java.util.ArrayList<>();
        for (Object row : dao.getEvents(1000)) {
            ids.add(row instanceof com.ixsafen.blazesdk.analytics.AnalyticsTrackLocal
                    ? ((com.ixsafen.blazesdk.analytics.AnalyticsTrackLocal) row).getId()
                    : ((com.ixsafen.blazesdk.analytics.AnalyticsDoNotTrackLocal) row).getId());
        }
        dao.delete(ids);
    }

    @After
    public void reset() throws Exception {
        BlazeSDK.INSTANCE.setDoNotTrack(false);
        BlazeSDK.INSTANCE.setDisableAnalytics(false);
        leaveSdkUnstarted();
    }

    @Test
    public void eachPostedEventIsARowThatTheFlushSendsAndRemoves() throws Exception {
        for (int i = 0; i < 4; i++) post(EventActionName.STORY_START);
        // The rows are stored asynchronously; idleUntil runs the main looper until all four exist.
        assertTrue(idleUntil(() -> db.getAnalyticsTrackDao().count() == 4));
        String row = db.getAnalyticsTrackDao().getEvents(1).get(0).getTrackEvent();
        assertTrue(row, row.contains("STORY_START"));

        // From Java, runBlocking takes the coroutine lambda with its continuation. Joining the
        // flush Job ensures its sends and deletes are done before the counts are read.
        Job flush = FlushSchedulerKt.flushScheduler(0L);
        BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (scope, cont) -> flush.join(cont));
        assertEquals(0, db.getAnalyticsTrackDao().count());
        // ShortVideoApiServer records each event posted to its track endpoint, and all four must
        // arrive.
        List<JsonElement> sent = ShortVideoApiServer.postedTo("/Analytics/Track");
        assertEquals(4, sent.size());
        assertTrue(sent.get(0).toString(), sent.get(0).toString().contains("STORY_START"));
    }

    @Test
    public void doNotTrackStoresAnAnonymousRowApartAndDisabledAnalyticsStoreNone() throws Exception {
        BlazeSDK.INSTANCE.setDoNotTrack(true);
        post(EventActionName.STORY_START);
        assertTrue(idleUntil(() -> db.getAnalyticsDoNotTrackDao().count() == 1));
        assertEquals(0, db.getAnalyticsTrackDao().count());
        String row = db.getAnalyticsDoNotTrackDao().getEvents(1).get(0).getTrackEvent();
        // The do-not-track row carries the fixed do_not_track value in place of a generated user
        // id.
        assertTrue(row, row.contains("\"generated_user_id\":\"do_not_track\""));

        BlazeSDK.INSTANCE.setDoNotTrack(false);
        BlazeSDK.INSTANCE.setDisableAnalytics(true);
        post(EventActionName.STORY_START);
        // A missing row can't be awaited, so the test just runs the looper for 700 ms before
        // counting.
        idleUntil(() -> false, 700);
        assertEquals(0, db.getAnalyticsTrackDao().count());
        // The earlier do-not-track row remains, and the post made with analytics disabled added
        // nothing to either table.
        assertEquals(1, db.getAnalyticsDoNotTrackDao().count());
    }

    private static boolean idleUntil(BooleanSupplier done) throws InterruptedException {
        return idleUntil(done, 10000);
    }

    /**
     * Alternates idling the main looper and checking done, sleeping 20 ms between rounds; returns
     * false once ms have passed without success.
     */
    private static boolean idleUntil(BooleanSupplier done, long ms) throws InterruptedException {
        long end = System.currentTimeMillis() + ms;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) return true;
            Thread.sleep(20);
        }
        return false;
    }

    private static void post(EventActionName action) {
        AnalyticsEventHandler.INSTANCE.postEvent(action, EventCategoryType.STORY, new AnalyticsPropsReferring(),
                null, null, null, null, null, null);
    }
}
