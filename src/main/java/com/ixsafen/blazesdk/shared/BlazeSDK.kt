/*
 * Holds the SDK's process-wide state in one object and starts it in two steps. attach keeps the
 * application and sets up lifecycle tracking and the local stores. init then stores the API key
 * and caching level, builds the analytics clients and, on a background scope, loads the
 * configuration and the user session. isInitialized depends only on the stored API key, so init
 * and setExternalUserId both branch on it. Host callbacks are posted to the main thread through
 * one handler, and background work runs on a supervised IO scope whose failures go to the global
 * catcher.
 */
package com.ixsafen.blazesdk.shared

import android.app.Application
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.Log
import analytics.api.AnalyticsHolder
import androidx.annotation.Keep
import app.action.PlayerAction
import app.config.model.ConfigurationType
import app.datastore.BlazeDataStore
import app.init.updateExternalUserId
import androidx.lifecycle.ProcessLifecycleOwner
import app.lifecycle.ActivityTracker
import app.lifecycle.AppLifecycleObserver
import app.lifecycle.SessionInitializer
import app.sync.UserActivitySync
import com.ixsafen.blazesdk.database.BlazeDatabase
import globals.SdkGlobals
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch
import com.ixsafen.blazesdk.ads.custom_native.BlazeGoogleCustomNativeAdsHandler
import com.ixsafen.blazesdk.delegates.BlazePlayerEntryPointDelegate
import com.ixsafen.blazesdk.delegates.BlazeSDKDelegate
import com.ixsafen.blazesdk.networking.BlazeNetworkClient
import com.ixsafen.blazesdk.prefetch.models.BlazeCachingLevel
import com.ixsafen.blazesdk.shared.models.BlazeLayoutDirection
import com.ixsafen.blazesdk.shared.results.AlreadyInitializedError
import com.ixsafen.blazesdk.shared.results.BlazeResult
import com.ixsafen.blazesdk.shared.results.InvalidApiKeyError

/**
 * The SDK's core object: its start (API key, caching level), the host application, the external
 * user id, and the SDK-wide settings and catcher of failures that the players read.
 */
@Keep
object BlazeSDK {

    /** Every failure inside the SDK ends here: logged, and kept from crashing the host app. */
    @get:JvmName("getGlobalThrowableCatcher\$blazesdk_release")
    val globalThrowableCatcher: (Throwable, String?) -> Unit = { throwable, message ->
        Log.e("BlazeSDK", message ?: throwable.message ?: throwable.javaClass.simpleName, throwable)
    }

    /**
     * The property's getter is renamed on the JVM, so this function can take the plain getter name
     * without a signature clash; both return the same lambda.
     */
    fun getGlobalThrowableCatcher(): (Throwable, String?) -> Unit = globalThrowableCatcher

    /** The host application, set when the SDK is attached to it. */
    @get:JvmName("getApplication\$blazesdk_release")
    var application: Application? = null
        private set

    fun getApplication(): Application? = application

    @get:JvmName("getCachingLevel\$blazesdk_release")
    var cachingLevel: BlazeCachingLevel = BlazeCachingLevel.DEFAULT
        private set

    fun getCachingLevel(): BlazeCachingLevel = cachingLevel

    var sdkDelegate: BlazeSDKDelegate? = null

    /** The followed entities of a host app that follows entities; null while the host sets none. */
    var followEntitiesInternal: app.follow.FollowEntitiesManager? = null

    /** The host app's listener to the players opened from its entry points. */
    var playerEntryPointDelegate: BlazePlayerEntryPointDelegate? = null

    var doNotTrack: Boolean = false

    var disableAnalytics: Boolean = false

    var forceLayoutDirection: BlazeLayoutDirection? = null

    /** What the host app hands the players' interactions. */
    val hostingAppContext = HostingAppContext()

    /** Asks the open player activities to close; each one decides whether the request is for it. */
    val dismissPlayerEventFlow = MutableSharedFlow<PlayerAction>(extraBufferCapacity = 8)

    /** The host app's custom native ads; null shows none. */
    var googleCustomNativeAdsHandler: BlazeGoogleCustomNativeAdsHandler? = null

    /**
     * Lazy, so the main Looper is looked up only on first use; every host callback from init is
     * posted through it.
     */
    private val mainHandler by lazy { Handler(Looper.getMainLooper()) }

    /** Where the SDK's own background work runs; failures go to [globalThrowableCatcher]. */
    private val sdkScope by lazy {
        // SupervisorJob keeps one failed launch from cancelling the scope's other work, and the
        // handler passes uncaught failures to the catcher with no message.
        CoroutineScope(SupervisorJob() + Dispatchers.IO + CoroutineExceptionHandler { _, t -> globalThrowableCatcher(t, null) })
    }

