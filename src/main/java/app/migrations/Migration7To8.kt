/*
 * Room migration from 7 to 8 that creates the interactions_status table keyed by interaction id.
 */
package app.migrations

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

import com.ixsafen.blazesdk.shared.BlazeSDK

class Migration7To8 : Migration(7, 8) {
    override fun migrate(database: SupportSQLiteDatabase) {
        // Errors go to the global catcher instead of propagating, so migrate returns normally.
        runCatching {
            database.execSQL(
                "CREATE TABLE IF NOT EXISTS `interactions_status` \n" +
                        "(`interaction_id` TEXT PRIMARY KEY NOT NULL, `interacted_value` TEXT NOT NULL)"
            )
        }.onFailure { e ->
            BlazeSDK.globalThrowableCatcher.invoke(e, null)
        }
    }
}
