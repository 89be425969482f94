/*
 * Maps the SDK's local tables to typed reads and writes in hand-written SQL. Each DAO gets a
 * function that returns the open database, and BlazeDao calls it on every access, then wraps
 * cursors, counts and transactions for the subclasses. Flags are stored as 1 or 0 and read back as
 * non-zero. Both analytics queues share one implementation that differs only in table and row
 * type.
 */
package com.ixsafen.blazesdk.database

import android.content.ContentValues
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import androidx.sqlite.db.SupportSQLiteDatabase
import com.ixsafen.blazesdk.analytics.AnalyticsDoNotTrackLocal
import com.ixsafen.blazesdk.analytics.AnalyticsTrackLocal
import com.ixsafen.blazesdk.features.moments.models.local.MomentLikedStatus
import com.ixsafen.blazesdk.features.moments.models.local.MomentViewed
import com.ixsafen.blazesdk.features.stories.models.local.StoryPageStatus
import com.ixsafen.blazesdk.features.videos.models.local.VideoViewed

/*
 * The data access objects of BlazeDatabase, written by hand over its SQLite connection (no Room
 * annotation processor runs in this build). Each call runs on the caller's thread.
 */

/** Base of the DAOs: the open database, and cursor helpers. */
abstract class BlazeDao(private val db: () -> SupportSQLiteDatabase) {
    /**
     * Calls the supplier on every access, so a DAO holds no connection and uses whatever the
     * supplier returns at that moment.
     */
    protected val database: SupportSQLiteDatabase get() = db()

    /**
     * `use` closes the cursor even if the row mapper throws, and a query with no rows gives an
     * empty list.
     */
    protected fun <T> queryList(sql: String, args: Array<Any?> = emptyArray(), row: (Cursor) -> T): List<T> =
        database.query(sql, args).use { c -> buildList { while (c.moveToNext()) add(row(c)) } }

    /**
     * Returns column 0 of the first row, or 0 when the query yields no row.
     */
    protected fun queryInt(sql: String, args: Array<Any?> = emptyArray()): Int =
        database.query(sql, args).use { c -> if (c.moveToFirst()) c.getInt(0) else 0 }

    /**
     * Commits only if the block returns normally: a throw skips setTransactionSuccessful, so
     * endTransaction rolls back every statement the block ran.
     */
    protected fun inTransaction(block: SupportSQLiteDatabase.() -> Unit) {
        val d = database
        d.beginTransaction()
        try {
            d.block()
            d.setTransactionSuccessful()
        } finally {
            d.endTransaction()
        }
    }

    /**
     * For example, 3 gives "?,?,?" and 0 gives an empty string.
     */
    protected fun placeholders(n: Int) = List(n) { "?" }.joinToString(",")
}

private fun Boolean.toInt() = if (this) 1 else 0

/** Viewed story pages (table story_pages_status). */
class StoryPageDao(db: () -> SupportSQLiteDatabase) : BlazeDao(db) {
    /**
     * CONFLICT_REPLACE drops any row with the same page_id first, so inserting a synced page again
     * with synced false sets it back to 0; returns the row id, or -1 on failure.
     */
    fun insert(page: StoryPageStatus): Long = database.insert(
        "story_pages_status",
        SQLiteDatabase.CONFLICT_REPLACE,
        ContentValues().apply {
            put("page_id", page.pageId)
            put("story_id", page.storyId)
            put("synced", page.synced.toInt())
        },
    )

    fun getAll(): List<StoryPageStatus> = queryList("SELECT page_id, story_id, synced FROM story_pages_status") {
        StoryPageStatus(it.getString(0), it.getString(1), it.getInt(2) != 0)
    }

    fun getCount(): Int = queryInt("SELECT COUNT(*) FROM story_pages_status")

    /**
     * All pages share one transaction, so a throw leaves none of them marked. Pages without a row
     * match nothing and are skipped, and an empty list commits nothing.
     */
    fun markSynced(pages: List<StoryPageStatus>) = inTransaction {
        pages.forEach { execSQL("UPDATE story_pages_status SET synced = 1 WHERE page_id = ?", arrayOf<Any?>(it.pageId)) }
    }

    fun deleteAll() = database.execSQL("DELETE FROM story_pages_status")
}

/** Viewed moments (table moments_viewed). */
class MomentsViewedDao(db: () -> SupportSQLiteDatabase) : BlazeDao(db) {
    fun insert(moment: MomentViewed): Long = database.insert(
        "moments_viewed",
        SQLiteDatabase.CONFLICT_REPLACE,
        ContentValues().apply {
            put("moment_id", moment.momentId)
            put("synced", moment.synced.toInt())
        },
    )

    fun getAll(): List<MomentViewed> = queryList("SELECT moment_id, synced FROM moments_viewed") {
        MomentViewed(it.getString(0), it.getInt(1) != 0)
    }

    fun getCount(): Int = queryInt("SELECT COUNT(*) FROM moments_viewed")

    fun markSynced(moments: List<MomentViewed>) = inTransaction {
        moments.forEach { execSQL("UPDATE moments_viewed SET synced = 1 WHERE moment_id = ?", arrayOf<Any?>(it.momentId)) }
    }

    fun deleteAll() = database.execSQL("DELETE FROM moments_viewed")
}

