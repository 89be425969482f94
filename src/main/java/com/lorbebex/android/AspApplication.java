/*
 * An Application subclass that sets up the app's SDKs at startup and exposes process-wide services
 * through a static instance. onCreate sets up Firebase with analytics collection off, then Braze,
 * the lifecycle callbacks, the data loader, Mobile Ads, the ad tags and casting. Under Robolectric
 * it stops there; otherwise it goes on to Facebook, analytics tracking, the comScore
 * configuration, auth tokens, the Braze user and the stories SDK. initSdks, called separately,
 * switches Firebase collection on and starts comScore and Lytics, once per process. The nested
 * ForegroundTracker records the starts and stops of SingleActivity and broadcasts "foreground"
 * changes through the PropertyChangeSupport passed to BrazeHelper.
 */
package com.lorbebex.android;

import com.google.firebase.FirebaseApp;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.Log;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.multidex.MultiDex;

import analytics.AnalyticsTracker;
import analytics.ImageCaches;
import analytics.LyticsTracker;
import analytics.ServiceDataLoader;
import analytics.SurfDataReader;

import com.braze.BrazeActivityLifecycleCallbackListener;
import com.braze.support.BrazeLogger;
import com.comscore.Analytics;
import com.comscore.PublisherConfiguration;
import com.facebook.FacebookSdk;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.cast.CastMediaControlIntent;
import com.garlavo.android.chromecast.NLCast;
import com.garlavo.android.chromecast.NLCastConfiguration;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.lorbebex.activities.SingleActivity;

import app.ui2.AdTags;
import app.ui2.BrazeHelper;

import app.content.UserSession;

import app.auth.AuthTokens;

import java.beans.PropertyChangeSupport;
import java.util.List;
import java.util.Locale;

import app.userstories.BlazeSdkInitializer;
import app.userstories.UserStoriesSdk;

import app.common.HttpRequests;

public class AspApplication extends BaseApplication implements HttpRequests.ConnectionListener {
  private static final String TAG = "AspApplication";
  /**
   * Set by initSdks and never cleared; isAnalyticsStarted reports it.
   */
  private static boolean analyticsStarted;
  /**
   * Guards initSdks so that its body runs at most once per process.
   */
  private static boolean sdkInitialized;

  /**
   * The override that getLocale returns; null means the device default is used.
   */
  protected Locale locale = null;

  protected ServiceDataLoader appComponent;
  /**
   * Receives the onNoConnection and setLoading calls; while it is null, those calls are dropped.
   */
  protected HttpRequests.ConnectionListener listener;

  protected AdTags appServices;
  private Bundle extras;

  /**
   * Assigned in onCreate; read by getInstance and by its alias c.
   */
  protected static AspApplication instance;
  // Event source used to broadcast the app foreground/background state.
  private PropertyChangeSupport propertyChangeSupport = new PropertyChangeSupport(this);
  /**
   * The elapsedRealtime of the last SingleActivity stop, or -1 before the first stop.
   */
  private long foregroundTimestamp = -1;
  private boolean inForeground;

  public static void logInfo(String tag, String message) {
  }

  /**
   * Written to Android's log at error priority; e routes here too.
   */
  public static void logError(String tag, String message) {
    Log.e(tag, message);
  }

  public static void logWarning(String tag, String message) {
  }

  // Older names of the log calls above.
  public static void log(String tag, String message) {
    logInfo(tag, message);
  }

  public static void logDebug(String tag, String message) {
    logInfo(tag, message);
  }

  public static void logVerbose(String tag, String message) {
    logInfo(tag, message);
  }

  public static void a(String tag, String message) {
    logInfo(tag, message);
  }

  public static void d(String tag, String message) {
    logInfo(tag, message);
  }

  public static void e(String tag, String message) {
    logError(tag, message);
  }

  public static AspApplication c() {
    return getInstance();
  }

  public static AspApplication getInstance() {
    // The exception is caught right here, so a caller that runs before the instance is set gets
    // null and a printed stack trace, not a throw.
    try {

      if (instance == null) {
        throw new IllegalStateException("Application Context Not Created!");
      }
    } catch (RuntimeException e) {
      e.printStackTrace();
    }
    return instance;
  }

  /**
   * Initializes the Comscore analytics object ready to start tracking
   */
  public static void initAnalytics() {
    PublisherConfiguration myPublisherConfig = new PublisherConfiguration.Builder()
        .publisherId("YOUR_COMSCORE_PUBLISHER_ID").build();
    // Adds a publisher client to comScore's configuration; Analytics.start in initSdks is what
    // begins tracking.
    Analytics.getConfiguration().addClient(myPublisherConfig);
  }

