package app.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.StateListDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import androidx.viewpager.widget.ViewPager;

import app.content.FavoriteAthletes;
import app.content.FavoriteTours;
import app.content.NotificationItem;
import app.content.Tour;
import app.content.UserSession;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import com.lorbebex.activities.SingleActivity;
import com.lorbebex.android.R;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Collections;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import start.AppHarness;

/**
 * H1, H2, H3: the overflow "Notifications" screen. A guest can switch only the event push, for
 * the tours that allow it, and is asked to log in to follow athletes; a logged-in user's switches
 * are saved on the league server, kept on the device and change the push topics. "Tours you
 * follow" opens the tours tab, where a tour is followed. A user who follows athletes switches
 * their heat results on the athletes settings screen.
 */
@RunWith(RobolectricTestRunner.class)
public class NotificationSettingsTest {
  private SingleActivity app;

  @Before
  public void launch() throws Exception {
    // A plain main intent with no deep link, so the app opens on its start screen.
    app = AppHarness.launch(new Intent(Intent.ACTION_MAIN));
  }

  private void openNotifications() {
    // Robolectric clicks the menu item by id without showing the menu; false means the item is not
    // in the menu.
    assertTrue(shadowOf(app).clickMenuItem(R.id.menu_item_notifications));
    AppHarness.advance(1000);
    // The current fragment's string is the failure message, naming the screen that showed instead.
    assertTrue(String.valueOf(app.getCurrentFragment()), app.getCurrentFragment() instanceof NotificationsFragment);
  }

  @After
  public void forget() {
    UserSession session = UserSession.restoreSession(app);
    if (session != null) {
      session.logout(app, true);
    }
    // These static sets outlive the activity; clearing them keeps one test's choices from leaking
    // into the next.
    NotificationItem.selectedIds = null;
    FavoriteTours.favoriteTourIds = null;
    FavoriteAthletes.favoriteAthleteIds = null;
  }

  /** Taps a row as a finger does: a disabled row takes no click. */
  private static void tapRow(ListView list, int position) {
    // performItemClick alone fires even on a disabled row, so the adapter's isEnabled check does
    // what the touch system would. getChildAt counts visible children, so it equals the position
    // only while the list is at its top.
    if (list.getAdapter().isEnabled(position)) {
      list.performItemClick(list.getChildAt(position), position, list.getItemIdAtPosition(position));
    }
  }

  @Test
  public void guestSwitchesOnlyTheToursEventPushAndIsAskedToLogInForAthletes() {
    openNotifications();
    ListView news = app.findViewById(R.id.news_notifications);
    // For a guest the first news row can't be switched on: after the tap no id is selected.
    tapRow(news, 0);
    assertTrue(NotificationItem.getSelectedIds(app).isEmpty());
    // The tours let a guest have their event status pushed.
    ListView events = app.findViewById(R.id.event_notifications);
    tapRow(events, 0);
    assertEquals(Collections.singleton(((NotificationItem) events.getItemAtPosition(0)).getId()),
        NotificationItem.getSelectedIds(app));
    // The row's check shows it on, not the empty circle of a push that is off.
    StateListDrawable check = (StateListDrawable) ((ImageView) events.getChildAt(0)
        .findViewById(R.id.notification_checkmark_icon)).getDrawable();
    // The drawable's last state is taken as the off image; the check passes when a different
    // state's image is the current one.
    assertNotSame(check.getStateDrawable(check.getStateCount() - 1), check.getCurrent());

    // Following athletes needs an account, so a guest's tap ends on the login screen.
    AppHarness.tap(app.findViewById(R.id.athletes_follow));
    AppHarness.advance(1000);
    assertTrue(String.valueOf(app.getCurrentFragment()), app.getCurrentFragment() instanceof LoginFragment);
  }

  @Test
  public void loggedInUserSwitchesPushesOnAndOffOnTheServerAndInItsTopics() throws Exception {
    // The consent banner is answered first so that the welcome screen's Log in button can be
    // tapped.
    HomeFragmentTest.acceptCookies(app);
    logIn(app, "surfer@example.com", "wave1234");
    openNotifications();
    ListView news = app.findViewById(R.id.news_notifications);
    // The first news row's id, checked on the server and in the preferences after each tap.
    String id = ((NotificationItem) news.getItemAtPosition(0)).getId();

    tapRow(news, 0);
    AppHarness.advance(1500);
    assertTrue(pushSettingsOnServer().has(id));
    // The ids are kept as one string, so contains is a substring check on it.
    assertTrue(app.getSharedPreferences("com.lorbebex.NOTIFICATION_PREFERENCES", Context.MODE_PRIVATE)
        .getString("ids", "").contains(id));

    // A second tap on the same row switches it off, and the server drops the id.
    tapRow(news, 0);
    AppHarness.advance(1500);
    assertFalse(pushSettingsOnServer().has(id));

    // The event push the user has on comes with its followed tours' topics, which go when it is
    // switched off.
    assertTrue(UserSession.restoreSession(app).getPnTags().contains("eventStatus-tour-1"));
    tapRow(app.findViewById(R.id.event_notifications), 0);
    AppHarness.advance(1500);
    // The session is read back again to see the tags stored after the switch-off.
    assertFalse(UserSession.restoreSession(app).getPnTags().contains("eventStatus-tour-1"));
  }

