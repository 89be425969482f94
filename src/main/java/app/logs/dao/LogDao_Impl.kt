/*
 * Implements the log store over a SupportSQLiteDatabase that the lambda supplies again on each
 * call. insertLogs writes a batch in one transaction. getLogs reads the highest-priority rows back
 * as BlazeLogLocal objects. deleteLogs removes rows by id, so a list read earlier can be passed
 * back to delete exactly those rows. Levels are stored by enum name and read back with valueOf, so
 * renaming a LogLevel constant breaks reading rows already stored.
 */
package app.logs.dao

import android.content.ContentValues
import android.database.sqlite.SQLiteDatabase
import androidx.sqlite.db.SupportSQLiteDatabase
import app.logging.level.LogLevel
import com.ixsafen.blazesdk.logger.local.BlazeLogLocal

/**
 * LogDao written by hand over BlazeDatabase's SQLite connection (no Room annotation processor
 * runs in this build); the ordering query is LogDao's own.
 */
class LogDao_Impl(private val db: () -> SupportSQLiteDatabase) : LogDao() {
    override suspend fun insertLogs(logs: Array<BlazeLogLocal>) {
        val d = db()
        // The whole batch shares one transaction: if any insert throws, endTransaction runs
        // without setTransactionSuccessful and every row is rolled back.
        d.beginTransaction()
        try {
            logs.forEach { log ->
                d.insert(
                    "blaze_logs",
                    SQLiteDatabase.CONFLICT_ABORT,
                    ContentValues().apply {
                        put("id", log.id)
                        put("schema_version", log.schemaVersion)
                        put("event", log.event)
                        put("level", log.eventLevel.name)
                        put("reporting_timestamp", log.reportingTimestamp)
                        // Booleans are stored as 1 or 0 and read back as non-zero.
                        put("is_immediate", if (log.isImmediate) 1 else 0)
                        put("synced", if (log.synced) 1 else 0)
                    },
                )
            }
            d.setTransactionSuccessful()
        } finally {
            d.endTransaction()
        }
    }

    /**
     * Rows come back with immediate logs first, then by severity from CRITICAL down to DEBUG (any
     * other level comes last), then oldest first. For example, an immediate DEBUG log comes before
     * a non-immediate CRITICAL one. At most limit rows are returned.
     */
    override suspend fun getLogs(limit: Int): List<BlazeLogLocal> = db().query(
        """
        SELECT id, schema_version, event, level, reporting_timestamp, is_immediate, synced FROM blaze_logs 
        ORDER BY 
            is_immediate DESC,
            CASE level 
                WHEN 'CRITICAL' THEN 1 
                WHEN 'ERROR' THEN 2 
                WHEN 'WARN' THEN 3 
                WHEN 'INFO' THEN 4 
                WHEN 'DEBUG' THEN 5 
                ELSE 6 
            END ASC,
            reporting_timestamp ASC
        LIMIT ?
        """,
        arrayOf<Any?>(limit),
    ).use { c ->
        buildList {
            while (c.moveToNext()) {
                add(
                    BlazeLogLocal(
                        id = c.getString(0),
                        schemaVersion = c.getString(1),
                        event = c.getString(2),
                        eventLevel = LogLevel.valueOf(c.getString(3)),
                        reportingTimestamp = c.getString(4),
                        isImmediate = c.getInt(5) != 0,
                        synced = c.getInt(6) != 0,
                    ),
                )
            }
        }
    }

    override suspend fun deleteLogs(logs: List<BlazeLogLocal>) {
        // Nothing to delete means no statement runs.
        if (logs.isEmpty()) return
        // One placeholder per log, bound to the ids in the same order; three logs give "IN
        // (?,?,?)".
        db().execSQL(
            "DELETE FROM blaze_logs WHERE id IN (${logs.joinToString(",") { "?" }})",
            logs.map { it.id }.toTypedArray<Any?>(),
        )
    }
}
