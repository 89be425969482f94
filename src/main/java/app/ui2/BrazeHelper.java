package app.ui2;

import android.content.Context;
import android.os.Bundle;

import com.braze.Braze;
import com.braze.BrazeUser;
import com.braze.enums.Gender;
import com.lorbebex.android.AspApplication;

import analytics.AnalyticsTracker;
import app.content.Tour;
import app.content.UserSession;

import notifications.CustomNotificationFactory;

import java.beans.PropertyChangeSupport;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Keeps the Braze user and its push topics in sync with the user session.
 */
public abstract class BrazeHelper {
  //Add logging tag.
  public final static String TAG = "k0";
  /**
   * Null until initialize() runs; setPushTopics, setUser and unregister dereference it, so
   * initialize() must be called first.
   */
  private static Braze braze;

  /**
   * Set while register() runs so that overlapping calls return early instead of pushing topics
   * twice.
   */
  private static final AtomicBoolean registering = new AtomicBoolean();

  /**
   * Add a lits of topics to a user session.
   *
   * @param userSession the user session
   * @param notesToAdd  the lits of notes
   */
  public static Void addTopics(UserSession userSession, List<String> notesToAdd) {
    // The session's existing tags come first, then the new ones, with duplicates kept: [a, b] plus
    // [b, c] gives [a, b, b, c].
    List<String> list = new ArrayList<>();

    if (userSession != null) {
      list.addAll(userSession.getPnTags());
      list.addAll(notesToAdd);
      userSession.setPnTags(list);
    } else {
      // No user, but add to the tags to be sent to the SDK so the remote usre has the topics
      list.addAll(notesToAdd);
    }
    //Set the tags in the SDK
    setPushTopics(list);
    return null;
  }

  /**
   * Get an braze instance and set our custom notification factory
   *
   * @param context              the context for the instance
   * @param propertyChangeSupport the property change support
   */
  public static void initialize(Context context, PropertyChangeSupport propertyChangeSupport) {
    braze = Braze.getInstance(context);
    Braze.setCustomBrazeNotificationFactory(new CustomNotificationFactory(propertyChangeSupport));
  }


  /**
   * Register the current user with a PN server
   *
   * @param context the Context
   */
  public static void register(Context context) {
    // The flag is cleared only at the end of this method, so any call made while one is in
    // progress does nothing.
    if (registering.get()) {
      AspApplication.logInfo(TAG, "Already trying to register. Bailing.");
      return;
    }
    registering.compareAndSet(false, true);

    UserSession userSession = UserSession.restoreSession(context);
    if (userSession != null) {
      // Easiest way to remove the duplicate tags
      Set<String> tagsToAdd = new HashSet<>(userSession.getPnTags());
      userSession.setPnTags(new ArrayList<>(tagsToAdd));
      setPushTopics(new ArrayList<>(tagsToAdd));
    } else {
      // Add tour keys
      Set<String> pushTags = new HashSet<>();
      // Without a session, the topics are the status keys of the active tours, and no session is
      // written.
      for (Tour tour : Tour.getActiveTours()) {
        pushTags.add(tour.getStatusKey());
      }
      addTopics(null, new ArrayList<>(pushTags));
    }

    registering.compareAndSet(true, false);
  }

  /**
   * Remove the list of topics from the user session and push the modified list to braze.
   *
   * @param userSession the user session to modify
   * @param notesToRemove the list of topics to remove
   */
  public static Void removeTopics(UserSession userSession, List<String> notesToRemove) {
    // A set is used, so the result has no duplicates and its order is not kept; with no session,
    // an empty list is sent, which clears the topics in Braze.
    Set<String> uniqueTags = new HashSet<>();
    if (userSession != null) {
      for (String note : userSession.getPnTags()) {
        if (!notesToRemove.contains(note)) {
          uniqueTags.add(note);
        }
      }

      userSession.setPnTags(new ArrayList<>(uniqueTags));
    }
    setPushTopics(new ArrayList<>(uniqueTags));
    return null;
  }

  /**
   * Send the current list of topics to Braze.
   *
   * @param list the list of topics to send
   */
  public static void setPushTopics(List<String> list) {
    // Replaces the whole push_topics array rather than appending to it, and does nothing when
    // Braze has no current user.
    BrazeUser brazeUser = braze.getCurrentUser();
    if (brazeUser != null) {
      brazeUser.setCustomAttributeArray("push_topics", list.toArray(new String[0]));
    }
  }

  /**
   * Set the remote user using the info from the user session.
   * @param userSession the user session to extract info from.
   */
  public static void setUser(UserSession userSession) {
    AspApplication.logInfo(TAG, "Braze: setting user:" + userSession.getEmailAddress() + " ; ext id:" + userSession.getUserId());
    // changeUser must run before getCurrentUser so the attributes below are set on this user, not
    // the previous one.
    braze.changeUser(userSession.getUserId());
    BrazeUser brazeUser = braze.getCurrentUser();
    brazeUser.setFirstName(userSession.getFirstName());
    brazeUser.setLastName(userSession.getLastName());
    brazeUser.setEmail(userSession.getEmailAddress());
    brazeUser.setCountry(userSession.getCountry());
    brazeUser.setLanguage(userSession.getLocale());
    // A null gender, or anything other than "M" or "F" in any case, is sent as OTHER.
    if (userSession.getGender() == null) {
      brazeUser.setGender(Gender.OTHER);
    } else {
      if ("M".equalsIgnoreCase(userSession.getGender())) {
        brazeUser.setGender(Gender.MALE);
      } else if ("F".equalsIgnoreCase(userSession.getGender())) {
        brazeUser.setGender(Gender.FEMALE);
      } else {
        brazeUser.setGender(Gender.OTHER);
      }
    }
  }

  /**
   * Unset all of our push tags from the user attributes.
   */
  public static void unregister() {
    // Only the Braze attribute is cleared; the session's tags are left as they are.
    BrazeUser brazeUser = braze.getCurrentUser();
    if (brazeUser != null) {
      brazeUser.unsetCustomUserAttribute("push_topics");
    }

    AnalyticsTracker.getInstance().logEventWithUser("notification_unregister", new Bundle());
  }
}