  @Test
  public void toursEntryOpensTheToursTabWhereAFlaggedTourIsFollowed() {
    HomeFragmentTest.acceptCookies(app);
    openNotifications();
    AppHarness.tap(app.findViewById(R.id.tours_follow));
    AppHarness.advance(1500);
    FollowingFragment following = (FollowingFragment) app.getCurrentFragment();
    // Page index 1 of the following pager is the tours tab.
    assertEquals(1, ((ViewPager) following.getView().findViewById(R.id.following_pager)).getCurrentItem());

    ListView tours = app.findViewById(R.id.favorite_tours_listview);
    int position = 0;
    // Skips disabled rows to reach the first tour that a finger could follow.
    while (!tours.getAdapter().isEnabled(position)) {
      position++;
    }
    Tour tour = (Tour) tours.getItemAtPosition(position);
    // A finger on the row's check follows its tour, and the check shows it followed.
    View check = tours.getChildAt(position).findViewById(R.id.favorite_tour_checkmark_icon);
    AppHarness.touch(check);
    AppHarness.advance(500);
    assertTrue(FavoriteTours.isTourFavorite(app, tour));
    assertTrue(check.isSelected());
    // With one tour followed, the stored tourIds string must equal its id exactly, so no other
    // tour was stored with it.
    assertEquals(tour.getId(), app.getSharedPreferences("com.lorbebex.FAVOUR_TOUR_PREFERENCES", Context.MODE_PRIVATE)
        .getString("tourIds", null));
  }

  @Test
  public void followerSwitchesHeatResultsOnItsAthletesScreen() throws Exception {
    HomeFragmentTest.acceptCookies(app);
    logIn(app, "surfer@example.com", "wave1234");
    // As the bell of a heat card in the bookmarks feed does.
    app.pushFragment(new SettingsAthletesFragment());
    AppHarness.advance(1500);
    ListView athletes = app.findViewById(R.id.athlete_notifications);
    // The first row on the athletes settings screen is expected to be the heat results switch.
    NotificationItem heatResults = (NotificationItem) athletes.getItemAtPosition(0);
    assertEquals("Heat results", heatResults.getTitle());

    tapRow(athletes, 0);
    AppHarness.advance(1500);
    assertTrue(pushSettingsOnServer().has(heatResults.getId()));
  }

  /** Logs in from the welcome screen's "Log in" dialog and waits for Home. */
  public static void logIn(SingleActivity app, String email, String password) {
    AppHarness.tap(AppHarness.findText(app.getWindow().getDecorView(), "Log in"));
    AppHarness.advance(500);
    // The dialog sits in the current fragment's child fragment manager under login_dialog, the
    // same tag the login tests use.
    DialogFragment login = (DialogFragment) app.getCurrentFragment().getChildFragmentManager().findFragmentByTag("login_dialog");
    View form = login.getView();
    ((TextView) form.findViewById(R.id.user_login_login_email)).setText(email);
    ((TextView) form.findViewById(R.id.user_login_login_password)).setText(password);
    AppHarness.tap(form.findViewById(R.id.user_login_login_submit));
    // Every poll first moves app time on by 100 ms, so the login flow's queued work runs while
    // this waits, for up to 15 s in all.
    assertTrue(AppHarness.idleUntil(() -> {
      AppHarness.advance(100);
      return UserSession.hasSession(app) && app.getCurrentFragment() instanceof HomeFragment;
    }, 15000));
  }

  /** The logged-in user's push settings as the league API keeps them. */
  private JsonObject pushSettingsOnServer() throws Exception {
    HttpURLConnection connection = (HttpURLConnection) new URL("http://127.0.0.1:" + AppHarness.pointAtStandIns()
        + "/v1/user/favoritemodels").openConnection();
    connection.setRequestProperty("Authorization", "Bearer " + UserSession.restoreSession(app).getAuthToken());
    try (InputStream in = connection.getInputStream()) {
      // The push settings sit at loginUser.notifications.push in the reply; callers look up
      // notification ids as keys of that object.
      return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8))
          .getAsJsonObject().getAsJsonObject("loginUser").getAsJsonObject("notifications").getAsJsonObject("push");
    }
  }
}