  /**
   * Initializes the Facebook SDK.
   */
  public static void initFacebook(Context context, FacebookSdk.InitializeCallback callback) {
    // If the SDK is already initialized, the callback runs at once, synchronously, and the id,
    // token and API version are not set again.
    if (FacebookSdk.isInitialized()) {
      if (callback != null) {
        callback.onInitialized();
      }
      return;
    }
    // The app id and client token come from string resources and are both set before
    // sdkInitialize.
    String applicationId = context.getString(R.string.facebook_app_id);
    String clientToken = context.getString(R.string.facebook_client_token);
    FacebookSdk.setApplicationId(applicationId);
    FacebookSdk.setClientToken(clientToken);
    FacebookSdk.setGraphApiVersion("v21.0");
    if (callback != null) {
      FacebookSdk.sdkInitialize(context, callback);
    } else {
      FacebookSdk.sdkInitialize(context);
    }
  }

  /**
   * Start lytics tracking session
   */
  public static void initTracking(Context context) {
    // Fetch singleton instance of the Tracker
    LyticsTracker.getInstance(context, "YOUR_LYTICS_API_KEY");
  }

  /**
   * The flag is set before any work, so repeated calls are no-ops and a call that fails part way
   * is not retried.
   */
  public static void initSdks(Context context) {
    if (sdkInitialized) {
      return;
    }
    sdkInitialized = true;
    // Firebase collection, switched off in onCreate, is turned on here.
    FirebaseAnalytics.getInstance(context).setAnalyticsCollectionEnabled(true);
    AnalyticsTracker.fetchAdvertisingId(context);
    analyticsStarted = true;
    //Comscore
    Analytics.start(context);
    // Lytics
    initTracking(context);
  }

  public static boolean isAnalyticsStarted() {
    return analyticsStarted;
  }

  public static boolean isRunningUnderTest() {
    // Robolectric reports this string as the build fingerprint; the check skips MultiDex and the
    // second half of onCreate.
    return "robolectric".equals(Build.FINGERPRINT);
  }

  public void setLocale(Locale newLocale) {
    locale = newLocale;
  }

  public void setExtras(Bundle extras) {
    this.extras = extras;
  }

  @Override
  public void onNoConnection() {
    if (listener != null) {
      listener.onNoConnection();
    }
  }

  @Override
  protected void attachBaseContext(Context base) {
    super.attachBaseContext(base);
    if (!isRunningUnderTest()) {
      // MultiDex.install runs only outside Robolectric.
      MultiDex.install(this);
    }
  }

  @Override
  public void setLoading(boolean showSpinner) {
    if (listener != null) {
      listener.setLoading(showSpinner);
    }
  }

  /**
   * Return tracker instance
   *
   * @return tracker object
   */

  public synchronized AnalyticsTracker getTracker() {
    // Returns the tracker singleton; the method is synchronized on the application instance.
    return AnalyticsTracker.getInstance();
  }

  /**
   *
   * @return milliseconds since the main activity was last stopped, or -1 if it has not been stopped yet.
   */
  public long getForegroundElapsedMillis() {
    // Example: a stop at elapsedRealtime 50000 and a call at 80000 give 30000. elapsedRealtime
    // keeps counting during deep sleep and ignores changes to the wall clock.
    if (foregroundTimestamp < 0) {
      return -1;
    } else {
      return SystemClock.elapsedRealtime() - foregroundTimestamp;
    }
  }

  @Override
  public void onCreate() {
    super.onCreate();
    FirebaseApp.initializeApp(getApplicationContext());
    // Collection starts out disabled; initSdks enables it.
    FirebaseAnalytics.getInstance(getApplicationContext()).setAnalyticsCollectionEnabled(false);
    BrazeLogger.setLogLevel(Log.VERBOSE);
    // BrazeHelper gets the same PropertyChangeSupport that ForegroundTracker fires on, so its
    // listeners see the foreground changes.
    BrazeHelper.initialize(getApplicationContext(), propertyChangeSupport);
    registerActivityLifecycleCallbacks(new BrazeActivityLifecycleCallbackListener(true, true));
    // Braze's callbacks are registered before ForegroundTracker, and the analytics tracker's come
    // after both, only outside tests.
    registerActivityLifecycleCallbacks(new ForegroundTracker());

    // Assigned only after Firebase and Braze setup; getInstance returns null if called during
    // those steps.
    instance = this;
    appComponent = new ServiceDataLoader(new SurfDataReader());

    // The completion callback is empty, so nothing waits for Mobile Ads to finish initializing.
    MobileAds.initialize(this, initializationStatus -> {
    });

    appServices = new AdTags();

    // Allow vector drawable inflation from resources.
    AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);

