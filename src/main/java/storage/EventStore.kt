/*
 * Keeps analytics events in the SQLite events table and moves them through a status cycle. Rows
 * are inserted pending (status 0), and takePendingEvents claims them by setting status 1. Callers
 * then either remove them with deleteEvents or return them to pending with markFailedForRetry,
 * which bumps retry_count and drops rows past the configured limit. Each method works on a
 * database the caller passes in.
 */
package storage

import android.content.ContentValues
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import app.analytics.tracking.AnalyticsManager
import model.EventPayload

/**
 * Internal helpers to manage the SQLite event store.
 */
internal object EventStore {

    /**
     * Deletes events that exceeded the max retry count.
     */
    fun deleteExceededRetries(db: SQLiteDatabase) {
        // A row is removed only when retry_count is strictly greater than the limit: with a limit
        // of 3, a row reaching 4 is deleted while one at 3 stays.
        val maxRetries = AnalyticsManager.config().maxRetryCount()
        val whereClause = "retry_count > ?"
        val whereArgs = arrayOf(maxRetries.toString())
        val deleted = db.delete("events", whereClause, whereArgs)
        AnalyticsManager.logger()?.log("removed $deleted events for exceeding max retry count ${AnalyticsManager.config().maxRetryCount()}")
    }

    /**
     * Increases retry count of given events so they are retried later.
     */
    fun markFailedForRetry(
        db: SQLiteDatabase,
        payloadPrimaryKeys: Collection<Number>
    ) {
        AnalyticsManager.logger()?.log("updated ${payloadPrimaryKeys.size} failed events for retry")
        val primaryKeyStrings = payloadPrimaryKeys.joinToString()
        // Ids are joined with ", ", so keys [4, 7] give "_id IN (4, 7)". Status 0 makes the rows
        // pending again for the next takePendingEvents.
        db.execSQL("UPDATE events SET status = 0, retry_count = (retry_count + 1) WHERE _id IN ($primaryKeyStrings)")
        deleteExceededRetries(db)
    }

    /**
     * Counts the events that are pending processing.
     */
    fun countPending(db: SQLiteDatabase): Int {
        val selection = "status = ? "
        val selectionArgs = arrayOf("0")

        // Counts by reading the whole result cursor, which use closes afterwards.
        db.query("events", null, selection, selectionArgs, null, null, null,)
            .use { return it.count }
    }

    /**
     * Marks events as in process and retrieves them.
     */
    fun takePendingEvents(db: SQLiteDatabase): List<EventPayload> {
        val projection = arrayOf(
            "_id",
            "stream",
            "payload"
        )
        val selection = "status = ? "
        val selectionArgs = arrayOf("0")

        val result: MutableList<EventPayload> = ArrayList()
        var cursor: Cursor? = null
        try {
            // The select and the status update share one transaction. If anything throws before
            // setTransactionSuccessful, endTransaction rolls back the claim and the rows stay
            // pending.
            db.beginTransaction()
            cursor = db.query("events", projection, selection, selectionArgs, null, null, null,)
            val idIdx = cursor!!.getColumnIndexOrThrow("_id")
            val streamIdx = cursor.getColumnIndexOrThrow("stream")
            val payloadIdx = cursor.getColumnIndexOrThrow("payload")
            while (cursor.moveToNext()) {
                val id = cursor.getLong(idIdx)
                val stream = cursor.getString(streamIdx)
                val payload = cursor.getString(payloadIdx)
                result.add(EventPayload(id, stream, payload))

            }
            // Events whose primaryKey() is null are still returned but are not marked in process.
            val updateIds = result.mapNotNull { it.primaryKey() }
            updateStatus(db, 1, updateIds)
            db.setTransactionSuccessful()
        } finally {
            db.endTransaction()
            if (cursor != null && !cursor.isClosed) {
                cursor.close()
            }
        }
        return result
    }

    /**
     * Inserts an event into the DB.
     */
    internal fun insertEvent(db: SQLiteDatabase, payload: EventPayload) {
        val values = ContentValues()
        values.put("stream", payload.stream())
        values.put("payload", payload.json().toString())
        // status and retry_count are left out, so their table defaults of 0 make the new row
        // pending.
        db.insert("events", null, values)
    }

    /**
     * Deletes events from DB.
     */
    internal fun deleteEvents(db: SQLiteDatabase, payloadPrimaryKeys: Collection<Number>) {
        val whereClause =
            "_id IN (" + payloadPrimaryKeys.map { '?' }.joinToString() + ")"
        val whereArgs = payloadPrimaryKeys.map { it.toLong().toString() }.toTypedArray()
        val rows = db.delete("events", whereClause, whereArgs)
        AnalyticsManager.logger()?.log("processed event count $rows")
    }

    /**
     * Sets the status of the given events.
     */
    fun updateStatus(
        db: SQLiteDatabase,
        status: Int,
        payloadPrimaryKeys: Collection<Number>
    ) {
        val primaryKeyStrings = payloadPrimaryKeys.joinToString()
        // Note these should be row params and primaryKeyStrings should be an array
        db.execSQL("UPDATE events SET status = ${status} WHERE _id IN ($primaryKeyStrings)")
    }
}
