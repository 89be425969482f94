/*
 * Decides whether a log event may be sent under the remote log configuration, then builds a
 * BlazeLog with session, SDK, device and app metadata and passes it to LogUploader through
 * dispatchOnIO. logMessage runs three checks in order: remote logging must be enabled or unset, no
 * matching rule may exclude the version, and the level must reach the remote minimum. logError
 * fixes the level to ERROR, and the noop methods have empty bodies.
 */
package app.logging

import android.content.res.Resources
import android.os.Build
import globals.SdkGlobals
import app.logging.level.LogLevel
import app.logsync.LogUploader
import app.style.DeviceInfo
import app.version.isVersionEqualTo
import app.version.isVersionInRange
import app.view.dispatchOnIO
import com.ixsafen.blazesdk.logger.models.BlazeLog
import com.ixsafen.blazesdk.shared.BlazeSDK
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import java.util.UUID

internal object BlazeLogger {

    fun logMessage(
        logIdentifier: LogIdentifier,
        logLevel: LogLevel,
        message: () -> Any?
    ) {
        // Validate if identifier should be logged
        val sdkType = DeviceInfo.sdkType()
        val remoteLogConfig = SdkGlobals.configHolder?.remoteLogConfig
        // When there's no config present, default to trash
        if (remoteLogConfig == null || remoteLogConfig.isEnabled) {
            // Only the first rule that matches both the identifier value and the current SDK type
            // is used, so later duplicates are ignored.
            val rule = remoteLogConfig?.rules?.firstOrNull { logRule ->
                (logRule.identifier == logIdentifier.value) && (logRule.sdkType == sdkType)
            }
            val shouldSendBasedOnVersion = rule?.let {
                val version = "1.16.3"
                val isVersionInRange = version.isVersionInRange(it.minVersion, it.maxVersion)
                val excludedVersions = it.excludedVersions
                val isVersionExcluded = excludedVersions?.isNotEmpty() == true && excludedVersions.any { ex ->
                    version.isVersionEqualTo(ex)
                }
                // True means the log is dropped, for example when the version lies outside
                // minVersion..maxVersion or equals any excluded entry. With no matching rule this
                // is false, and the log goes on.
                !isVersionInRange || isVersionExcluded
            } ?: false

            if (shouldSendBasedOnVersion) {
                return
            }
        } else {
            // Remote logging is switched off
            return
        }

        // Validate if there should be any logging based on the remote minimum log level
        val remoteLogMinLevel = SdkGlobals.configHolder?.remoteLogConfig?.minLogLevel
        // A missing config also ends here, because a null minLogLevel drops every log. Levels
        // compare by enum ordinal: a level declared before the minimum is dropped, and an equal
        // one passes.
        if (remoteLogMinLevel == null || logLevel.ordinal < remoteLogMinLevel.ordinal) {
            return
        }

        // The lambda runs only after all checks pass, so a dropped log never builds its message.
        val args = message.invoke()
        // A null or Unit result keeps the default message alone. Any other result is appended
        // after a space: default "Load failed" with 404 gives "Load failed 404".
        val resultMessage = if (args == null || args == Unit) {
            logIdentifier.defaultMessage
        } else {
            "${logIdentifier.defaultMessage} $args"
        }
        val log =
            BlazeLog(message = resultMessage, logLevel = logLevel, logIdentifier = logIdentifier)
        val logMetadata = log.metadata
        // A new formatter is built on each call because SimpleDateFormat is not thread-safe. The
        // timestamp is written at zero UTC offset, with milliseconds.
        val utcTimestampFormatter: SimpleDateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).apply {
            timeZone = TimeZone.getTimeZone("utc")
        }
        val timestamp = utcTimestampFormatter.format(Date())

        logMetadata[BlazeLog.SESSION_ID] = DeviceInfo.sessionId
        logMetadata[BlazeLog.ID] = UUID.randomUUID().toString()
        logMetadata[BlazeLog.SDK_TYPE] = DeviceInfo.sdkType()
        logMetadata[BlazeLog.SDK_VERSION] = DeviceInfo.sdkVersion()
        logMetadata[BlazeLog.API_KEY] = BlazeSDK.getApiKey()
        logMetadata[BlazeLog.DEVICE_TYPE] = DeviceInfo.deviceType
        logMetadata[BlazeLog.DEVICE_BRAND] = Build.BRAND
        logMetadata[BlazeLog.DEVICE_MODEL] = Build.MODEL
        logMetadata[BlazeLog.OPERATING_SYSTEM] = "Android"
        logMetadata[BlazeLog.OPERATING_SYSTEM_VERSION] = DeviceInfo.osVersion()
        // Width and height in pixels are joined by "X", so 1080 by 2400 gives "1080X2400".
        logMetadata[BlazeLog.SCREEN_RESOLUTION] =
            Resources.getSystem().displayMetrics.widthPixels.toString() + "X" + android.content.res.Resources.getSystem().displayMetrics.heightPixels.toString()
        logMetadata[BlazeLog.CONNECTION_TYPE] = DeviceInfo.connectionType()
        logMetadata[BlazeLog.APP_ID] = DeviceInfo.appId
        logMetadata[BlazeLog.APP_VERSION] = DeviceInfo.appVersion
        logMetadata[BlazeLog.REPORTING_TIMESTAMP] = timestamp
        logMetadata[BlazeLog.LOG_IDENTIFIER] = log.logIdentifier.value

        // The upload is handed off only after every metadata field has been set.
        BlazeSDK.dispatchOnIO {
            LogUploader.uploadLog(log)
        }
    }

    /**
     * These bodies are empty, so calling them logs nothing.
     */
    fun noopError() {}

    fun noopWarn() {}

    fun noopInfo() {}

    fun noopDebug() {}

    fun noopCritical() {}

    /**
     * All of logMessage's filtering still applies here.
     */
    fun logError(logIdentifier: LogIdentifier, message: () -> Any?) {
        logMessage(logIdentifier, LogLevel.ERROR, message)
    }

}
