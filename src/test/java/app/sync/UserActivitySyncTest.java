/*
 * Tests the SDK's user-activity sync against the local short-video server, and holds helpers that
 * the other SDK test classes share. Those helpers start the SDK on that server, leave it
 * unstarted, and await suspending calls while the main looper turns. The server and SDK start once
 * per class, which the static url records. Each test clears the device tables, sends through the
 * SDK, then clears again and fetches to see what the server returns.
 */
package app.sync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.database.Cursor;
import android.os.Looper;

import analytics.api.AnalyticsHolder;
import app.interactions.InteractionsRepository;
import app.remote.errors.RemoteResponseSuccess;
import com.ixsafen.blazesdk.database.BlazeDatabase;
import com.ixsafen.blazesdk.features.moments.models.local.MomentViewed;
import com.ixsafen.blazesdk.features.stories.models.local.StoryPageStatus;
import com.ixsafen.blazesdk.networking.BlazeNetworkClient;
import com.ixsafen.blazesdk.shared.BlazeSDK;
import com.ixsafen.blazesdk.shared.BlazeSdkStartup;
import com.lorbebex.stubs.shortvideo.ShortVideoApiServer;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import com.ixsafen.blazesdk.prefetch.models.BlazeCachingLevel;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.functions.Function1;
import kotlinx.coroutines.BuildersKt;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * K5/L5: the SDK's user-activity sync. Seen story pages and moments go up and are marked synced,
 * interaction answers are sent, and what the backend knows of the user comes back into the device's
 * tables after they were cleared.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UserActivitySyncTest {

    /**
     * Set by the first setup and cleared after the class, so the server starts only once per
     * class.
     */
    private static String url;
    private BlazeDatabase db;

    @Before
    public void startSdk() throws Exception {
        if (url == null) url = startSdkOnStandIn();
        db = BlazeDatabase.instance();
        // Each test begins with empty activity tables, whatever earlier tests left behind.
        UserActivitySync.INSTANCE.clearLocalDatabase();
    }

    @AfterClass
    public static void stop() throws Exception {
        leaveSdkUnstarted();
        url = null;
    }

    /**
     * Starts the short-video stand-in and the SDK on it the way the app's start does (attach, then
     * init, waiting for its completion); if a test class of this sandbox started the SDK already, its
     * client is rebuilt for the stand-in. Returns the stand-in's base URL.
     */
    public static String startSdkOnStandIn() throws Exception {
        String base = "http://127.0.0.1:" + ShortVideoApiServer.start(0) + "/";
        // The base URL is set before the startup runs, so clients built from here on point at the
        // local server.
        BlazeSDK.INSTANCE.setBaseUrl(base);
        new BlazeSdkStartup().create(RuntimeEnvironment.getApplication());
        // An SDK started by an earlier class keeps clients built for the old port. Only the
        // analytics clients are rebuilt on the new base, and init is not repeated.
        if (BlazeSDK.INSTANCE.isInitialized()) {
            AnalyticsHolder.createAll(BlazeNetworkClient.INSTANCE.create(base));
            return base;
        }
        CountDownLatch started = new CountDownLatch(1);
        BlazeSDK.INSTANCE.init("test-key", BlazeCachingLevel.DEFAULT,
                () -> { started.countDown(); return Unit.INSTANCE; }, error -> Unit.INSTANCE);
        // Up to 750 rounds of 20 ms, about 15 s. Each round idles the main looper, so init work
        // posted there can finish and count the latch down.
        for (int i = 0; i < 750 && started.getCount() > 0; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            started.await(20, TimeUnit.MILLISECONDS);
        }
        return base;
    }

    /** Stops the stand-in and leaves the SDK unstarted, as the other test classes of the sandbox expect it. */
    public static void leaveSdkUnstarted() throws Exception {
        ShortVideoApiServer.stop();
        // The static apiKey is cleared by reflection, which leaves the SDK without a key for the
        // next class.
        Field key = BlazeSDK.class.getDeclaredField("apiKey");
        key.setAccessible(true);
        key.set(null, null);
    }

    /** Runs a suspending call off the main thread while the main looper turns, and returns its result. */
    public static Object await(Function1<Continuation<? super Object>, Object> call) throws Exception {
        AtomicReference<Object> result = new AtomicReference<>();
        AtomicReference<Throwable> error = new AtomicReference<>();
        // The call runs in runBlocking on its own thread, so work it posts to the main looper can
        // run while this thread idles that looper.
        Thread worker = new Thread(() -> {
            try {
                result.set(BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (scope, cont) -> call.invoke(cont)));
            } catch (Throwable t) {
                error.set(t);
            }
        });
        worker.start();
        // Waits up to 15 s, idling the main looper and joining for 20 ms in turn. A call still
        // running after that fails the test, and an exception it threw is rethrown as an
        // AssertionError.
        long end = System.currentTimeMillis() + 15000;
        while (worker.isAlive() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            worker.join(20);
        }
        assertFalse("the call did not finish", worker.isAlive());
        if (error.get() != null) throw new AssertionError(error.get());
        return result.get();
    }

    @Test
    public void seenPagesAndMomentsGoUpMarkedSyncedAndComeBackAfterAClear() throws Exception {
        db.getStoryPageDao().insert(new StoryPageStatus("page-1", "story-1", false));
        db.getMomentsViewedDao().insert(new MomentViewed("moment-1", false));

        // A limit of 0 sends the unsynced rows, here one page and one moment.
        await(cont -> UserActivityUploader.INSTANCE.postUserActivity(0, cont));
        assertTrue(db.getStoryPageDao().getAll().get(0).getSynced());
        assertTrue(db.getMomentsViewedDao().getAll().get(0).getSynced());

        UserActivitySync.INSTANCE.clearLocalDatabase();
        assertEquals(0, db.getStoryPageDao().getCount());
        await(cont -> UserActivitySync.INSTANCE.processUserActivity(cont));
        // The page comes back from the server without a story id, so the rebuilt row holds null
        // there and is marked synced.
        assertEquals(Collections.singletonList(new StoryPageStatus("page-1", null, true)), db.getStoryPageDao().getAll());
        assertEquals(1, db.getMomentsViewedDao().getCount());
    }

    @Test
    public void belowTheLimitNothingIsSentAndTheRowsStayUnsynced() throws Exception {
        db.getStoryPageDao().insert(new StoryPageStatus("page-2", "story-1", false));
        // A limit of 2 with one unsynced row sends nothing, so the row stays unsynced and the
        // later fetch cannot return page-2.
        await(cont -> UserActivityUploader.INSTANCE.postUserActivity(2, cont));
        assertFalse(db.getStoryPageDao().getAll().get(0).getSynced());

        UserActivitySync.INSTANCE.clearLocalDatabase();
        await(cont -> UserActivitySync.INSTANCE.processUserActivity(cont));
        for (StoryPageStatus page : db.getStoryPageDao().getAll()) {
            assertFalse(page.getPageId().equals("page-2"));
        }
    }

    @Test
    public void anInteractionAnswerIsSentAndKeptOnTheDeviceAfterTheNextFetch() throws Exception {
        Object sent = await(cont -> InteractionsRepository.INSTANCE.submitAnswer("poll-1", "poll", "A", cont));
        assertTrue(String.valueOf(sent), sent instanceof RemoteResponseSuccess);

        // The fetch writes the answer the server now holds into interactions_status.
        await(cont -> UserActivitySync.INSTANCE.processUserActivity(cont));
        try (Cursor row = db.getOpenHelper().getReadableDatabase()
                .query("SELECT interacted_value FROM interactions_status WHERE interaction_id = ?", new Object[] {"poll-1"})) {
            assertTrue(row.moveToFirst());
            assertEquals("A", row.getString(0));
        }
    }
}
