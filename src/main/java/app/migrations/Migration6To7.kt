/*
 * Room migration from 6 to 7, running the same shared version-7 step the 5-to-7 migration uses.
 */
package app.migrations

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

import com.ixsafen.blazesdk.database.BlazeDatabaseMigrations

class Migration6To7 : Migration(6, 7) {
    override fun migrate(database: SupportSQLiteDatabase) {
        BlazeDatabaseMigrations.migrateToVersion7(database)
    }
}
