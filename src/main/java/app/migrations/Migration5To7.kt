/*
 * Room migration from version 5 directly to 7, handing all schema work to the shared version-7
 * step.
 */
package app.migrations

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

import com.ixsafen.blazesdk.database.BlazeDatabaseMigrations

class Migration5To7 : Migration(5, 7) {
    override fun migrate(database: SupportSQLiteDatabase) {
        BlazeDatabaseMigrations.migrateToVersion7(database)
    }
}
