/*
 * Implements BlazeDatabase for Room. It builds the open helper around a schema delegate, creates
 * each DAO lazily over one database supplier, and clears tables in one transaction. The supplier
 * reads openHelper only when a DAO runs SQL, so DAOs can exist before the helper is touched. The
 * schema delegate creates, drops and checks the tables named in TABLES, and stamps IDENTITY_HASH
 * into room_master_table.
 */
package com.ixsafen.blazesdk.database

import androidx.room.DatabaseConfiguration
import androidx.room.InvalidationTracker
import androidx.room.RoomOpenHelper
import androidx.sqlite.db.SupportSQLiteDatabase
import androidx.sqlite.db.SupportSQLiteOpenHelper
import app.logs.dao.LogDao
import app.logs.dao.LogDao_Impl

/**
 * BlazeDatabase's Room implementation, written by hand in the form Room generates (no annotation
 * processor runs in this build). Room.databaseBuilder finds it by this name.
 */
class BlazeDatabase_Impl : BlazeDatabase() {
    /**
     * Resolved on each call, so each DAO reaches the database through openHelper at the moment it
     * runs SQL.
     */
    private val db: () -> SupportSQLiteDatabase = { openHelper.writableDatabase }

    /**
     * Each DAO is built once, on first access, and all of them share the same supplier.
     */
    override val storyPageDao by lazy { StoryPageDao(db) }
    override val momentsViewedDao by lazy { MomentsViewedDao(db) }
    override val momentsLikedDao by lazy { MomentsLikedDao(db) }
    override val videosViewedDao by lazy { VideosViewedDao(db) }
    override val videosLikedDao by lazy { VideosLikedDao(db) }
    override val interactionStatusDao by lazy { InteractionStatusDao(db) }
    override val analyticsTrackDao by lazy { AnalyticsTrackDao(db) }
    override val analyticsDoNotTrackDao by lazy { AnalyticsDoNotTrackDao(db) }
    override val loggerDao: LogDao by lazy { LogDao_Impl(db) }

    override fun createOpenHelper(config: DatabaseConfiguration): SupportSQLiteOpenHelper {
        // The hash goes in as both the identity hash and the legacy hash. Room compares it with
        // the value createAllTables stored in room_master_table, so a change to the tables that
        // keeps IDENTITY_HASH goes unnoticed by that check.
        val callback = RoomOpenHelper(config, Schema(), IDENTITY_HASH, IDENTITY_HASH)
        val configuration = SupportSQLiteOpenHelper.Configuration.builder(config.context)
            .name(config.name)
            .callback(callback)
            .build()
        return config.sqliteOpenHelperFactory.create(configuration)
    }

    /**
     * Both maps are empty because there are no views or shadow tables; every name in TABLES is
     * watched.
     */
    override fun createInvalidationTracker(): InvalidationTracker =
        InvalidationTracker(this, HashMap(0), HashMap(0), *TABLES)

    /**
     * Empties every table in TABLES inside one transaction, so a failure leaves all rows in place;
     * the tables themselves and room_master_table stay.
     */
    override fun clearAllTables() {
        val database = openHelper.writableDatabase
        database.beginTransaction()
        try {
            TABLES.forEach { database.execSQL("DELETE FROM `$it`") }
            database.setTransactionSuccessful()
        } finally {
            database.endTransaction()
        }
    }

    /** The tables of version 8. */
    private class Schema : RoomOpenHelper.Delegate(VERSION) {
        /**
         * Runs for a new file and after a destructive fallback; 42 is the fixed row id where Room
         * reads the identity hash.
         */
        override fun createAllTables(db: SupportSQLiteDatabase) {
            CREATE.forEach(db::execSQL)
            db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)")
            db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '$IDENTITY_HASH')")
        }

        /**
         * Room calls this before recreating the tables on a destructive fallback; IF EXISTS lets
         * it run when some tables are already gone.
         */
        override fun dropAllTables(db: SupportSQLiteDatabase) {
            TABLES.forEach { db.execSQL("DROP TABLE IF EXISTS `$it`") }
        }

        override fun onCreate(db: SupportSQLiteDatabase) {}

        override fun onOpen(db: SupportSQLiteDatabase) {}

        /** After a migration every table of version 8 must be there. */
        override fun onValidateSchema(db: SupportSQLiteDatabase): RoomOpenHelper.ValidationResult {
            // Checks only that each name exists in sqlite_master, not its columns. A database
            // without videos_liked fails with "Missing tables: [videos_liked]".
            val missing = TABLES.filter { table ->
                db.query("SELECT name FROM sqlite_master WHERE type = 'table' AND name = ?", arrayOf<Any?>(table))
                    .use { !it.moveToFirst() }
            }
            return RoomOpenHelper.ValidationResult(missing.isEmpty(), if (missing.isEmpty()) null else "Missing tables: $missing")
        }
    }

    companion object {
        private const val IDENTITY_HASH = "blaze_database_v8"

        /**
         * Every table the schema owns. The invalidation tracker, clearAllTables, dropAllTables and
         * onValidateSchema all read this list, so a new table goes here and in CREATE.
         */
        private val TABLES = arrayOf(
            "story_pages_status", "moments_viewed", "moments_liked", "videos_viewed", "videos_liked",
            "interactions_status", "blaze_logs", "analytics_track", "analytics_do_not_track",
        )

        /**
         * Uses the same names as TABLES; IF NOT EXISTS lets createAllTables run on a file that
         * already has some of these tables.
         */
        private val CREATE = listOf(
            "CREATE TABLE IF NOT EXISTS `story_pages_status` (`page_id` TEXT PRIMARY KEY NOT NULL, `story_id` TEXT, `synced` INTEGER NOT NULL)",
            "CREATE TABLE IF NOT EXISTS `moments_viewed` (`moment_id` TEXT PRIMARY KEY NOT NULL, `synced` INTEGER NOT NULL)",
            "CREATE TABLE IF NOT EXISTS `moments_liked` (`moment_id` TEXT PRIMARY KEY NOT NULL, `is_liked` INTEGER NOT NULL)",
            "CREATE TABLE IF NOT EXISTS `videos_viewed` (`video_id` TEXT PRIMARY KEY NOT NULL, `synced` INTEGER NOT NULL, " +
                "`last_viewed_position` REAL NOT NULL, `is_watched` INTEGER NOT NULL)",
            "CREATE TABLE IF NOT EXISTS `videos_liked` (`video_id` TEXT PRIMARY KEY NOT NULL, `is_liked` INTEGER NOT NULL)",
            "CREATE TABLE IF NOT EXISTS `interactions_status` (`interaction_id` TEXT PRIMARY KEY NOT NULL, `interacted_value` TEXT NOT NULL)",
            "CREATE TABLE IF NOT EXISTS `blaze_logs` (`id` TEXT PRIMARY KEY NOT NULL, `schema_version` TEXT, `event` TEXT NOT NULL, " +
                "`level` TEXT NOT NULL, `reporting_timestamp` TEXT, `is_immediate` INTEGER NOT NULL, `synced` INTEGER NOT NULL)",
            "CREATE TABLE IF NOT EXISTS `analytics_track` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `track_event` TEXT NOT NULL, " +
                "`timestamp_local_tz` TEXT NOT NULL, `timestamp_utc` TEXT NOT NULL)",
            "CREATE TABLE IF NOT EXISTS `analytics_do_not_track` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `track_event` TEXT NOT NULL, " +
                "`timestamp_local_tz` TEXT NOT NULL, `timestamp_utc` TEXT NOT NULL)",
        )
    }
}
