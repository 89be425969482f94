/*
 * Drives the app by hand inside Robolectric: startOtherStandIns runs first, then AppHarness
 * launches SingleActivity and each -Dsteps entry is applied to whichever activity is on top. After
 * every step the loop calls AppHarness.advance(1500), prints that activity's screen, and reports a
 * new toast and the next intent the activity started. The over deque acts as a stack of the app's
 * own activities built from those intents; it is pushed when one starts and popped when the top
 * one finishes. The onTop, described and scrollable helpers search the windows from the topmost
 * down, so a dialog's views are found before the screen beneath.
 */
package start;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;
import android.widget.Toast;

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
import com.lorbebex.android.R;
import com.lorbebex.stubs.gameapi.GameApiServer;
import com.lorbebex.stubs.shortvideo.ShortVideoApiServer;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.List;
import java.util.function.Function;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/**
 * The start command (./start, see README): runs the app from its launcher against the league API,
 * game and short-video stand-ins and plays the steps given in -Dsteps, separated by ";":
 * tap:TEXT (touches the place of the view showing TEXT, or of the icon it describes, as a finger
 * does: the view on top there takes it), type:ID=TEXT (types TEXT into
 * the field with that id), press:TEXT (presses the centre key on the view showing TEXT, as a TV
 * remote does), scroll (scrolls the screen's list down), back, open:URI (a VIEW intent, as a link
 * would), wait:MS. After each step it prints the screen and any dialog or menu over it, a toast
 * that came and an activity the app started; one of the app's own is started in turn and the next
 * steps play on it until it finishes. Not part of the test run.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
  @Test
  public void run() throws Exception {
    startOtherStandIns();
    SingleActivity main = AppHarness.launch(new Intent(Intent.ACTION_MAIN));
    System.out.println(AppHarness.describe(main));
    // Kept so that only a toast appearing later is reported; the check compares by identity, so a
    // new toast with the same text is still printed.
    Toast shown = ShadowToast.getLatestToast();
    // The app's own activities that it started over SingleActivity, the top one last: steps play on the top one.
    Deque<ActivityController<? extends Activity>> over = new ArrayDeque<>();
    // An unset property gives "", which splits into one empty entry that the check below skips; a
    // step matching no branch still gets the advance and the report.
    for (String text : System.getProperty("steps", "").split(";")) {
      String step = text.trim();
      if (step.isEmpty()) {
        continue;
      }
      // Steps act on the last activity pushed onto over, or on main when none has been pushed.
      Activity app = over.isEmpty() ? main : over.peekLast().get();
      System.out.println("> " + step);
      if (step.startsWith("tap:")) {
        String name = step.substring(4);
        // Shown text wins over a content description, but only within one window: described is
        // tried in a window only where findText found nothing there, and windows are tried top
        // first.
        View view = onTop(app, root -> {
          View shows = AppHarness.findText(root, name);
          return shows != null ? shows : described(root, name);
        });
        if (view == null) {
          System.out.println("  nothing shows \"" + name + "\"");
          continue;
        }
        // A finger's touch at the view's place: whatever lies on top there takes it.
        AppHarness.touch(view);
      } else if (step.startsWith("type:")) {
        // The limit of 2 keeps any further '=' in the typed text, e.g. type:query=a=b sets "a=b";
        // with no '=' the array has one element and the step is reported as failing.
        String[] field = step.substring(5).split("=", 2);
        int id = app.getResources().getIdentifier(field[0], "id", app.getPackageName());
        View view = onTop(app, root -> root.findViewById(id));
        // The same message covers an unknown id, a view that is not a TextView (an EditText is
        // one) and a step without '='.
        if (!(view instanceof TextView) || field.length < 2) {
          System.out.println("  no field #" + field[0] + " to type into");
          continue;
        }
        ((TextView) view).setText(field[1]);
      } else if (step.startsWith("press:")) {
        View view = onTop(app, root -> AppHarness.findText(root, step.substring(6)));
        if (view == null) {
          System.out.println("  nothing shows \"" + step.substring(6) + "\"");
          continue;
        }
        // View's default key handling marks the view pressed on the down and clicks it on the up,
        // so both events are needed; they go to this view, not to whichever one has focus.
        view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER));
        view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_CENTER));
      } else if (step.equals("scroll")) {
        // The first visible view, depth first, that can still scroll down.
        View list = onTop(app, StartApp::scrollable);
        if (list == null) {
          System.out.println("  nothing to scroll");
          continue;
        }
        // An AbsListView such as a ListView or GridView scrolls its rows with scrollListBy, while
        // other views take scrollBy; two thirds of the height, e.g. 600 px for a 900 px list,
        // keeps part of the old content on screen.
        if (list instanceof AbsListView) {
          ((AbsListView) list).scrollListBy(list.getHeight() * 2 / 3);
        } else {
          list.scrollBy(0, list.getHeight() * 2 / 3);
        }
      } else if (step.equals("back")) {
        app.onBackPressed();
      } else if (step.startsWith("open:")) {
        AppHarness.openLink(step.substring(5));
      } else if (step.startsWith("wait:")) {
        AppHarness.advance(Long.parseLong(step.substring(5)));
      }
      // Every step, wait included, ends with this extra 1500, so wait:2000 advances 3500 in all
      // before the screen is printed.
      AppHarness.advance(1500);
      System.out.println(AppHarness.describe(app));
      if (ShadowToast.getLatestToast() != shown) {
        shown = ShadowToast.getLatestToast();
        // A toast with a custom view holding toast_error_text_view shows that text; otherwise
        // ShadowToast's text of the latest toast is printed.
        View error = shown.getView() == null ? null : shown.getView().findViewById(R.id.toast_error_text_view);
        System.out.println("  Toast \"" + (error == null ? ShadowToast.getTextOfLatestToast() : ((TextView) error).getText()) + "\"\n");
      }
      // Only one started intent is taken per step; if a step starts two activities, the second
      // stays queued and is read after the following step.
      Intent started = Shadows.shadowOf(app).getNextStartedActivity();
      boolean moved = false;
      if (started != null) {
        System.out.println("  Started " + started + "\n");
        // An intent naming no class, or a class not on the classpath, is only printed; an app
        // activity is built with that intent and taken through setup.
        Class<? extends Activity> activity = appActivity(started);
        if (activity != null) {
          (over.isEmpty() ? AppHarness.main : over.peekLast()).pause().stop();
          over.addLast(Robolectric.buildActivity(activity, started).setup());
          moved = true;
        }
      }
      // An activity that finished gives the screen back to the one under it, as Android does.
      while (!over.isEmpty() && over.peekLast().get().isFinishing()) {
        // The finished one is paused, the one under it restarted and resumed, then the finished
        // one stopped and destroyed; the loop repeats if the newly exposed one is finishing too,
        // so several can unwind in one step.
        ActivityController<? extends Activity> done = over.removeLast().pause();
        (over.isEmpty() ? AppHarness.main : over.peekLast()).restart().resume();
        done.stop().destroy();
        System.out.println("  Finished " + done.get().getClass().getSimpleName() + "\n");
        moved = true;
      }
      // The screen printed above belongs to the activity the step acted on, so a change of top
      // needs another advance and a print of the new top.
      if (moved) {
        AppHarness.advance(1500);
        System.out.println(AppHarness.describe(over.isEmpty() ? main : over.peekLast().get()));
      }
    }
  }

  /** The activity class of this app that the intent names, or null (another app's, or none named). */
  @SuppressWarnings("unchecked")
  private static Class<? extends Activity> appActivity(Intent intent) {
    try {
      // A component from another app fails Class.forName, which the catch turns into null.
      Class<?> named = intent.getComponent() == null ? null : Class.forName(intent.getComponent().getClassName());
      return named != null && Activity.class.isAssignableFrom(named) ? (Class<? extends Activity>) named : null;
    } catch (ClassNotFoundException e) {
      return null;
    }
  }

  /** The view that find gives in the top window that has one (a dialog before the screen under it), or null. */
  private static View onTop(Activity activity, Function<View, View> find) {
    List<View> windows = AppHarness.windows(activity);
    // Walking from the end of the list tries a dialog or menu before the screen, as the method's
    // description requires.
    for (int i = windows.size() - 1; i >= 0; i--) {
      View view = find.apply(windows.get(i));
      if (view != null) {
        return view;
      }
    }
    return null;
  }

  /** The first visible view under root that an icon's description names (ignoring case), or null. */
  private static View described(View root, String name) {
    // An invisible or gone view hides its whole subtree, so nothing under it is matched.
    if (root.getVisibility() != View.VISIBLE) {
      return null;
    }
    if (root.getContentDescription() != null && name.equalsIgnoreCase(root.getContentDescription().toString())) {
      return root;
    }
    // The instanceof test in the loop condition also guards the cast, so a leaf view skips the
    // loop.
    for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
      View found = described(((ViewGroup) root).getChildAt(i), name);
      if (found != null) {
        return found;
      }
    }
    return null;
  }

  /** The first visible view under root that can scroll down further, or null. */
  private static View scrollable(View root) {
    if (root.getVisibility() != View.VISIBLE) {
      return null;
    }
    // A view already at its end fails canScrollVertically(1), so the search moves into its
    // children instead.
    if (root.canScrollVertically(1)) {
      return root;
    }
    for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
      View found = scrollable(((ViewGroup) root).getChildAt(i));
      if (found != null) {
        return found;
      }
    }
    return null;
  }

  /**
   * Points the prediction game and the short-video SDK at their stand-ins, then does what
   * AspApplication.onCreate does after its early return under Robolectric: analytics, the saved
   * session and the stories SDK (attached as its startup initializer would, then started).
   */
  private static void startOtherStandIns() throws Exception {
    String game = "http://127.0.0.1:" + GameApiServer.start(0) + "/";
    // Only the game URL matters here; the other Config fields take empty or zero values.
    ConfigStore.INSTANCE.update(new Config(game, false, 0, "", 0, "", new GameConfig("", "")));
    BlazeSDK.INSTANCE.setBaseUrl("http://127.0.0.1:" + ShortVideoApiServer.start(0) + "/");
    Application application = RuntimeEnvironment.getApplication();
    AspApplication.initFacebook(application, null);
    application.registerActivityLifecycleCallbacks(AnalyticsTracker.getInstance().getLifecycleCallbacks());
    AspApplication.getInstance().getTracker().setAppName();
    AspApplication.initAnalytics();
    AuthTokens.loadAuthToken();
    // A session is restored only when one is saved, so a first run has no user set.
    if (UserSession.hasSession(application)) {
      BrazeHelper.setUser(UserSession.restoreSession(application));
    }
    // The stories SDK's startup create runs before UserStoriesSdk.init, the same order the startup
    // initializer would give.
    new BlazeSdkStartup().create(application);
    UserStoriesSdk.init(BlazeSdkInitializer.create("YOUR_BLAZE_API_KEY"));
  }
}