/** Liked moments (table moments_liked). */
class MomentsLikedDao(db: () -> SupportSQLiteDatabase) : BlazeDao(db) {
    /** -1 when the moment already has a row (it is then left unchanged). */
    fun insert(status: MomentLikedStatus): Long = database.insert(
        "moments_liked",
        SQLiteDatabase.CONFLICT_IGNORE,
        ContentValues().apply {
            put("moment_id", status.momentId)
            put("is_liked", status.isLiked.toInt())
        },
    )

    /**
     * Changes only an existing row; a moment with no row still has none afterwards, so insert has
     * to run first.
     */
    fun updateLiked(momentId: String, isLiked: Boolean) =
        database.execSQL("UPDATE moments_liked SET is_liked = ? WHERE moment_id = ?", arrayOf<Any?>(isLiked.toInt(), momentId))

    fun deleteAll() = database.execSQL("DELETE FROM moments_liked")
}

/** Opened videos (table videos_viewed). */
class VideosViewedDao(db: () -> SupportSQLiteDatabase) : BlazeDao(db) {
    /**
     * Replace rewrites all four columns, so keeping last_viewed_position or is_watched means
     * passing their current values back in.
     */
    fun insert(video: VideoViewed): Long = database.insert(
        "videos_viewed",
        SQLiteDatabase.CONFLICT_REPLACE,
        ContentValues().apply {
            put("video_id", video.videoId)
            put("synced", video.synced.toInt())
            put("last_viewed_position", video.lastViewedPosition)
            put("is_watched", video.isWatched.toInt())
        },
    )

    /** How many rows mark the video as watched (0 or 1). */
    fun getVideoViewIsWatched(videoId: String): Int =
        queryInt("SELECT COUNT(*) FROM videos_viewed WHERE video_id = ? AND is_watched = 1", arrayOf(videoId))

    fun deleteAll() = database.execSQL("DELETE FROM videos_viewed")
}

/** Liked videos (table videos_liked). */
class VideosLikedDao(db: () -> SupportSQLiteDatabase) : BlazeDao(db) {
    fun deleteAll() = database.execSQL("DELETE FROM videos_liked")
}

/** The user's answers to interactions (table interactions_status). */
class InteractionStatusDao(db: () -> SupportSQLiteDatabase) : BlazeDao(db) {
    /**
     * A later answer for the same interaction_id overwrites the earlier one.
     */
    fun insert(interactionId: String, interactedValue: String): Long = database.insert(
        "interactions_status",
        SQLiteDatabase.CONFLICT_REPLACE,
        ContentValues().apply {
            put("interaction_id", interactionId)
            put("interacted_value", interactedValue)
        },
    )

    fun deleteAll() = database.execSQL("DELETE FROM interactions_status")
}

/** Analytics events waiting to be posted, oldest first (tables analytics_track, analytics_do_not_track). */
abstract class AnalyticsEventsDao<T>(db: () -> SupportSQLiteDatabase, private val table: String) : BlazeDao(db) {
    protected abstract fun fromRow(id: Long, trackEvent: String, localTz: String, utc: String): T
    protected abstract fun values(event: T): Triple<String, String, String>

    /**
     * No id is supplied, so AUTOINCREMENT gives each event a new, larger id and the REPLACE rule
     * never meets a conflicting key; returns that id, or -1 on failure.
     */
    fun insert(event: T): Long {
        val (trackEvent, localTz, utc) = values(event)
        return database.insert(
            table,
            SQLiteDatabase.CONFLICT_REPLACE,
            ContentValues().apply {
                put("track_event", trackEvent)
                put("timestamp_local_tz", localTz)
                put("timestamp_utc", utc)
            },
        )
    }

    /**
     * The table name is spliced into the SQL because SQLite cannot bind identifiers; it only ever
     * comes from the two subclasses' constants.
     */
    fun count(): Int = queryInt("SELECT COUNT(*) FROM $table")

    /**
     * Ordering by the autoincrement id gives insertion order: limit 2 over ids 5, 6 and 9 returns
     * 5 and 6, and limit 0 returns none.
     */
    fun getEvents(limit: Int): List<T> =
        queryList("SELECT id, track_event, timestamp_local_tz, timestamp_utc FROM $table ORDER BY id ASC LIMIT ?", arrayOf(limit)) {
            fromRow(it.getLong(0), it.getString(1), it.getString(2), it.getString(3))
        }

    fun delete(ids: List<Long>) {
        // An empty list runs no statement at all.
        if (ids.isEmpty()) return
        // Binds one placeholder per id; ids 5 and 6 give IN (?,?) with the values [5, 6].
        database.execSQL("DELETE FROM $table WHERE id IN (${placeholders(ids.size)})", ids.toTypedArray<Any?>())
    }
}

class AnalyticsTrackDao(db: () -> SupportSQLiteDatabase) : AnalyticsEventsDao<AnalyticsTrackLocal>(db, "analytics_track") {
    override fun fromRow(id: Long, trackEvent: String, localTz: String, utc: String) = AnalyticsTrackLocal(id, trackEvent, localTz, utc)
    override fun values(event: AnalyticsTrackLocal) = Triple(event.trackEvent, event.timestamp_local_tz, event.timestamp_utc)
}

class AnalyticsDoNotTrackDao(db: () -> SupportSQLiteDatabase) : AnalyticsEventsDao<AnalyticsDoNotTrackLocal>(db, "analytics_do_not_track") {
    override fun fromRow(id: Long, trackEvent: String, localTz: String, utc: String) = AnalyticsDoNotTrackLocal(id, trackEvent, localTz, utc)
    override fun values(event: AnalyticsDoNotTrackLocal) = Triple(event.trackEvent, event.timestamp_local_tz, event.timestamp_utc)
}
