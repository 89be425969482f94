/*
 * Tests the SDK database migrations on files built by hand with the version-5 tables. It also
 * opens such a file through the SDK's own initializer, to check that rows survive and the DAOs
 * work at version 8. openAt makes a file at any reported version without running a migration, so
 * each migration step can be applied to it directly. hasTable looks a table up in sqlite_master,
 * which is how the tests check what a step created.
 */
package app.migrations

import android.content.Context
import androidx.sqlite.db.SupportSQLiteDatabase
import androidx.sqlite.db.SupportSQLiteOpenHelper
import androidx.sqlite.db.framework.FrameworkSQLiteOpenHelperFactory
import org.robolectric.RuntimeEnvironment
import com.ixsafen.blazesdk.database.BlazeDatabase
import com.ixsafen.blazesdk.features.moments.models.local.MomentLikedStatus
import com.ixsafen.blazesdk.features.stories.models.local.StoryPageStatus
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import android.app.Application

/** The SDK database's migrations, and the database they lead to. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class BlazeDatabaseMigrationTest {
    private val context: Context = RuntimeEnvironment.getApplication()

    /** A database file at [version] holding the tables that version 5 had. */
    private fun openAt(name: String, version: Int, extra: (SupportSQLiteDatabase) -> Unit = {}): SupportSQLiteDatabase {
        // The helper reports the requested version and creates the version-5 schema on first open.
        // The empty onUpgrade leaves an existing file at a lower version as it is.
        val helper = FrameworkSQLiteOpenHelperFactory().create(
            SupportSQLiteOpenHelper.Configuration.builder(context).name(name).callback(
                object : SupportSQLiteOpenHelper.Callback(version) {
                    override fun onCreate(db: SupportSQLiteDatabase) {
                        db.execSQL("CREATE TABLE `story_pages_status` (`page_id` TEXT PRIMARY KEY NOT NULL, `story_id` TEXT, `synced` INTEGER NOT NULL)")
                        db.execSQL("CREATE TABLE `moments_viewed` (`moment_id` TEXT PRIMARY KEY NOT NULL, `synced` INTEGER NOT NULL)")
                        db.execSQL("CREATE TABLE `moments_liked` (`moment_id` TEXT PRIMARY KEY NOT NULL, `is_liked` INTEGER NOT NULL)")
                        db.execSQL("CREATE TABLE `blaze_logs` (`id` TEXT PRIMARY KEY NOT NULL, `schema_version` TEXT, `event` TEXT NOT NULL, `level` TEXT NOT NULL, `reporting_timestamp` TEXT, `is_immediate` INTEGER NOT NULL, `synced` INTEGER NOT NULL)")
                        db.execSQL("CREATE TABLE `analytics_track` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `track_event` TEXT NOT NULL, `timestamp_local_tz` TEXT NOT NULL, `timestamp_utc` TEXT NOT NULL)")
                        db.execSQL("CREATE TABLE `analytics_do_not_track` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `track_event` TEXT NOT NULL, `timestamp_local_tz` TEXT NOT NULL, `timestamp_utc` TEXT NOT NULL)")
                        // Runs inside onCreate, so extra tables are made in the same creation step
                        // as the base schema.
                        extra(db)
                    }

                    override fun onUpgrade(db: SupportSQLiteDatabase, oldVersion: Int, newVersion: Int) {}
                },
            ).build(),
        )
        // Asking for the writable database creates the file and runs onCreate.
        return helper.writableDatabase
    }

    private fun SupportSQLiteDatabase.hasTable(name: String): Boolean =
        query("SELECT name FROM sqlite_master WHERE type = 'table' AND name = ?", arrayOf<Any?>(name)).use { it.moveToFirst() }

    @Test
    fun bothRoutesToSevenAddTheVideoTablesAndEightAddsInteractions() {
        val fromFive = openAt("five.db", 5)
        // The 5 to 7 route adds both video tables to a database that has neither.
        Migration5To7().migrate(fromFive)
        assertTrue(fromFive.hasTable("videos_viewed") && fromFive.hasTable("videos_liked"))

        // Version 6 may already hold one of them; the step must not fail on it.
        val fromSix = openAt("six.db", 6) {
            it.execSQL("CREATE TABLE `videos_liked` (`video_id` TEXT PRIMARY KEY NOT NULL, `is_liked` INTEGER NOT NULL)")
        }
        Migration6To7().migrate(fromSix)
        assertTrue(fromSix.hasTable("videos_viewed") && fromSix.hasTable("videos_liked"))

        // The 7 to 8 step runs on the file the 6 to 7 step just upgraded, so the two steps are
        // checked in order on one database.
        Migration7To8().migrate(fromSix)
        assertTrue(fromSix.hasTable("interactions_status"))
        // Running it again is harmless.
        Migration7To8().migrate(fromSix)
    }

    @Test
    fun aVersionFiveDatabaseOpensAtEightWithItsRowsAndWorkingDaos() {
        // Built under the SDK's own database name, so the initializer below opens this very file
        // and migrates it from version 5.
        val old = openAt(BlazeDatabase.NAME, 5)
        old.execSQL("INSERT INTO story_pages_status (page_id, story_id, synced) VALUES ('p1', 's1', 0)")
        // Closed so that the initializer's helper is the only one holding the file.
        old.close()

        // The database is opened once per process; forget one that an earlier test opened.
        BlazeDatabase::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
        // Expected to upgrade the file to version 8, and the seeded row must come back with synced
        // read as false.
        val db = BlazeDatabase.initialize(context)
        val pages = db.storyPageDao
        assertEquals(listOf(StoryPageStatus("p1", "s1", false)), pages.getAll())
        // markSynced on the rows just read sets their synced flag in the table.
        pages.markSynced(pages.getAll())
        assertEquals(true, pages.getAll().single().synced)

        // A second like of the same moment is not inserted (-1), so the caller updates it instead.
        val likes = db.momentsLikedDao
        assertTrue(likes.insert(MomentLikedStatus("m1", true)) >= 0)
        assertEquals(-1L, likes.insert(MomentLikedStatus("m1", false)))
        // The migrated file also carries the version-8 table.
        assertTrue(db.openHelper.readableDatabase.hasTable("interactions_status"))
    }
}
