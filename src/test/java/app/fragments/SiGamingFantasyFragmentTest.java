/*
 * Robolectric test of the drawer's fantasy entry. A GameApiServer is started on a free port and
 * ConfigStore is pointed at it. A click with no session must open LoginFragment, and logging in
 * through its dialog must then open SiGamingFantasyFragment, whose web view loads the game page
 * with the session's token. The GameWebView shadow records the web view that loads from the
 * server's address and completes its page load, and runUntil advances the main looper's clock so
 * that delayed fragment swaps happen. stopGame resets the static server, config, recorded web
 * view, token and stored session.
 */
package app.fragments;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;

import app.config2.Config;
import app.config2.GameConfig;
import app.content.UserSession;
import app.store.ConfigStore;
import auth.AuthTokenHolder;
import com.lorbebex.activities.SingleActivity;
import com.lorbebex.android.R;
import com.lorbebex.stubs.gameapi.GameApiServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowWebView;

import start.AppHarness;

/** The fantasy game from the drawer: login first, then the game's web page from the game stand-in. */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(shadows = SiGamingFantasyFragmentTest.GameWebView.class)
public class SiGamingFantasyFragmentTest {

  /**
   * Keeps the web view that last loaded a page from the given host, and lets that page finish
   * loading: the game keeps its web view off screen until then (the IMA SDK loads pages in web
   * views of its own).
   */
  @Implements(WebView.class)
  public static class GameWebView extends ShadowWebView {
    /**
     * The test sets this to the server's base URL. It is static so that the shadow, which exists
     * once per web view, can read it.
     */
    static String host = "";
    /**
     * Static so the test can read it after the fragment has created the web view; stopGame clears
     * it.
     */
    static WebView last;
    @RealObject
    private WebView real;

    @Implementation
    @Override
    protected void loadUrl(String url) {
      // Only pages from the server are recorded and completed; loads in other web views pass
      // straight through.
      if (url.startsWith(host)) {
        last = real;
        // Fires the page-finished client callbacks before super.loadUrl runs, so the fragment sees
        // the page finish within the same call.
        performSuccessfulPageLoadClientCallbacks();
      }
      super.loadUrl(url);
    }
  }

  @After
  public void stopGame() {
    // The server and the static fields outlive the test instance, so teardown resets them one by
    // one.
    GameApiServer.stop();
    ConfigStore.INSTANCE.update(null);
    GameWebView.last = null;
    AuthTokenHolder.Companion.clearSession();
    // The session is kept statically too: log out, so later tests start without it.
    UserSession session = UserSession.restoreSession(RuntimeEnvironment.getApplication());
    // restoreSession can return null, for example when the test stopped before logging in, so
    // logout is skipped in that case.
    if (session != null) {
      session.logout(RuntimeEnvironment.getApplication(), true);
    }
  }

  /** The first web view in the view's tree, or null. */
  static WebView findWebView(View view) {
    // Search is depth-first with children in index order, so when a tree holds several web views
    // the first one found is returned.
    if (view instanceof WebView) {
      return (WebView) view;
    }
    if (view instanceof ViewGroup) {
      ViewGroup group = (ViewGroup) view;
      for (int i = 0; i < group.getChildCount(); i++) {
        WebView found = findWebView(group.getChildAt(i));
        if (found != null) {
          return found;
        }
      }
    }
    return null;
  }

  /** Runs the main looper with its clock moving on (the app posts its fragment swaps delayed), until done. */
  static boolean runUntil(java.util.function.BooleanSupplier done, long timeoutMs) {
    // The deadline is measured in wall-clock time, while idleFor moves the looper's own clock
    // separately.
    long end = System.currentTimeMillis() + timeoutMs;
    while (!done.getAsBoolean()) {
      if (System.currentTimeMillis() > end) {
        return false;
      }
      // Each pass moves the looper's clock by 50 ms and runs whatever has become due. With a 20 ms
      // sleep per pass, a 5000 ms timeout allows at most 250 passes, which advances the looper's
      // clock by up to 12.5 seconds.
      shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
      try {
        // The short real sleep lets background threads make progress between passes.
        Thread.sleep(20);
      } catch (InterruptedException e) {
        // An interruption ends the wait as a failure instead of rethrowing.
        return false;
      }
    }
    return true;
  }

  @Test
  public void fantasyAsksForLoginThenOpensTheGamePageWithTheSessionToken() throws Exception {
    // Port 0 lets the server choose a free port; start returns the port it bound, which goes into
    // the base URL.
    String base = "http://127.0.0.1:" + GameApiServer.start(0) + "/";
    GameWebView.host = base;
    // Only baseURL is set; the remaining fields are empty or zero.
    ConfigStore.INSTANCE.update(new Config(base, false, 0, "", 0, "", new GameConfig("", "")));
    SingleActivity app = AppHarness.launch(new Intent(Intent.ACTION_MAIN));

    // Frames come with the clock (the game's spinners animate for as long as it loads).
    ShadowChoreographer.setPaused(true);
    // The drawer's Fantasy row, without a session.
    app.getDrawerController().getFragment().getView().findViewById(R.id.drawer_item_fantasy_surfing).performClick();
    // With no session, the drawer click must lead to LoginFragment rather than to the game.
    assertTrue(runUntil(() -> app.getCurrentFragment() instanceof LoginFragment, 5000));
    View root = app.getWindow().getDecorView();
    assertNotNull(AppHarness.describe(app), AppHarness.findText(root, app.getString(R.string.user_login_fantasy)));

    // Log in as a user of the league stand-in.
    LoginFragment login = (LoginFragment) app.getCurrentFragment();
    login.getView().findViewById(R.id.user_login_login).performClick();
    // The dialog's view appears only after the dialog fragment has been added, so the wait covers
    // both steps. Its result isn't asserted; the next line's lookup depends on it.
    runUntil(() -> login.getChildFragmentManager().findFragmentByTag("login_dialog") != null
        && login.getChildFragmentManager().findFragmentByTag("login_dialog").getView() != null, 5000);
    View dialog = login.getChildFragmentManager().findFragmentByTag("login_dialog").getView();
    ((EditText) dialog.findViewById(R.id.user_login_login_email)).setText("surfer@example.com");
    ((EditText) dialog.findViewById(R.id.user_login_login_password)).setText("wave1234");
    dialog.findViewById(R.id.user_login_login_submit).performClick();

    // The 20 second limit allows for the login round trip before the fragment swap.
    assertTrue(AppHarness.describe(app), runUntil(() -> app.getCurrentFragment() instanceof SiGamingFantasyFragment, 20000));
    // The game page loads with the session's token in place of {{jwt}}, from the config the stand-in serves.
    assertTrue(runUntil(() -> GameWebView.last != null, 20000));
    String url = shadowOf(GameWebView.last).getLastLoadedUrl();
    String token = UserSession.restoreSession(app).getAuthToken();
    // Only the prefix up to ts= is compared, so the value that follows it isn't checked.
    assertTrue(url, url.startsWith(base + "web/predictor?token=" + token + "&platform=android&webview=true&ts="));
    // The page shows once it has finished loading.
    assertTrue(runUntil(() -> findWebView(app.getCurrentFragment().getView()) == GameWebView.last, 5000));
  }
}
