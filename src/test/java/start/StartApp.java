package start;

import android.app.Application;
import android.content.Intent;
import android.view.View;

import analytics.AnalyticsTracker;
import app.auth.AuthTokens;
import app.config2.Config;
import app.config2.GameConfig;
import app.content.UserSession;
import app.store.ConfigStore;
import app.ui2.BrazeHelper;
import app.userstories.BlazeSdkInitializer;
import app.userstories.UserStoriesSdk;
import com.ixsafen.blazesdk.shared.BlazeSDK;
import com.ixsafen.blazesdk.shared.BlazeSdkStartup;
import com.lorbebex.activities.SingleActivity;
import com.lorbebex.android.AspApplication;
import com.lorbebex.stubs.gameapi.GameApiServer;
import com.lorbebex.stubs.shortvideo.ShortVideoApiServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start command (./start, see README): runs the app from its launcher against the league API,
 * game and short-video stand-ins and plays the steps given in -Dsteps, separated by ";":
 * tap:TEXT (taps the view showing TEXT), back, open:URI (a VIEW intent, as a link would),
 * wait:MS. After each step it prints the screen's visible text. Not part of the test run.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
  @Test
  public void run() throws Exception {
    startOtherStandIns();
    SingleActivity app = AppHarness.launch(new Intent(Intent.ACTION_MAIN));
    System.out.println(AppHarness.describe(app));
    for (String step : System.getProperty("steps", "").split(";")) {
      step = step.trim();
      if (step.isEmpty()) {
        continue;
      }
      System.out.println("> " + step);
      if (step.startsWith("tap:")) {
        View view = AppHarness.findText(app.getWindow().getDecorView(), step.substring(4));
        if (view == null) {
          System.out.println("  nothing shows \"" + step.substring(4) + "\"");
          continue;
        }
        AppHarness.tap(view);
      } else if (step.equals("back")) {
        app.onBackPressed();
      } else if (step.startsWith("open:")) {
        AppHarness.openLink(step.substring(5));
      } else if (step.startsWith("wait:")) {
        AppHarness.advance(Long.parseLong(step.substring(5)));
      }
      AppHarness.advance(1500);
      System.out.println(AppHarness.describe(app));
    }
  }

  /**
   * Points the prediction game and the short-video SDK at their stand-ins, then does what
   * AspApplication.onCreate does after its early return under Robolectric: analytics, the saved
   * session and the stories SDK (attached as its startup initializer would, then started).
   */
  private static void startOtherStandIns() throws Exception {
    String game = "http://127.0.0.1:" + GameApiServer.start(0) + "/";
    ConfigStore.INSTANCE.update(new Config(game, false, 0, "", 0, "", new GameConfig("", "")));
    BlazeSDK.INSTANCE.setBaseUrl("http://127.0.0.1:" + ShortVideoApiServer.start(0) + "/");
    Application application = RuntimeEnvironment.getApplication();
    AspApplication.initFacebook(application, null);
    application.registerActivityLifecycleCallbacks(AnalyticsTracker.getInstance().getLifecycleCallbacks());
    AspApplication.getInstance().getTracker().setAppName();
    AspApplication.initAnalytics();
    AuthTokens.loadAuthToken();
    if (UserSession.hasSession(application)) {
      BrazeHelper.setUser(UserSession.restoreSession(application));
    }
    new BlazeSdkStartup().create(application);
    UserStoriesSdk.init(BlazeSdkInitializer.create("YOUR_BLAZE_API_KEY"));
  }
}