    /**
     * Non-null only after a successful init; isInitialized reads nothing else.
     */
    private var apiKey: String? = null

    /** Where the short-video backend is; read when [init] builds the SDK's network client. */
    var baseUrl: String = "https://sdk-api.example/v1/"

    /** The external user id the host app set; null while logged out. */
    var externalUserId: String? = null
        private set

    fun getApiKey(): String? = apiKey

    /**
     * True from the moment init stores the key, before the background start completes.
     */
    val isInitialized: Boolean
        get() = apiKey != null

    /**
     * Attaches the SDK to the host application: keeps it and tracks its activities. Called once
     * per process, before [init].
     */
    fun attach(application: Application) {
        // A second attach is ignored, even with a different application, so the callbacks and
        // observer are registered only once.
        if (this.application != null) return
        this.application = application
        // ActivityTracker follows the activity lifecycle so it can supply the current activity
        // used by getCurrActivityOrApplicationContext.
        application.registerActivityLifecycleCallbacks(ActivityTracker)
        ProcessLifecycleOwner.get().lifecycle.addObserver(AppLifecycleObserver)
        BlazeDataStore.initialize(application)
        BlazeDatabase.initialize(application)
    }

    /** The activity on screen, else the application. */
    fun getCurrActivityOrApplicationContext(): Context? = ActivityTracker.currentActivity ?: application

    /**
     * Starts the SDK with the host app's API key. A second call, or a blank key, fails through
     * [errorBlock]; on success [completionBlock] runs on the main thread.
     */
    @JvmOverloads
    fun init(
        apiKey: String,
        cachingLevel: BlazeCachingLevel = BlazeCachingLevel.DEFAULT,
        completionBlock: () -> Unit = {},
        errorBlock: (BlazeResult.Error) -> Unit = {},
    ) {
        // The already-initialized check comes first, so a second call with a blank key still
        // reports AlreadyInitializedError.
        val error = when {
            isInitialized -> AlreadyInitializedError()
            apiKey.isBlank() -> InvalidApiKeyError()
            else -> null
        }
        if (error != null) {
            // Errors are posted rather than called inline, so errorBlock always runs later on the
            // main thread, even when init is called there.
            mainHandler.post { errorBlock(error.build()) }
            return
        }
        // The key is stored before the background start, so a second init made during that start
        // already fails as already initialized.
        this.apiKey = apiKey
        this.cachingLevel = cachingLevel
        // baseUrl is read here, so it must be set before init to reach the client built now.
        AnalyticsHolder.createAll(BlazeNetworkClient.create(baseUrl))
        sdkScope.launch {
            // The remote configuration and the SDK user session come first; calls that wait for
            // the session are released once both are done, reachable backend or not.
            try {
                SdkGlobals.initialize(listOf(ConfigurationType.SDK_CONFIGURATIONS, ConfigurationType.LOGGER_CONFIGURATIONS))
                SessionInitializer.initializeDependencies(prefix = apiKey)
            } finally {
                // Completed in finally so waiting calls are released even when configuration or
                // session setup throws; such a throw then skips completionBlock and reaches the
                // scope's handler.
                SessionInitializer.primaryJob.complete(Unit)
                SessionInitializer.secondaryJob.complete(Unit)
            }
            mainHandler.post { completionBlock() }
        }
    }

    /**
     * Links the host app's user to the SDK; null clears it (logout). Blank ids count as null.
     */
    fun setExternalUserId(externalUserId: String?) {
        // For example, "  " is stored as null and "u7" as "u7"; the value is kept even before
        // init.
        this.externalUserId = externalUserId?.takeIf { it.isNotBlank() }
        // Before init only the local value changes, and nothing is sent to the backend.
        if (!isInitialized) return
        // A cleared id is sent as an empty string to the update call.
        val id = this.externalUserId.orEmpty()
        sdkScope.launch { updateExternalUserId(id) { result -> Log.i("BlazeSDK", "External user id update: $result") } }
    }

    /** Reloads what the backend knows of the user (seen and liked content) into the device's store. */
    fun refreshWidgetAndGetUserData() {
        // Runs on the SDK scope without waiting; failures go to the catcher, and callers get no
        // result.
        sdkScope.launch { UserActivitySync.processUserActivity() }
    }

    /**
     * The id the SDK stores for a host app's user id: the id prefixed with the API key, so two
     * host apps sharing a user id never share the SDK user.
     */
    fun getModifiedProposedExternalUserID(proposedId: String): String = "${apiKey.orEmpty()}_$proposedId"
}