    // The cast library's start: it hands its configuration to the cast options provider that the
    // manifest names, which the cast framework reads when the players ask for it.
    NLCast.getManager().init(this, new NLCastConfiguration.Builder(CastMediaControlIntent.DEFAULT_MEDIA_RECEIVER_APPLICATION_ID).build());

    // Under Robolectric everything below is skipped, including Facebook and comScore setup and the
    // restoring of auth and the Braze user.
    if (isRunningUnderTest()) {
      return;
    }

    initFacebook(getApplicationContext(), null);

    // Track Activity lifecycle events
    registerActivityLifecycleCallbacks(AnalyticsTracker.getInstance().getLifecycleCallbacks());

    // instance is already set at this point, so getInstance returns this object.
    getInstance().getTracker().setAppName();
    initAnalytics();
    AuthTokens.loadAuthToken();
    // The signed-in user is passed to Braze only when a saved session exists.
    if (UserSession.hasSession(this)) {
      BrazeHelper.setUser(UserSession.restoreSession(this));
    }

    // Initialize the stories SDK with its API key
    UserStoriesSdk.init(BlazeSdkInitializer.create("YOUR_BLAZE_API_KEY"));

  }

  @Override
  public void onTrimMemory(int level) {
    super.onTrimMemory(level);
    // TRIM_MEMORY_UI_HIDDEN and the higher background levels clear the image cache; the lower
    // TRIM_MEMORY_RUNNING levels keep it.
    if (level >= TRIM_MEMORY_UI_HIDDEN) {
      ImageCaches.clearImageCache();
    }
  }

  public ServiceDataLoader getAppComponent() {
    return appComponent;
  }

  // Older names of the one data loader.
  public ServiceDataLoader getServiceDataLoader() {
    return appComponent;
  }

  public ServiceDataLoader getDataManager() {
    return appComponent;
  }

  public ServiceDataLoader getHttpRequests() {
    return appComponent;
  }

  public AdTags getAdManager() {
    return appServices;
  }

  public AnalyticsTracker getAnalyticsTracker() {
    return getTracker();
  }

  /**
   * True between SingleActivity's start and stop.
   */
  public boolean isInForeground() {
    return inForeground;
  }

  /**
   * Return language of the device
   *
   * @return Locale
   */

  public Locale getLocale() {
    if (locale != null) {
      return locale;
    } else {
      return Locale.getDefault();
    }
  }

  public boolean isMainProcess() {
    Context ctx = getApplicationContext();
    ActivityManager am = (ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE);
    List<ActivityManager.RunningAppProcessInfo> procInfos = am.getRunningAppProcesses();
    if (procInfos == null) {
      // A null list is returned if the app does not have permission to read running processes.
      return false;
    }
    String mainProc = ctx.getPackageName();
    for (ActivityManager.RunningAppProcessInfo procInfo : procInfos) {
      // Only a foreground entry named after the package counts, so a main process that is running
      // in the background also gives false.
      if (procInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
          && procInfo.processName.equals(mainProc)) {
        return true;
      }
    }
    return false;
  }

  /**
   * @return whether the app has been foregrounded in the last 3 min
   */
  public boolean isRecentlyForegrounded() {
    long elapsed = getForegroundElapsedMillis();
    // Example: a stop 100000 ms ago gives true, one 200000 ms ago gives false, and -1 before any
    // stop gives false; 180000 ms is three minutes.
    return elapsed >= 0 && elapsed <= 180000;
  }

  public void setListener(HttpRequests.ConnectionListener listener) {
    // Replaces any earlier listener, so only one listener receives the forwarded callbacks.
    this.listener =  listener;
  }

  // Nested Classes
  private class ForegroundTracker extends Object
      implements ActivityLifecycleCallbacks {

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {

    }

    @Override
    public void onActivityStarted(Activity activity) {
      AspApplication.logInfo(TAG, "AspApplication: onActivityStopped:" + activity.getClass().getSimpleName());
      // Only SingleActivity counts toward the foreground state; other activities are ignored.
      if (activity instanceof SingleActivity) {
        inForeground = true;
        // The old and new values are constants, so an event fires on every SingleActivity start,
        // even when the app is already in the foreground.
        propertyChangeSupport.firePropertyChange("foreground", false, true);
      }
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
      AspApplication.logInfo(TAG, "AspApplication: onActivityStopped:" + activity.getClass().getSimpleName());
      if (activity instanceof SingleActivity) {
        // getForegroundElapsedMillis measures from this stop time.
        foregroundTimestamp = SystemClock.elapsedRealtime();
        inForeground = false;
        propertyChangeSupport.firePropertyChange("foreground", true, false);
      }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
  }
}
