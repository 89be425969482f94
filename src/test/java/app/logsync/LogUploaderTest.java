/*
 * Tests the SDK's log uploader against the local short-video server. Logs at or above the
 * configured minimum level are posted to /Logs, while lower ones, and ones that fail to send, are
 * kept in the logger table. Setup starts the SDK, loads the SDK and logger configurations, then
 * empties the logger table so each test counts only its own rows. Teardown stops the server and
 * clears the SDK's key. The suspending DAO and uploader calls go through the shared await helper,
 * which turns the main looper while they run.
 */
package app.logsync;

import static app.sync.UserActivitySyncTest.await;
import static app.sync.UserActivitySyncTest.leaveSdkUnstarted;
import static app.sync.UserActivitySyncTest.startSdkOnStandIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import app.config.model.ConfigurationType;
import app.logging.level.LogLevel;
import com.google.gson.JsonElement;
import com.ixsafen.blazesdk.database.BlazeDatabase;
import com.ixsafen.blazesdk.logger.AnalyticsLogId;
import com.ixsafen.blazesdk.logger.local.BlazeLogLocal;
import com.ixsafen.blazesdk.logger.models.BlazeLog;
import com.lorbebex.stubs.shortvideo.ShortVideoApiServer;

import globals.SdkGlobals;

import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** K5: the SDK's remote logs. Logs at the configured level or above are sent, the rest wait on the device. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LogUploaderTest {

    private BlazeDatabase db;

    @Before
    public void startSdk() throws Exception {
        startSdkOnStandIn();
        // The remote configuration (minimum log level ERROR) as the SDK's start loads it.
        await(cont -> SdkGlobals.INSTANCE.initialize(
                Arrays.asList(ConfigurationType.SDK_CONFIGURATIONS, ConfigurationType.LOGGER_CONFIGURATIONS), cont));
        db = BlazeDatabase.instance();
        // Reading up to 1000 stored rows and deleting exactly those empties the table before each
        // test.
        List<?> old = (List<?>) await(cont -> db.getLoggerDao().getLogs(1000, cont));
        await(cont -> db.getLoggerDao().deleteLogs((List<BlazeLogLocal>) old, cont));
    }

    @After
    public void stop() throws Exception {
        leaveSdkUnstarted();
    }

    /**
     * All stored logs, capped at 1000 rows.
     */
    private List<BlazeLogLocal> stored() throws Exception {
        return (List<BlazeLogLocal>) await(cont -> db.getLoggerDao().getLogs(1000, cont));
    }

    @Test
    public void anErrorIsSentAndADebugLogStaysUnsentOnTheDevice() throws Exception {
        BlazeLog error = new BlazeLog("upload broke", LogLevel.ERROR, AnalyticsLogId.TRACK_BULK_REMOTE_ERROR);
        BlazeLog debug = new BlazeLog("just saying", LogLevel.DEBUG, AnalyticsLogId.TRACK_BULK_REMOTE_ERROR);
        // Both logs go in one call, and the level alone decides which one is posted.
        await(cont -> LogUploader.INSTANCE.processLogs(new BlazeLog[] {error, debug}, cont));

        // Only the error's text reaches the server, and only the debug log remains stored, flagged
        // unsynced.
        List<JsonElement> sent = ShortVideoApiServer.postedTo("/Logs");
        assertEquals(1, sent.size());
        assertTrue(sent.get(0).toString(), sent.get(0).toString().contains("upload broke"));
        List<BlazeLogLocal> kept = stored();
        assertEquals(1, kept.size());
        assertTrue(kept.get(0).getEvent(), kept.get(0).getEvent().contains("just saying"));
        assertEquals(false, kept.get(0).getSynced());
    }

    @Test
    public void anErrorThatCannotBeSentIsKeptOnTheDevice() throws Exception {
        // The server is stopped first, so the critical log cannot be posted and must land in the
        // table instead.
        ShortVideoApiServer.stop();
        BlazeLog error = new BlazeLog("no backend", LogLevel.CRITICAL, AnalyticsLogId.TRACK_BULK_REMOTE_ERROR);
        await(cont -> LogUploader.INSTANCE.processLogs(new BlazeLog[] {error}, cont));
        List<BlazeLogLocal> kept = stored();
        assertEquals(1, kept.size());
        assertTrue(kept.get(0).getEvent(), kept.get(0).getEvent().contains("no backend"));
    }
}
