/*
 * Checks the decision the activity makes on resume for a stream, and the stored record of the last
 * stream that feeds that decision. resolveEntryAction works only on the EntryState built by the
 * state helper, so each case varies just the flags. LiveStreamSession is read and written through
 * the application Context, so its test runs against the Robolectric application.
 */
package app.ui2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A5: what SingleActivity does on resume with a stream the user was watching (LiveEntryResolver, LiveStreamSession). */
@RunWith(RobolectricTestRunner.class)
public class LiveResumeTest {

  /**
   * Builds an EntryState from five inputs. ended is left unset here, and the one case that needs
   * it sets it by hand.
   */
  private static LiveEntryResolver.EntryState state(boolean active, String url, String replayUrl, String streamId, boolean authorized) {
    LiveEntryResolver.EntryState state = new LiveEntryResolver.EntryState();
    state.active = active;
    state.url = url;
    state.replayUrl = replayUrl;
    state.streamId = streamId;
    state.authorized = authorized;
    return state;
  }

  @Test
  public void recentStreamIsCheckedAndResumedOnlyWithAReplay() {
    // Active, with a URL, a stream id and authorization, the stream is always checked. resumeLive
    // follows whether a replay URL is present.
    LiveEntryResolver.EntryAction withReplay =
        LiveEntryResolver.resolveEntryAction(state(true, "s1", "v1", "e1", true));
    assertEquals(LiveEntryResolver.EntryActionType.CHECK_LIVE_STATUS, withReplay.type);
    assertEquals("e1", withReplay.streamId);
    assertTrue(withReplay.resumeLive);

    LiveEntryResolver.EntryAction liveOnly =
        LiveEntryResolver.resolveEntryAction(state(true, "s1", null, "e1", true));
    assertEquals(LiveEntryResolver.EntryActionType.CHECK_LIVE_STATUS, liveOnly.type);
    assertFalse(liveOnly.resumeLive);
  }

  @Test
  public void staleOrUnknownStreamGoesHome() {
    // A missing authorization or a missing stream id sends the user home, even when a URL is
    // present.
    assertEquals(LiveEntryResolver.EntryActionType.NAVIGATE_HOME,
        LiveEntryResolver.resolveEntryAction(state(true, "s1", "v1", "e1", false)).type);
    assertEquals(LiveEntryResolver.EntryActionType.NAVIGATE_HOME,
        LiveEntryResolver.resolveEntryAction(state(true, "s1", null, null, true)).type);
  }

  @Test
  public void nothingToResumeWithoutAPlayerOrAfterTheEnd() {
    // There is no action when the player is not active, when the stream has ended, or when there
    // is no stream URL, whatever the other fields hold.
    assertEquals(LiveEntryResolver.EntryActionType.NO_ACTION,
        LiveEntryResolver.resolveEntryAction(state(false, "s1", "v1", "e1", true)).type);
    LiveEntryResolver.EntryState ended = state(true, "s1", "v1", "e1", true);
    ended.ended = true;
    assertEquals(LiveEntryResolver.EntryActionType.NO_ACTION, LiveEntryResolver.resolveEntryAction(ended).type);
    assertEquals(LiveEntryResolver.EntryActionType.NO_ACTION,
        LiveEntryResolver.resolveEntryAction(state(true, null, "v1", "e1", true)).type);
  }

  @Test
  public void savedStreamCountsAsRecentOnlyForItsOwnIdUntilCleared() {
    Context context = RuntimeEnvironment.getApplication();
    // The record starts empty. After saveLastStream it matches only the id saved with it, and
    // clear empties it again.
    assertFalse(LiveStreamSession.wasRecentlyEnded(context, "s1"));
    LiveStreamSession.saveLastStream(context, "s1", "e1");
    assertTrue(LiveStreamSession.wasRecentlyEnded(context, "s1"));
    assertFalse(LiveStreamSession.wasRecentlyEnded(context, "s2"));
    assertEquals("e1", LiveStreamSession.getLastLiveEventId(context));
    LiveStreamSession.clear(context);
    assertFalse(LiveStreamSession.wasRecentlyEnded(context, "s1"));
  }
}
