/*
 * Room access to the blaze_logs table: logs are inserted in batches, read back in priority order
 * up to a limit, and removed by passing those same entities back for deletion.
 */
package app.logs.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.Query
import com.ixsafen.blazesdk.logger.local.BlazeLogLocal

@Dao
abstract class LogDao {
    @Insert
    abstract suspend fun insertLogs(logs: Array<BlazeLogLocal>)

    // Immediate logs first, then by severity, then oldest first.
    @Query(
        """
        SELECT * FROM blaze_logs 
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
        LIMIT :limit
    """
    )
    /**
     * Levels other than the five listed sort after DEBUG, and LIMIT caps the batch, so a limit of
     * 50 returns at most 50 rows.
     */
    abstract suspend fun getLogs(limit: Int): List<BlazeLogLocal>

    @Delete
    abstract suspend fun deleteLogs(logs: @JvmSuppressWildcards List<BlazeLogLocal>)
}
