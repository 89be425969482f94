/*
 * Uploads logs that meet the remote minimum level one at a time, and stores the others in the
 * local database marked unsynced. processLogs is the entry point and sends each log either to
 * uploadLog or to saveLog. uploadLog serializes the log, parses it into a Gson JsonObject and
 * sends it as a one-item list through ApiErrorMapper.safeApiCall. If the response is an error
 * other than unprocessable-entity, the log is stored locally with synced set to true.
 */
package app.logsync

import com.ixsafen.blazesdk.database.BlazeDatabase
import com.ixsafen.blazesdk.logger.local.BlazeLogLocal
import com.ixsafen.blazesdk.logger.models.BlazeLog
import com.google.gson.Gson
import com.google.gson.JsonObject
import app.remote.errors.RemoteErrorBase
import app.remote.errors.RemoteResponseSuccess
import app.remote.errors.UnprocessableEntityHttpErrorRemote
import api2.ApiErrorMapper
import serialization.EventSerializer
import globals.SdkGlobals
import analytics.api.AnalyticsHolder

object LogUploader {
    suspend fun uploadLog(log: BlazeLog) {
        val serializedEvent = EventSerializer.serialize(log)
        val jsonElement = Gson().fromJson(serializedEvent, JsonObject::class.java)
        val list = listOf(jsonElement)
        list.toString()
        val result =
            ApiErrorMapper.safeApiCall {
                AnalyticsHolder.loggerApi?.sendLogs(list)
            }
        when (result) {
            is RemoteErrorBase -> {
                // An unprocessable-entity error drops the log without storing it. Any other
                // RemoteErrorBase stores it.
                if (result !is UnprocessableEntityHttpErrorRemote) {
                    saveLog(log, true)
                }
            }
            is RemoteResponseSuccess -> {
            }
        }
    }

    private suspend fun saveLog(
        log: BlazeLog,
        synced: Boolean,
    ) {
        val serializedEventAsStr = EventSerializer.serialize(log)
        val serializedEventAsLocalEntity =
            serializedEventAsStr?.let {
                BlazeLogLocal(
                    schemaVersion = log.apiSchemeVersion,
                    event = it,
                    eventLevel = log.logLevel,
                    reportingTimestamp = log.metadata[BlazeLog.REPORTING_TIMESTAMP] as? String,
                    synced = synced,
                )
            }
        // Nothing is inserted if serialization gives null or if BlazeDatabase.instance() is null.
        serializedEventAsLocalEntity?.run { BlazeDatabase.instance()?.loggerDao?.insertLogs(arrayOf(this)) }
    }

    suspend fun processLogs(logs: Array<BlazeLog>) {
        logs.forEach { log ->
            if (SdkGlobals.configHolder
                    ?.remoteLogConfig
                    ?.minLogLevel
                    ?.let { log.logLevel.ordinal >= it.ordinal } == true
            ) {
                uploadLog(log)
            } else {
                log.toString()
                saveLog(log, false)
            }
        }
    }
}
