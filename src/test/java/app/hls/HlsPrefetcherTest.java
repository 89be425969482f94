/*
 * Checks the HLS prefetcher against the local short-video server. A run on a stream's playlist URL
 * should leave the playlist and its first segment in a media cache, each stored under its own URL.
 * A run on a stream the server does not have should store nothing and throw nothing. Each test
 * gets its own server port and its own cache folder, and both are released afterwards.
 */
package app.hls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import androidx.media3.database.StandaloneDatabaseProvider;
import androidx.media3.datasource.cache.NoOpCacheEvictor;
import androidx.media3.datasource.cache.SimpleCache;

import com.lorbebex.stubs.shortvideo.ShortVideoApiServer;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** L6: a story page's HLS stream is prefetched: its playlist and first segment land in the cache. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HlsPrefetcherTest {

    private String base;
    private SimpleCache cache;

    @Before
    public void start() throws Exception {
        // The server is started on port 0 and the value it returns is used as the port, so the
        // base URL follows whichever port was bound.
        base = "http://127.0.0.1:" + ShortVideoApiServer.start(0) + "/media/";
        // A new temporary folder for each test, because a SimpleCache locks its folder until it is
        // released.
        File dir = Files.createTempDirectory("hls-cache").toFile();
        cache = new SimpleCache(dir, new NoOpCacheEvictor(), new StandaloneDatabaseProvider(RuntimeEnvironment.getApplication()));
    }

    @After
    public void stop() {
        cache.release();
        ShortVideoApiServer.stop();
    }

    @Test
    public void thePlaylistAndItsFirstSegmentAreCachedUnderTheirUrls() {
        String url = base + "st-finals-p1.m3u8";
        new HlsPrefetcher(RuntimeEnvironment.getApplication()).run(url, cache, "st-finals-p1");
        assertTrue(cache.getKeys().toString(), cache.getKeys().contains(url));
        String segment = base + "st-finals-p1.ts";
        assertTrue(cache.getKeys().toString(), cache.getKeys().contains(segment));
        // Cached bytes above zero show that the segment's data was written, not just its key.
        assertTrue(cache.getCachedBytes(segment, 0, Long.MAX_VALUE) > 0);
    }

    @Test
    public void aMissingStreamCachesNothingAndDoesNotThrow() {
        new HlsPrefetcher(RuntimeEnvironment.getApplication()).run(base + "nope.m3u8", cache, "nope");
        // No keys at all means neither the playlist nor any segment was stored.
        assertEquals(0, cache.getKeys().size());
    }
}
