package app.config.model

import app.logging.level.LogLevel
import com.ixsafen.blazesdk.app_configurations.models.ads.AdsConfig
import experiment.Experiment

/**
 * The SDK's remote configuration, as the backend returns it. Every part may be missing; callers
 * then fall back to their defaults.
 */
data class AppConfiguration(
    val config: SyncConfig? = null,
    val settings: SyncConfig? = null,
    val sdkConfig: AnalyticsConfig? = null,
    val remoteLogConfig: RemoteLogConfig? = null,
    val recommendationsConfigurations: RecommendationsConfig? = null,
    /** The players' ad insertion, which the players read from SdkConfigHolder. */
    val ads: AdsConfig? = null,
    /** The A/B experiments, each user drawn into one variant of each (ExperimentsStore). */
    val experiments: List<Experiment>? = null,
)

/** User-activity sync: whether it runs, whether local data is cleared, and its batch sizes. */
data class SyncConfig(
    val isSyncEnabled: Boolean = false,
    val clearLocalData: Boolean = false,
    val pageLimit: String? = null,
    val momentsLimit: String? = null,
)

/** Analytics upload: the least events worth sending, the batch size and the request timeout. */
data class AnalyticsConfig(
    val minCount: String? = null,
    val batchLimit: String? = null,
    val timeoutSeconds: String? = null,
)

/**
 * Remote logging: on or off, the least level sent, rules that mute identifiers by version, and
 * how stored logs are sent (whether at all, how many at once, the fewest worth a send).
 */
data class RemoteLogConfig(
    val isEnabled: Boolean = false,
    val minLogLevel: LogLevel? = null,
    val rules: List<RemoteLogRule>? = null,
    val isRemoteSyncEnabled: Boolean? = null,
    val batchSize: Int? = null,
    val minSize: Int? = null,
)

data class RemoteLogRule(
    val identifier: String,
    val sdkType: String,
    val minVersion: String? = null,
    val maxVersion: String? = null,
    val excludedVersions: List<String>? = null,
)

/** Which recommendation feeds the backend serves. */
data class RecommendationsConfig(
    val isSupportForYou: Boolean = false,
    val isSupportTrending: Boolean = false,
)
