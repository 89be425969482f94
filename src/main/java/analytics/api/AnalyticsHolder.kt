package analytics.api

import com.ixsafen.blazesdk.analytics.AnalyticsApi
import com.ixsafen.blazesdk.app_configurations.apis.AppConfigurationApi
import com.ixsafen.blazesdk.logger.LoggerApi
import com.ixsafen.blazesdk.user_activity.UserActivityApi
import com.ixsafen.blazesdk.user_management.UserManagementApi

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
}
