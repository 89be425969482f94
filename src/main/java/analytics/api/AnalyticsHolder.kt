/*
 * Keeps one Retrofit service per backend area in volatile fields, all null until createAll builds
 * them from the SDK's client. Because each field is volatile, a service set on one thread is seen
 * by readers on any other thread without locking. createAll fills the fields one after another, so
 * a reader running during it can find some set and others still null.
 */
package analytics.api

import app.api.BlazeApi
import app.interactions.InteractionApi
import com.ixsafen.blazesdk.analytics.AnalyticsApi
import com.ixsafen.blazesdk.app_configurations.apis.AppConfigurationApi
import com.ixsafen.blazesdk.features.moments.apis.MomentsApi
import com.ixsafen.blazesdk.features.stories.apis.StoriesApi
import com.ixsafen.blazesdk.features.videos.apis.VideosApi
import com.ixsafen.blazesdk.logger.LoggerApi
import com.ixsafen.blazesdk.user_activity.UserActivityApi
import com.ixsafen.blazesdk.user_management.UserManagementApi
import com.ixsafen.blazesdk.widgets.apis.WidgetsApi
import retrofit2.Retrofit

/**
 * The short-video backend's services, set when the SDK builds its network client; null before,
 * and callers then skip the call.
 */
object AnalyticsHolder {
    @Volatile
    var appConfigurationApi: AppConfigurationApi? = null

    @Volatile
    var userManagementApi: UserManagementApi? = null

    @Volatile
    var userActivityApi: UserActivityApi? = null

    @Volatile
    var loggerApi: LoggerApi? = null

    @Volatile
    var api: AnalyticsApi? = null

    @Volatile
    var storiesApi: StoriesApi? = null

    @Volatile
    var videosApi: VideosApi? = null

    @Volatile
    var momentsApi: MomentsApi? = null

    @Volatile
    var widgetsApi: WidgetsApi? = null

    @Volatile
    var interactionApi: InteractionApi? = null

    /** All the feature services in one, as the recommendation strategies take them. */
    @Volatile
    var blazeApi: BlazeApi? = null

    /** Creates every service on the SDK's client; called when BlazeSDK.init builds it. */
    @JvmStatic
    fun createAll(retrofit: Retrofit) {
        // Calling it again replaces every service with one built on the new client.
        appConfigurationApi = retrofit.create(AppConfigurationApi::class.java)
        userManagementApi = retrofit.create(UserManagementApi::class.java)
        userActivityApi = retrofit.create(UserActivityApi::class.java)
        loggerApi = retrofit.create(LoggerApi::class.java)
        api = retrofit.create(AnalyticsApi::class.java)
        storiesApi = retrofit.create(StoriesApi::class.java)
        videosApi = retrofit.create(VideosApi::class.java)
        momentsApi = retrofit.create(MomentsApi::class.java)
        widgetsApi = retrofit.create(WidgetsApi::class.java)
        interactionApi = retrofit.create(InteractionApi::class.java)
        // Set last, so in the first call a reader that sees it non-null also sees every other
        // service set.
        blazeApi = retrofit.create(BlazeApi::class.java)
    }
}
