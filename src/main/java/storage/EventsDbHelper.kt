/*
 * Creates the events table that EventStore uses, with status and retry_count defaulting to 0. On a
 * schema version change it drops and recreates the table, discarding every stored event.
 */
package storage

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper

class EventsDbHelper(context: Context) : SQLiteOpenHelper(
    context,
    DATABASE_NAME,
    null,
    DATABASE_VERSION
) {
    override fun onCreate(db: SQLiteDatabase?) {
        db?.execSQL("CREATE TABLE events (_id INTEGER PRIMARY KEY AUTOINCREMENT, status INTEGER DEFAULT 0, retry_count INTEGER DEFAULT 0, stream TEXT, payload TEXT)")
    }

    override fun onUpgrade(db: SQLiteDatabase?, oldVersion: Int, newVersion: Int) {
        db?.execSQL("DROP TABLE IF EXISTS events")
        onCreate(db)
    }

    companion object {
        const val DATABASE_NAME = "lytics-sdk.db"
        const val DATABASE_VERSION = 1
    }
}
