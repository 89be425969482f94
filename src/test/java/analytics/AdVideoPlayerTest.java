package analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.preference.PreferenceManager;

import androidx.media3.common.Player;

import com.lorbebex.activities.SingleActivity;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.lang.reflect.Field;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BiFunction;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;

import player.VideoPlayer;
import start.AppHarness;

/**
 * J3: a video with ads. The player asks the page's ad tag for its breaks with the user's consent
 * and the break's placeholders filled; the pre-roll gets no ad (no IMA answer comes on this
 * machine) and the video plays on.
 */
@RunWith(RobolectricTestRunner.class)
public class AdVideoPlayerTest {
  private HttpServer adServer;
  private final List<Uri> asked = new CopyOnWriteArrayList<>();

  @After
  public void stopAdServer() {
    if (adServer != null) {
      adServer.stop(0);
    }
  }

  /** Starts an ad server on this machine that answers each tag with vmap(tag, its base URL); returns that base. */
  private String serveAds(BiFunction<Uri, String, String> vmap) throws IOException {
    adServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
    String base = "http://127.0.0.1:" + adServer.getAddress().getPort();
    adServer.createContext("/", exchange -> {
      Uri tag = Uri.parse(base + exchange.getRequestURI());
      asked.add(tag);
      byte[] body = vmap.apply(tag, base).getBytes(StandardCharsets.UTF_8);
      exchange.sendResponseHeaders(200, body.length);
      try (OutputStream out = exchange.getResponseBody()) {
        out.write(body);
      }
    });
    adServer.start();
    return base;
  }

  /** The video player given a heat's video whose ad tag is on the ad server at base. */
  private static AdVideoPlayer playHeat(SingleActivity app, String base) {
    AdVideoPlayer player = (AdVideoPlayer) app.getVideoPlayer(VideoPlayer.PlayerType.EXOPLAYER);
    Bundle args = new Bundle();
    args.putString("videoId", "v1");
    args.putSerializable("provider", VideoPlayer.Image.AWS);
    args.putString("title", "Heat 1");
    args.putString("adTagUrl", base + "/gampad/ads?iu=%2F1%2Fvideo&cust_params=ct%3D1CT_PH1%26vpos%3D1VPOS1");
    player.setArguments(args, null);
    return player;
  }

  private static boolean runUntil(BooleanSupplier done, long timeoutMs) throws InterruptedException {
    long end = System.currentTimeMillis() + timeoutMs;
    while (!done.getAsBoolean()) {
      if (System.currentTimeMillis() > end) {
        return false;
      }
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
      Thread.sleep(20);
    }
    return true;
  }

  @Test
  public void breaksAreAskedWithConsentAndTheVideoPlaysWhenThePrerollGetsNoAd() throws Exception {
    // A VMAP ad server on this machine: one pre-roll.
    String base = serveAds((tag, at) -> "<vmap:VMAP><vmap:AdBreak timeOffset=\"start\" breakType=\"linear\"><vmap:AdSource>"
        + "<vmap:AdTagURI templateType=\"vast3\"><![CDATA[" + at + "/vast?pre=1]]></vmap:AdTagURI>"
        + "</vmap:AdSource></vmap:AdBreak></vmap:VMAP>");

    // The device's media player takes the screens' looping clips as one-second media.
    ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
    SingleActivity app = AppHarness.launch(new Intent(Intent.ACTION_MAIN));
    ShadowChoreographer.setPaused(true);
    PreferenceManager.getDefaultSharedPreferences(app).edit()
        .putInt("IABTCF_gdprApplies", 1).putString("IABTCF_TCString", "TC-STRING").apply();
    AdVideoPlayer player = playHeat(app, base);

    // The pre-roll and mid-roll tags, each with the consent and its placeholders filled.
    assertTrue(runUntil(() -> asked.size() >= 2, 10000));
    List<String> custParams = new ArrayList<>();
    for (Uri tag : asked) {
      assertEquals("/gampad/ads", tag.getPath());
      assertEquals("/1/video", tag.getQueryParameter("iu"));
      assertEquals("1", tag.getQueryParameter("gdpr"));
      assertEquals("TC-STRING", tag.getQueryParameter("gdpr_consent"));
      custParams.add(tag.getQueryParameter("cust_params"));
    }
    assertTrue(custParams.toString(), custParams.contains("ct=session&vpos=preroll"));
    assertTrue(custParams.toString(), custParams.contains("ct=standard&vpos=midroll"));

    // The pre-roll is asked of IMA, which gives no answer here: after its wait the video plays.
    Field field = AdVideoPlayer.class.getDeclaredField("player");
    field.setAccessible(true);
    Player exo = (Player) field.get(player);
    String video = "http://127.0.0.1:" + AppHarness.pointAtStandIns() + "/media/v1.m3u8";
    assertTrue(runUntil(() -> exo.getCurrentMediaItem() != null, 15000));
    assertEquals(Uri.parse(video), exo.getCurrentMediaItem().localConfiguration.uri);
    assertTrue(exo.getPlayWhenReady());
    boolean waited = false;
    for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("AdTag")) {
      waited |= item.msg.startsWith("Ad load watchdog fired");
    }
    assertTrue(waited);
  }

  /** A video with a mid-roll at 30 s and no pre-roll keeps its mid-roll once playback starts. */
  @Test
  public void aMidRollWithoutAPrerollIsKept() throws Exception {
    String base = serveAds((tag, at) -> String.valueOf(tag.getQueryParameter("cust_params")).contains("vpos=midroll")
        ? "<vmap:VMAP><vmap:AdBreak timeOffset=\"00:00:30.000\" breakType=\"linear\"><vmap:AdSource>"
        + "<vmap:AdTagURI templateType=\"vast3\"><![CDATA[" + at + "/vast?mid=1]]></vmap:AdTagURI>"
        + "</vmap:AdSource></vmap:AdBreak></vmap:VMAP>" : "<vmap:VMAP></vmap:VMAP>");

    ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
    SingleActivity app = AppHarness.launch(new Intent(Intent.ACTION_MAIN));
    ShadowChoreographer.setPaused(true);
    AdVideoPlayer player = playHeat(app, base);

    Field field = AdVideoPlayer.class.getDeclaredField("player");
    field.setAccessible(true);
    Player exo = (Player) field.get(player);
    assertTrue(runUntil(() -> exo.getCurrentMediaItem() != null, 15000));
    assertEquals(1, player.adBreaks.size());
    assertEquals(30000L, ((AuthToken) player.adBreaks.get(0)).expiry);
  }

  @Test
  public void aStreamAdBreakThatEndsLeavesNoAdSession() throws Exception {
    SingleActivity app = AppHarness.launch(new Intent(Intent.ACTION_MAIN));
    AdVideoPlayer player = (AdVideoPlayer) app.getVideoPlayer(VideoPlayer.PlayerType.EXOPLAYER);
    // The stream's ad player reports a break starting, then ending.
    player.onStart();
    shadowOf(Looper.getMainLooper()).idle();
    assertTrue(player.isAdSessionActive());
    player.onStop();
    shadowOf(Looper.getMainLooper()).idle();
    assertFalse(player.isAdSessionActive());
  }
}
