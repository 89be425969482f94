/*
 * Brings the whole app up under Robolectric and gives tests ways to wait, find, tap and dump
 * views. launch ends the activity kept in the static main and waits for AsyncTask's pool to drain.
 * Then it points WebserviceRequest at LeagueApiServer, starts SplashActivity, builds
 * SingleActivity from the intent that splash starts, and waits for its first fragment and Braze's
 * current user. The waits are layered: idleUntil runs due looper work and sleeps real time, settle
 * waits a fixed time, advance also moves the looper's clock in 50 ms steps and scrolls every
 * window, and until repeats advance until a condition holds.
 */
package start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewRootImpl;
import android.view.WindowManagerGlobal;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import analytics.WebserviceRequest;
import app.content.UserSession;
import app.fragments.ContentFragment;
import app.ui2.BrazeHelper;
import com.braze.Braze;
import com.lansano.otpublishers.headless.Public.DataModel.OTSdkParams;
import com.lansano.otpublishers.headless.Public.OTCallback;
import com.lansano.otpublishers.headless.Public.OTPublishersHeadlessSDK;
import com.lansano.otpublishers.headless.Public.Response.OTResponse;
import com.lorbebex.activities.SingleActivity;
import com.lorbebex.activities.SplashActivity;
import com.lorbebex.android.AspApplication;
import com.lorbebex.android.R;
import com.lorbebex.stubs.leagueapi.LeagueApiServer;

import java.beans.PropertyChangeSupport;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * Starts the app the way the launcher does (SplashActivity, then the SingleActivity it opens),
 * under Robolectric, with the league API stand-in (stubs/) as the "local" environment (2) of
 * WebserviceRequest's host maps. Used by the start command (StartApp) and by the job tests.
 */
public final class AppHarness {
  /**
   * -1 means the server is not running; the first pointAtStandIns sets the port and every later
   * call in the JVM reuses that server.
   */
  private static int leaguePort = -1;
  /** The SingleActivity that the last launch started. */
  public static ActivityController<SingleActivity> main;

  private AppHarness() {
  }

  /** Starts the league API stand-in once and points the core and web hosts at it. */
  public static int pointAtStandIns() throws IOException {
    if (leaguePort < 0) {
      leaguePort = LeagueApiServer.start(0);
    }
    WebserviceRequest.HostConfig local = new WebserviceRequest.HostConfig("127.0.0.1:" + leaguePort, false);
    WebserviceRequest.coreHosts.put(2, local);
    WebserviceRequest.webHosts.put(2, local);
    WebserviceRequest.coreEnvironment = 2;
    WebserviceRequest.webEnvironment = 2;
    return leaguePort;
  }

  /** Runs the main looper, giving the network threads time to answer, until done or the time is up. */
  public static boolean idleUntil(BooleanSupplier done, long timeoutMs) {
    // Each round runs due main-looper tasks before checking, so the condition always sees at least
    // one idle; the clock is not moved, so delayed tasks stay queued.
    long end = System.currentTimeMillis() + timeoutMs;
    while (true) {
      shadowOf(Looper.getMainLooper()).idle();
      if (done.getAsBoolean()) {
        return true;
      }
      if (System.currentTimeMillis() > end) {
        return false;
      }
      try {
        // The 20 ms sleep gives real time to threads outside the looper, whose answers post back
        // to it.
        Thread.sleep(20);
      } catch (InterruptedException e) {
        // Keeps the interrupt flag for the caller and reports the wait as failed.
        Thread.currentThread().interrupt();
        return false;
      }
    }
  }

  /** Lets queued work and answers land for the given time. */
  public static void settle(long ms) {
    // The condition is never true, so this always runs the full time; the false result is ignored.
    idleUntil(() -> false, ms);
  }

  /**
   * Lets the given time pass on the main looper's clock as well, so delayed work (such as
   * SingleActivity.startFragment's 200 ms commit) runs, and gives the network threads time to answer.
   */
  public static void advance(long ms) {
    // Works in 50 ms steps, so ms rounds up to a multiple of 50: advance(120) runs steps at t = 0,
    // 50 and 100, moving the clock 150 ms and spending at least 60 ms of real time in settle.
    for (long t = 0; t < ms; t += 50) {
      shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
      // Every window root is walked each step, dialogs included, since the drawing that moves
      // scrolling views on a device does not run here.
      WindowManagerGlobal windows = WindowManagerGlobal.getInstance();
      for (String name : windows.getViewRootNames()) {
        computeScroll(windows.getRootView(name));
      }
      settle(20);
    }
  }

