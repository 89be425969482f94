/*
 * Holds SQL steps that more than one migration runs. Each statement also succeeds on a database
 * that already has the table.
 */
package com.ixsafen.blazesdk.database

import androidx.sqlite.db.SupportSQLiteDatabase

/** Steps shared by several of BlazeDatabase's migrations. */
object BlazeDatabaseMigrations {
    /** Version 7 adds the videos tables; IF NOT EXISTS lets both the 5-to-7 and 6-to-7 routes use it. */
    fun migrateToVersion7(database: SupportSQLiteDatabase) {
        // These columns must match the videos tables in BlazeDatabase_Impl's CREATE list, so that
        // migrated and fresh databases end up with the same tables.
        database.execSQL(
            "CREATE TABLE IF NOT EXISTS `videos_viewed` (`video_id` TEXT PRIMARY KEY NOT NULL, " +
                "`synced` INTEGER NOT NULL, `last_viewed_position` REAL NOT NULL, `is_watched` INTEGER NOT NULL)"
        )
        database.execSQL(
            "CREATE TABLE IF NOT EXISTS `videos_liked` (`video_id` TEXT PRIMARY KEY NOT NULL, `is_liked` INTEGER NOT NULL)"
        )
    }
}
