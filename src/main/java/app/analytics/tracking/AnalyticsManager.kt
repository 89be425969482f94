/*
 * Queues events and sends them in batches. identify, track and trackScreen build a JSON event on
 * the caller's thread from the stored identity plus the event's fields; one background thread then
 * stores it, counts the queue and uploads when the queue is full. init must come first: it loads
 * the settings, opens the database and preferences, and schedules periodic uploads on that same
 * thread, which also serves flush.
 */
package app.analytics.tracking

import android.app.Application
import android.content.Context
import android.content.SharedPreferences
import app.analytics.event.AnalyticsEvent
import events.LyticsEvent
import logging.LogLevel
import model.EventPayload
import org.json.JSONArray
import org.json.JSONObject
import storage.EventStore
import storage.EventsDbHelper
import java.net.HttpURLConnection
import java.net.URL
import java.util.UUID
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit

/**
 * The customer-data SDK: events are queued in SQLite (EventStore) with the user's identity and sent
 * to the collect API in batches per stream, when the queue is full, on each interval and on
 * flush(). Screens of activities (and fragments) are tracked once init registers
 * ScreenTrackingCallbacks. All queue work runs on one background thread.
 */
object AnalyticsManager {

    private const val PREFS = "lytics-sdk"
    private const val KEY_IDENTITY = "identity"

    /**
     * One thread runs every insert, count and upload, so two uploads never overlap and events
     * reach the store in enqueue order.
     */
    private val executor = Executors.newSingleThreadScheduledExecutor()
    private var configuration: LyticsConfig? = null
    private lateinit var db: EventsDbHelper
    private lateinit var prefs: SharedPreferences

    var logger: AnalyticsLogger? = null
        private set

    fun logger(): AnalyticsLogger? = logger

    val settings: LyticsConfig
        get() = config()

    /**
     * Before init this throws IllegalStateException, so tracking calls made too early fail on the
     * caller's thread.
     */
    fun config(): LyticsConfig = checkNotNull(configuration) { "AnalyticsManager.init was not called" }

    @Synchronized
    fun init(context: Context, config: LyticsConfig) {
        configuration = config
        // A null logger silences every logger?.log call below.
        logger = if (config.logLevel == LogLevel.NONE) null else AnalyticsLogger()
        db = EventsDbHelper(context.applicationContext)
        prefs = context.applicationContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
        (context.applicationContext as? Application)?.registerActivityLifecycleCallbacks(ScreenTrackingCallbacks())
        // The first upload runs one uploadInterval, in milliseconds, after init, and each later
        // one runs that long after the previous one ends.
        executor.scheduleWithFixedDelay({ upload() }, config.uploadInterval, config.uploadInterval, TimeUnit.MILLISECONDS)
    }

    /** Adds the event's identifiers to the user's identity, and sends it if it asks to. */
    fun identify(event: LyticsEvent) {
        // Before init (no tracking consent yet) there is no identity to add to.
        if (!::prefs.isInitialized) return
        val identity = identity()
        // Identifiers overwrite existing identity keys of the same name, and the merged identity
        // is saved before any event is sent.
        event.identifiers?.forEach { (key, value) -> identity.put(key.toString(), value) }
        prefs.edit().putString(KEY_IDENTITY, identity.toString()).apply()
        if (event.sendEvent) {
            enqueue(event.stream ?: config().defaultStream, event.name, null, event.properties)
        }
    }

    fun track(event: AnalyticsEvent) {
        enqueue(config().defaultStream, null, event.screen, event.properties)
    }

    fun trackScreen(event: AnalyticsEvent) {
        enqueue(config().defaultStream, "sc", event.screen, event.properties)
    }

    /** Sends what is queued now. */
    fun flush() {
        // Before init nothing can have been queued, so the call does nothing.
        if (configuration != null) {
            executor.execute { upload() }
        }
    }

    /** The user's identity: a lasting anonymous id plus what identify added. */
    private fun identity(): JSONObject {
        val identity = JSONObject(prefs.getString(KEY_IDENTITY, null) ?: "{}")
        // The anonymous id is made once and saved at once, so it stays the same across launches
        // while the preferences last.
        if (!identity.has(config().anonymousIdentityKey)) {
            identity.put(config().anonymousIdentityKey, UUID.randomUUID().toString())
            prefs.edit().putString(KEY_IDENTITY, identity.toString()).apply()
        }
        return identity
    }

    private fun enqueue(stream: String, name: String?, screen: String?, properties: Map<*, *>?) {
        val json = identity()
        // Properties go over the identity fields and may replace them; null values become
        // JSONObject.NULL, so the key is kept.
        properties?.forEach { (key, value) -> json.put(key.toString(), value ?: JSONObject.NULL) }
        name?.let { json.put("_e", it) }
        screen?.let { json.put("screen", it) }
        // The timestamp is the enqueue time, not the time the event is stored or sent.
        json.put("_ts", System.currentTimeMillis())
        executor.execute {
            EventStore.insertEvent(db.writableDatabase, EventPayload(stream, json))
            logger?.log("queued event for $stream")
            // Reaching maxQueueSize uploads right away on this thread instead of waiting for the
            // schedule.
            if (EventStore.countPending(db.readableDatabase) >= config().maxQueueSize) {
                upload()
            }
        }
    }

    /** Sends the pending events, one request a stream; failed ones are kept for a retry. */
    private fun upload() {
        val database = db.writableDatabase
        val events = EventStore.takePendingEvents(database)
        // Events are grouped by stream, so each stream gets one request carrying all its pending
        // events.
        for ((stream, batch) in events.groupBy { it.stream() }) {
            val keys = batch.mapNotNull { it.primaryKey() }
            if (post(stream, JSONArray(batch.map { it.json() }))) {
                EventStore.deleteEvents(database, keys)
            } else {
                EventStore.markFailedForRetry(database, keys)
            }
        }
    }

    private fun post(stream: String, body: JSONArray): Boolean {
        val config = config()
        return try {
            // The stream name is appended directly, so collectUrl must end where the stream name
            // belongs.
            val connection = URL(config.collectUrl + stream).openConnection() as HttpURLConnection
            connection.requestMethod = "POST"
            connection.connectTimeout = config.networkRequestTimeout
            connection.readTimeout = config.networkRequestTimeout
            connection.doOutput = true
            connection.setRequestProperty("Content-Type", "application/json")
            connection.setRequestProperty("Authorization", config.apiKey)
            connection.outputStream.use { it.write(body.toString().toByteArray()) }
            val code = connection.responseCode
            connection.disconnect()
            logger?.log("sent ${body.length()} events to $stream: $code")
            // Only a 2xx code counts as sent; any other code, like any exception, makes upload
            // keep the events for retry.
            code in 200..299
        } catch (e: Exception) {
            logger?.log("sending to $stream failed: ${e.message}")
            false
        }
    }
}
