/*
 * Starts the real SDK against a local short-video server, waits for its IMA handler, and then asks
 * for a story ad through the same entry point the player uses. The Kotlin suspend function is
 * called from Java with a hand-written Continuation. The test then runs the main looper until the
 * result arrives, either returned directly or through resumption. The ad error is read back from
 * the log, and the player is expected to reach a ready or ended state with no error. The After
 * method disables ads and stops the SDK for the next test.
 */
package app.userstories;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.net.Uri;
import android.os.Looper;
import android.widget.FrameLayout;

import ads.LoadAndPrepareAdsKt;
import androidx.media3.common.Player;
import androidx.media3.exoplayer.ExoPlayer;
import app.sync.UserActivitySyncTest;
import com.ixsafen.blazesdk.ads.ima.models.BlazeIMAAdRequestData;
import com.ixsafen.blazesdk.shared.BlazeSDK;
import com.ixsafen.blazesdk.shared.BlazeSdkImaKt;
import com.ixsafen.blazesdk.shared.BlazeSdkStartup;
import com.ixsafen.ima.BlazeIMA;
import com.ixsafen.ima.ImaHandler;
import com.lorbebex.stubs.shortvideo.ShortVideoApiServer;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlinx.coroutines.Dispatchers;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

/**
 * J4: ads in the stories player. The SDK's start hands it the app's IMA delegate; an ad asked for
 * through it carries the app's extra tag parameters, and when no ad server answers (the IMA
 * stand-in fails every request at once) the player goes on.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ImaAdDelegateTest {

  @After
  public void stop() throws Exception {
    BlazeIMA.INSTANCE.disableAds();
    UserActivitySyncTest.leaveSdkUnstarted();
  }

  /**
   * Polls done between two kinds of waiting. It advances the paused main looper by 50 ms of fake
   * time, then sleeps 20 ms of real time so that background threads can post their work. It
   * returns false once timeoutMs of wall-clock time have passed.
   */
  private static boolean runUntil(BooleanSupplier done, long timeoutMs) throws InterruptedException {
    long end = System.currentTimeMillis() + timeoutMs;
    while (!done.getAsBoolean()) {
      if (System.currentTimeMillis() > end) {
        return false;
      }
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
      Thread.sleep(20);
    }
    return true;
  }

  @Test
  public void storyAdCarriesTheAppsTagParamsAndAFailedAdLetsThePlayerGoOn() throws Exception {
    Application app = RuntimeEnvironment.getApplication();
    // An earlier test may have left the SDK started. Stopping it here means this test starts it
    // afresh with its own base URL.
    if (BlazeSDK.INSTANCE.isInitialized()) {
      UserActivitySyncTest.leaveSdkUnstarted();
    }
    // The base URL points at a local server, on the port that the server's start call returns.
    BlazeSDK.INSTANCE.setBaseUrl("http://127.0.0.1:" + ShortVideoApiServer.start(0) + "/");
    new BlazeSdkStartup().create(app);
    // The app's start of the SDK: ads are enabled with the app's delegate once it has started.
    BlazeSdkInitializer.create("test-key").initialize();
    // The handler appears only after initialization finishes on its own, so the test polls for it
    // for up to 15 s before reading it.
    assertTrue(runUntil(() -> BlazeSdkImaKt.getImaHandler(BlazeSDK.INSTANCE) != null, 15000));
    ImaHandler handler = BlazeSdkImaKt.getImaHandler(BlazeSDK.INSTANCE);
    assertSame(ImaAdDelegate.INSTANCE, handler.getDelegate());

    // An inline story ad, as the stories player asks for it (on the main thread).
    AtomicReference<Object> result = new AtomicReference<>();
    // This Continuation receives the suspend function's result. Its context supplies the main
    // dispatcher, whose work runUntil drives by idling the main looper.
    Continuation<Object> done = new Continuation<Object>() {
      @Override
      public CoroutineContext getContext() {
        return Dispatchers.getMain();
      }

      @Override
      public void resumeWith(Object value) {
        result.set(value);
      }
    };
    // Called from Java, a suspend function takes the continuation as its last argument. It returns
    // either the result itself or COROUTINE_SUSPENDED. A direct result is stored here, because
    // resumeWith is not called in that case.
    Object now = LoadAndPrepareAdsKt.loadAndPrepareAds(handler, null, app, () -> new FrameLayout(app),
        new BlazeIMAAdRequestData("http://127.0.0.1:1/gampad/ads?iu=%2F1%2Fstories"), false, done);
    if (now != IntrinsicsKt.getCOROUTINE_SUSPENDED()) {
      result.set(now);
    }
    assertTrue(runUntil(() -> result.get() != null, 10000));
    // The result is the ExoPlayer itself, and it is expected to start at volume 0.
    ExoPlayer player = (ExoPlayer) result.get();
    assertEquals(0f, player.getVolume(), 0f);

    // The request fails at once; the delegate hears of it, with the tag that was asked for.
    String prefix = "IMA Ad Error: No ad server answered ";
    // A one-element array lets the lambda write the captured message. Each poll rescans every log
    // item for the tag and keeps the last one that has the prefix.
    String[] error = new String[1];
    assertTrue(runUntil(() -> {
      for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("IMADelegate")) {
        if (item.msg.startsWith(prefix)) {
          error[0] = item.msg.substring(prefix.length());
        }
      }
      return error[0] != null;
    }, 10000));
    // The rest of the message is the tag URL. iu keeps the value that was asked for, after Uri
    // decodes it, while vpmute and cust_params were added to it.
    Uri tag = Uri.parse(error[0]);
    assertEquals("/1/stories", tag.getQueryParameter("iu"));
    assertEquals("1", tag.getQueryParameter("vpmute"));
    assertEquals("pos=stories", tag.getQueryParameter("cust_params"));

    // The player goes on without the ad.
    assertTrue(runUntil(() -> player.getPlaybackState() == Player.STATE_ENDED
        || player.getPlaybackState() == Player.STATE_READY, 10000));
    assertNull(player.getPlayerError());
    // Released here, because the test created it through the ad call and nothing else stops it.
    player.release();
  }
}
