/*
 * Every method opens the same private SharedPreferences file by name and reads or writes one group
 * of keys, so the values persist across launches and are seen by all callers. Writes use commit,
 * which blocks until the change is on disk. Unset URL and registration-id getters return null,
 * while unset email and password return empty strings. shouldShowRegwall combines these stored
 * flags with whether a session exists and with the regwall setting from the app's SurfDataReader.
 */
package analytics;

import android.content.Context;
import android.content.SharedPreferences;

import com.lorbebex.android.AspApplication;

import app.content.UserSession;

/** Util class for storing/retrieving user signup prefs (email, password, avatar, regwall flags) */
public abstract class UserPrefs {
  public static void clearDeviceRegistration(Context context) {
    // Mode 0 is Context.MODE_PRIVATE. Every method uses the same file name and mode, so changing
    // it in only one place would split the stored values.
    SharedPreferences userPrefs =
        context.getSharedPreferences("com.lorbebex.USER_SIGNUP_PREFERENCES", 0);
    SharedPreferences.Editor userPrefsEditor = userPrefs.edit();

    userPrefsEditor.remove("wslDeviceId");
    userPrefsEditor.remove("gcmRegId");
    // commit writes synchronously on the calling thread, so every setter here blocks until the
    // disk write finishes.
    userPrefsEditor.commit();
  }

  /**
   * Removes email, password and the wi key in one commit, so they are cleared together. The avatar
   * URL, flag URL and w flag are kept.
   */
  public static void clearCredentials(Context context) {
    SharedPreferences userPrefs =
        context.getSharedPreferences("com.lorbebex.USER_SIGNUP_PREFERENCES", 0);
    SharedPreferences.Editor userPrefsEditor = userPrefs.edit();

    userPrefsEditor.remove("email");
    userPrefsEditor.remove("password");
    userPrefsEditor.remove("wi");
    userPrefsEditor.commit();
  }

  public static void setRegwallDisabled(Context context) {
    SharedPreferences userPrefs =
        context.getSharedPreferences("com.lorbebex.USER_SIGNUP_PREFERENCES", 0);
    SharedPreferences.Editor userPrefsEditor = userPrefs.edit();
    userPrefsEditor.putBoolean("disableRegwall", true);
    userPrefsEditor.commit();
  }

  public static String getGcmRegId(Context context) {
    SharedPreferences userPrefs =
        context.getSharedPreferences("com.lorbebex.USER_SIGNUP_PREFERENCES", 0);
    return userPrefs.getString("gcmRegId", null);
  }

  public static String getAvatarUrl(Context context) {
    SharedPreferences userPrefs =
        context.getSharedPreferences("com.lorbebex.USER_SIGNUP_PREFERENCES", 0);
    return userPrefs.getString("avatarUrl", null);
  }

  public static String getCountryFlagUrl(Context context) {
    SharedPreferences userPrefs =
        context.getSharedPreferences("com.lorbebex.USER_SIGNUP_PREFERENCES", 0);
    return userPrefs.getString("countryFlagUrl", null);
  }

  public static String getEmail(Context context) {
    SharedPreferences userPrefs =
        context.getSharedPreferences("com.lorbebex.USER_SIGNUP_PREFERENCES", 0);
    // Returns an empty string, not null, when no email has been stored.
    return userPrefs.getString("email", "");
  }

  public static String getPassword(Context context) {
    SharedPreferences userPrefs =
        context.getSharedPreferences("com.lorbebex.USER_SIGNUP_PREFERENCES", 0);
    return userPrefs.getString("password", "");
  }

  /**
   * Removing the key rather than writing false makes getBoolean fall back to its default of false
   * in shouldShowRegwall.
   */
  public static void clearRegwallDisabled(Context context) {
    SharedPreferences userPrefs =
        context.getSharedPreferences("com.lorbebex.USER_SIGNUP_PREFERENCES", 0);
    SharedPreferences.Editor userPrefsEditor = userPrefs.edit();
    userPrefsEditor.remove("disableRegwall");
    userPrefsEditor.commit();
  }

  /**
   * Reads the w key written by setSignupFlag, and returns false when it was never set.
   */
  public static boolean isSignupFlagSet(Context context) {
    SharedPreferences userPrefs =
        context.getSharedPreferences("com.lorbebex.USER_SIGNUP_PREFERENCES", 0);
    return userPrefs.getBoolean("w", false);
  }

  public static void setAvatarUrl(Context context, String url) {
    SharedPreferences userPrefs =
        context.getSharedPreferences("com.lorbebex.USER_SIGNUP_PREFERENCES", 0);
    SharedPreferences.Editor userPrefsEditor = userPrefs.edit();

    userPrefsEditor.putString("avatarUrl", url);
    userPrefsEditor.commit();
  }

  public static void setCountryFlagUrl(Context context, String url) {
    SharedPreferences userPrefs =
        context.getSharedPreferences("com.lorbebex.USER_SIGNUP_PREFERENCES", 0);
    SharedPreferences.Editor userPrefsEditor = userPrefs.edit();

    userPrefsEditor.putString("countryFlagUrl", url);
    userPrefsEditor.commit();
  }

  public static void setSignupFlag(Context context, boolean flag) {
    SharedPreferences userPrefs =
        context.getSharedPreferences("com.lorbebex.USER_SIGNUP_PREFERENCES", 0);
    SharedPreferences.Editor userPrefsEditor = userPrefs.edit();

    userPrefsEditor.putBoolean("w", flag);
    userPrefsEditor.commit();
  }

  /**
   * Decides in order. An existing session always hides the regwall. Otherwise, if the regwall is
   * enabled it shows unless disableRegwall is set, and if it is disabled it shows only while the w
   * flag is unset. Example: no session, regwall enabled and disableRegwall true give false.
   */
  public static boolean shouldShowRegwall(Context context) {
    if (UserSession.hasSession(context)) {
      return false;
    }
    // The cast assumes the app component's reader is a SurfDataReader; any other type throws
    // ClassCastException.
    boolean regwallEnabled =
        ((SurfDataReader)(AspApplication.getInstance().getAppComponent().getSurfDataReader()))
            .isRegwallEnabled();
    if (regwallEnabled) {
      SharedPreferences userPrefs =
          context.getSharedPreferences("com.lorbebex.USER_SIGNUP_PREFERENCES", 0);
      return !userPrefs.getBoolean("disableRegwall", false);
    } else {
      return !isSignupFlagSet(context);
    }
  }

  /**
   * Both values overwrite earlier ones in a single commit. Passing null for either removes that
   * key, after which getEmail or getPassword returns an empty string.
   */
  public static void setCredentials(Context context, String email, String pass) {
    SharedPreferences userPrefs =
        context.getSharedPreferences("com.lorbebex.USER_SIGNUP_PREFERENCES", 0);
    SharedPreferences.Editor userPrefsEditor = userPrefs.edit();

    userPrefsEditor.putString("email", email);
    userPrefsEditor.putString("password", pass);
    userPrefsEditor.commit();
  }
}