  /** Moves on what slides, such as the drawer, as each frame's drawing does on a device. */
  private static void computeScroll(View view) {
    // A hidden view ends the walk for its whole subtree.
    if (view == null || view.getVisibility() != View.VISIBLE) {
      return;
    }
    view.computeScroll();
    for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
      computeScroll(((ViewGroup) view).getChildAt(i));
    }
  }

  /** The launcher's start: SplashActivity loads the site data, then SingleActivity shows its first screen. */
  public static SingleActivity launch(Intent launchIntent) throws IOException {
    // An earlier test's screens stay alive and take their late answers into this test's app:
    // end them as Android ends an activity, so their callbacks see them gone.
    if (main != null) {
      try {
        // Pause, stop and destroy in that order, as Android ends an activity; a failure is printed
        // and the launch goes on.
        main.pause().stop().destroy();
      } catch (RuntimeException e) {
        System.err.println("the earlier test's activity ended with " + e);
      }
      main = null;
      // Their loads still in flight land here, where a load that ends a gone screen (takeWhile
      // completes it) reads this test's empty data store: let them end before this app starts.
      ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
      // Retries for up to 10 s in all: an exception while idling is printed and the wait starts
      // again, and when the time runs out without a break the launch goes on anyway.
      for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; ) {
        try {
          if (idleUntil(() -> pool.getActiveCount() == 0 && pool.getQueue().isEmpty(), 10000)) {
            // One more idle runs what the last finished tasks posted back.
            shadowOf(Looper.getMainLooper()).idle();
            break;
          }
        } catch (RuntimeException e) {
          System.err.println("an earlier test's late answer ended with " + e);
        }
      }
    }
    // Called on every launch, so the host maps and environment selectors are set again even if an
    // earlier test changed them.
    pointAtStandIns();
    // AspApplication.onCreate stops early under Robolectric, before it starts Facebook, which the
    // analytics tracker needs: start it the way onCreate would.
    AspApplication.initFacebook(RuntimeEnvironment.getApplication(), null);
    // Robolectric's MediaPlayer plays any source as a 10 s clip (home's looping header video).
    ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(10000, 0));
    ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class, launchIntent).setup();
    Intent[] next = new Intent[1];
    // The lambda keeps the intent it polls, since getNextStartedActivity hands out each started
    // intent only once; no start within 20 s fails with a dump of the splash screen.
    if (!idleUntil(() -> (next[0] = shadowOf(splash.get()).getNextStartedActivity()) != null, 20000)) {
      throw new AssertionError("the splash screen did not open the app:\n" + describe(splash.get()));
    }
    // Stored in main before the waits, so the next launch ends it even when a wait below times
    // out.
    main = Robolectric.buildActivity(SingleActivity.class, next[0]).setup();
    // The result is not checked: a launch with no fragment after 20 s still returns.
    idleUntil(() -> main.get().getCurrentFragment() != null, 20000);
    // Braze opens its user on a background thread; on a device that is done long before anyone
    // logs in (BrazeHelper.setUser needs it), under a loaded test machine it may not be yet.
    idleUntil(() -> Braze.getInstance(main.get()).getCurrentUser() != null, 10000);
    // Still no user after 10 s: Braze's data is wiped, BrazeHelper is started again with the
    // application's propertyChangeSupport (read by reflection), and the user is waited for once
    // more.
    if (Braze.getInstance(main.get()).getCurrentUser() == null) {
      // Braze is one instance for the whole test JVM, started by the first test that makes the
      // app. When that start did not finish within its test, Braze never makes its user (seen in
      // some runs): start it again, as the app does.
      Braze.wipeData(main.get());
      try {
        Field changes = AspApplication.class.getDeclaredField("propertyChangeSupport");
        changes.setAccessible(true);
        BrazeHelper.initialize(main.get().getApplicationContext(),
            (PropertyChangeSupport) changes.get(main.get().getApplication()));
      } catch (ReflectiveOperationException e) {
        // A missing or unreadable field fails the test.
        throw new AssertionError(e);
      }
      idleUntil(() -> Braze.getInstance(main.get()).getCurrentUser() != null, 10000);
    }
    // A last half second of real time for the first screen's answers.
    settle(500);
    return main.get();
  }

  /** Hands a link to the running app, as Android does for a VIEW intent while it is on top. */
  public static void openLink(String uri) {
    Intent link = new Intent(Intent.ACTION_VIEW, android.net.Uri.parse(uri));
    // Aimed explicitly at SingleActivity and delivered to the running instance through
    // onNewIntent, not as a new activity.
    link.setClass(main.get(), SingleActivity.class);
    main.newIntent(link);
    // 1500 ms of clock covers SingleActivity's 200 ms delayed fragment commit, with room for the
    // screen's loads.
    advance(1500);
  }

  /** Opens a content item of the league API stand-in as the app's cards do, in a ContentFragment. */
  public static void openContent(SingleActivity app, String contentId) {
    ContentFragment content = new ContentFragment();
    Bundle args = new Bundle();
    // The fragment reads the item's id from its arguments under "contentId".
    args.putString("contentId", contentId);
    content.setArguments(args);
    app.showFragment(content);
  }

  /**
   * The visible views that show text, the fields to type into, the spinners' choices and the icons
   * that can be tapped (by their description, in brackets) and the colour of a plain view that one
   * colour fills (such as a singlet's) of each window, one a line, indented by depth.
   */
  public static String describe(Activity activity) {
    // Starts with the activity's class name, then each window's tree from depth 1.
    StringBuilder out = new StringBuilder(activity.getClass().getSimpleName()).append('\n');
    for (View window : windows(activity)) {
      describe(window, 1, out);
    }
    return out.toString();
  }

  /** The activity's windows: its screen, then each dialog or popup over it, the top one last. */
  public static List<View> windows(Activity activity) {
    List<View> windows = new ArrayList<>();
    // Every root view registered under the activity window's token, so dialogs and popups attached
    // to the activity come with its own screen.
    for (ViewRootImpl root : WindowManagerGlobal.getInstance().getRootViews(activity.getWindow().getAttributes().token)) {
      windows.add(root.getView());
    }
    return windows;
  }

  private static void describe(View view, int depth, StringBuilder out) {
    if (view.getVisibility() != View.VISIBLE) {
      return;
    }
    // Ids are printed as " #name" only when positive and resolvable to a resource name.
    String id = view.getId() != View.NO_ID && view.getId() > 0 ? idName(view) : "";
    // Only the first matching case prints: text views with text, or any edit field even when
    // empty; spinners with a selection; other clickable views with a description; and plain views
    // with an id and a single-colour background, whose ARGB colour prints as 8 hex digits, such as
    // #FF0000FF.
    if (view instanceof TextView && (((TextView) view).getText().length() > 0 || view instanceof EditText)) {
      out.append("  ".repeat(depth)).append(view.getClass().getSimpleName()).append(id)
          .append(" \"").append(((TextView) view).getText()).append(view.isSelected() ? "\" (selected)\n" : "\"\n");
    } else if (view instanceof Spinner && ((Spinner) view).getSelectedItem() != null) {
      out.append("  ".repeat(depth)).append("Spinner").append(id).append(" = ").append(((Spinner) view).getSelectedItem()).append('\n');
    } else if (!(view instanceof TextView) && view.isClickable() && view.getContentDescription() != null) {
      out.append("  ".repeat(depth)).append(view.getClass().getSimpleName()).append(id)
          .append(" [").append(view.getContentDescription()).append(view.isSelected() ? "] (selected)\n" : "]\n");
    } else if (!(view instanceof TextView) && !(view instanceof ViewGroup) && !id.isEmpty() && view.getBackground() instanceof ColorDrawable) {
      out.append("  ".repeat(depth)).append(view.getClass().getSimpleName()).append(id)
          .append(String.format(" (colour #%08X)\n", ((ColorDrawable) view.getBackground()).getColor()));
    }
    // Children are visited one level deeper whether or not the group itself printed a line.
    if (view instanceof ViewGroup) {
      ViewGroup group = (ViewGroup) view;
      for (int i = 0; i < group.getChildCount(); i++) {
        describe(group.getChildAt(i), depth + 1, out);
      }
    }
  }

  private static String idName(View view) {
    try {
      // Ids with no resource entry throw here, which leaves the name off.
      return " #" + view.getResources().getResourceEntryName(view.getId());
    } catch (RuntimeException e) {
      return "";
    }
  }

  /** The first visible view whose text is the given text (ignoring case), or null. */
  public static View findText(View root, String text) {
    if (root.getVisibility() != View.VISIBLE) {
      return null;
    }
    // The text is trimmed and compared ignoring case; the search is depth-first in child order, so
    // the first match in tree order wins.
    if (root instanceof TextView && ((TextView) root).getText().toString().trim().equalsIgnoreCase(text)) {
      return root;
    }
    if (root instanceof ViewGroup) {
      ViewGroup group = (ViewGroup) root;
      for (int i = 0; i < group.getChildCount(); i++) {
        View found = findText(group.getChildAt(i), text);
        if (found != null) {
          return found;
        }
      }
    }
    return null;
  }

  /** Waits until a window of the activity (its screen or a dialog over it) shows the text, and returns that view. */
  public static View waitForTextInWindows(Activity activity, String text) {
    View[] found = new View[1];
    // Checks every window each round and keeps the match in found; 5 s without it fails with a
    // dump of all windows.
    if (!until(() -> windows(activity).stream().anyMatch(window -> (found[0] = findText(window, text)) != null), 5000)) {
      throw new AssertionError("no \"" + text + "\" in\n" + describe(activity));
    }
    return found[0];
  }

  /** Runs the app, its clock moving on, until done or the time is up. */
  public static boolean until(BooleanSupplier done, long timeoutMs) {
    long end = System.currentTimeMillis() + timeoutMs;
    // Checked before each step, so a condition already true returns at once without moving the
    // clock; each step advances 100 ms of clock.
    while (!done.getAsBoolean()) {
      if (System.currentTimeMillis() > end) {
        return false;
      }
      advance(100);
    }
    return true;
  }

  /**
   * Starts the app from the launcher logged out: a session left by an earlier test's late answers
   * would start it logged in.
   */
  public static SingleActivity launchLoggedOut() throws IOException {
    // From here on, exceptions of threads that have no handler of their own are printed, for the
    // rest of the JVM.
    Thread.setDefaultUncaughtExceptionHandler((t, e) -> System.err.println("UNCAUGHT in " + t.getName() + ": " + e));
    logOut(RuntimeEnvironment.getApplication());
    return launch(new Intent(Intent.ACTION_MAIN));
  }

  /** Ends the stored session, if any. */
  public static void logOut(Context context) {
    // null when no session is stored, and then there is nothing to end.
    UserSession session = UserSession.restoreSession(context);
    if (session != null) {
      session.logout(context, true);
    }
  }

  /** The outermost list (RecyclerView) in the view's tree, or null. */
  public static RecyclerView findList(View view) {
    // The view itself is returned before its children are searched, so the shallowest list on the
    // first matching path wins.
    if (view instanceof RecyclerView) {
      return (RecyclerView) view;
    }
    if (view instanceof ViewGroup) {
      for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
        RecyclerView found = findList(((ViewGroup) view).getChildAt(i));
        if (found != null) {
          return found;
        }
      }
    }
    return null;
  }

  /** On the login screen on top: taps "Log in" and sends the email form of the dialog it opens. */
  public static void submitLogin(SingleActivity app, String email, String password) {
    tap(findText(app.getWindow().getDecorView(), "Log in"));
    advance(500);
    DialogFragment login = (DialogFragment) app.getCurrentFragment().getChildFragmentManager().findFragmentByTag("login_dialog");
    View form = login.getView();
    ((TextView) form.findViewById(R.id.user_login_login_email)).setText(email);
    ((TextView) form.findViewById(R.id.user_login_login_password)).setText(password);
    tap(form.findViewById(R.id.user_login_login_submit));
  }

  /** Taps the list row that holds the view, as a finger does: the list hands the tap on as an item click. */
  public static void tapRow(View view) {
    // Climbs to the direct child of the ListView, the row itself; the view must lie inside a
    // ListView.
    while (!(view.getParent() instanceof ListView)) {
      view = (View) view.getParent();
    }
    ListView list = (ListView) view.getParent();
    // The position counts from the adapter's first item, not from the first visible row.
    int position = list.getPositionForView(view);
    // A disabled row takes no tap.
    if (list.getAdapter().isEnabled(position)) {
      list.performItemClick(view, position, list.getItemIdAtPosition(position));
    }
  }

  /** Taps the view, or the nearest clickable parent of it, as a finger would. */
  public static void tap(View view) {
    View target = view;
    // Climbs while the view is not clickable and has a View parent, which the window's root has
    // not; with no clickable ancestor the given view itself gets the click.
    while (target != null && !target.isClickable() && target.getParent() instanceof View) {
      target = (View) target.getParent();
    }
    (target != null && target.isClickable() ? target : view).performClick();
  }

  /**
   * Taps with a finger at the middle of the view, through its window: the tap goes to whichever
   * view lies on top there, as on a device.
   */
  public static void touch(View view) {
    int[] at = new int[2];
    view.getLocationInWindow(at);
    // Middle of the view in window coordinates: a 200 by 100 view at (40, 300) is touched at (140,
    // 350).
    float x = at[0] + view.getWidth() / 2f;
    float y = at[1] + view.getHeight() / 2f;
    long now = SystemClock.uptimeMillis();
    for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
      MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
      // Sent to the root, so the window's own hit testing picks the receiver, which may be a view
      // drawn over this one.
      view.getRootView().dispatchTouchEvent(event);
      event.recycle();
    }
    // Runs work the events posted, such as the click a view posts on the up event.
    shadowOf(Looper.getMainLooper()).idle();
  }

  /** Calls a method of the object that the web view's page reaches under [name], as the page's script would. */
  public static void callPage(WebView view, String name, String method, Object... args) throws Exception {
    // The object the web view registered under name through addJavascriptInterface.
    Object bridge = shadowOf(view).getJavascriptInterface(name);
    for (Method m : bridge.getClass().getMethods()) {
      // Invokes the first public method with that name and argument count; overloads of the same
      // count are not told apart, and the arguments go in as given.
      if (m.getName().equals(method) && m.getParameterCount() == args.length) {
        m.setAccessible(true);
        m.invoke(bridge, args);
        return;
      }
    }
    throw new AssertionError(name + " has no " + method);
  }

  /** The texts of a list's rows (each row a TextView), laid out at 800 by 1200 pixels. */
  public static List<String> rowTexts(RecyclerView list) {
    // Exact 800 by 1200 specs make the list lay out its rows now; only rows that fit in 1200 px
    // become children, so only those are returned, and each must be a TextView.
    list.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1200, View.MeasureSpec.EXACTLY));
    list.layout(0, 0, 800, 1200);
    List<String> texts = new ArrayList<>();
    for (int i = 0; i < list.getChildCount(); i++) {
      texts.add(((TextView) list.getChildAt(i)).getText().toString());
    }
    return texts;
  }

  /** The consent statuses the consent SDK broadcasts for the groups, group id to status, as they come. */
  public static Map<String, Integer> recordConsentBroadcasts(Context context, String... groups) {
    Map<String, Integer> broadcasts = new HashMap<>();
    IntentFilter filter = new IntentFilter();
    for (String group : groups) {
      // Each group id is one action of the filter, so the map's key is the group, and a later
      // broadcast for a group replaces its earlier status.
      filter.addAction(group);
    }
    // Not exported, so only broadcasts from within the app reach it; it stays registered and the
    // map fills in as they come.
    ContextCompat.registerReceiver(context, new BroadcastReceiver() {
      @Override
      public void onReceive(Context c, Intent intent) {
        // A broadcast without the status extra is stored as -1.
        broadcasts.put(intent.getAction(), intent.getIntExtra("OTT_EVENT_STATUS", -1));
      }
    }, filter, ContextCompat.RECEIVER_NOT_EXPORTED);
    return broadcasts;
  }

  /** The consent SDK started on the activity from its data file, as the app starts it. */
  public static OTPublishersHeadlessSDK startConsentSdk(Activity activity) {
    OTPublishersHeadlessSDK sdk = new OTPublishersHeadlessSDK(activity);
    // Both callbacks do nothing, so startSDK's outcome is not reported, and the SDK is returned
    // straight after the call.
    sdk.startSDK("cdn.cookielaw.org", "app-test", "en", OTSdkParams.SdkParamsBuilder.newInstance().build(), new OTCallback() {
      @Override public void onSuccess(OTResponse response) { }
      @Override public void onFailure(OTResponse response) { }
    });
    return sdk;
  }
}
