/*
 * Every switch returns true unconditionally, so callers that check them always include the
 * optional payload parts.
 */
package app.ui3

/**
 * Switches of the optional parts of the players' analytics payloads: custom props, video
 * metadata and media urls. The SDK's remote configuration carries no switch for them, so they
 * are all on.
 */
object ExperimentFlags {
    fun isEnabled(): Boolean = true

    fun isAnalyticsEnabled(): Boolean = true

    fun isVideoMetadataEnabled(): Boolean = true
}
