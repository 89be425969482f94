/*
 * Plain JUnit tests of the game config rules. They cover how ConfigMapper picks the game page for
 * the SDK's language and where FeedConfigProviderImpl takes its addresses from. They also cover
 * when FeedRepository reads the config cached in ConfigStore instead of calling its
 * ConfigRepository. SdkConfig and ConfigStore are shared statically, so each test first sets what
 * it needs.
 */
package app.game

import app.config2.Config
import app.config2.GameConfig
import app.data.ConfigRepository
import app.feed.FeedConfigProviderImpl
import app.network.NetworkResult
import app.predictor.config.ConfigMapper
import app.repository.FeedRepository
import app.sdk.SdkConfig
import app.store.ConfigStore
import com.lorbebex.core.mol.data.model.confige.ConfigE
import handlers.TranslationCacheDataSource
import kotlinx.coroutines.runBlocking
import navimpl.DefaultContentLoader
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import result.AttemptResult

class GameConfigRulesTest {
    /**
     * A fully filled config used as the cached value; the feed test checks that this very object
     * comes back, using assertSame.
     */
    private val cached = Config("http://cached.test/", true, 1, "ios", 2, "android", GameConfig("page", "Title"))

    @Test
    fun mapperPicksTheSdkLanguageAndFallsBackWhenItIsMissing() {
        // "fr-FR" is not supported, so the language becomes "en".
        SdkConfig.setConfig("prod", "1.0", "fr-FR", "WRCPredictor")
        val english = ConfigE.GameConfig("https://game.test/en", "English")
        val mapper = ConfigMapper()
        // The map has an entry only for en, and the unsupported language has fallen back to en, so
        // that entry is found.
        val found = mapper.mapConfig(ConfigE(ConfigE.ConfigData(ConfigE.ConfigValue(webviewConfig = mapOf("en" to english)))))
        assertEquals(GameConfig("https://game.test/en", "English"), found.gameConfig)
        val missing = mapper.mapConfig(ConfigE(ConfigE.ConfigData(ConfigE.ConfigValue(webviewConfig = mapOf("de" to english)))))
        // With no entry for the chosen language, the page URL is empty and the title falls back to
        // Predictor.
        assertEquals(GameConfig("", "Predictor"), missing.gameConfig)
        val empty = mapper.mapConfig(ConfigE())
        // An empty ConfigE still maps to a whole Config of empty and zero fields, with the default
        // game config.
        assertEquals(Config("", false, 0, "", 0, "", GameConfig("", "Predictor")), empty)
    }

    @Test
    fun addressesComeFromTheCachedConfigElseFromTheEnvironmentsHost() {
        SdkConfig.setConfig("prod", "1.0", "en", "WRCPredictor")
        ConfigStore.update(null)
        // With nothing cached, the config URL is built from the host of the environment set above.
        assertEquals("https://games-api.example/fantasy/feeds/app/config.json?", FeedConfigProviderImpl().getConfigUrl())
        ConfigStore.update(cached)
        // Once a config is cached, game addresses are built on its baseURL: the cached base, then
        // molgame, the mask and attempt/7.
        assertEquals("http://cached.test/molgame/m1/attempt/7", FeedConfigProviderImpl().molGameUrl("m1", "7"))
    }

    @Test
    fun feedUsesTheCacheUnlessRefreshedAndNeverFallsBackToIt() = runBlocking {
        ConfigStore.update(cached)
        var calls = 0
        val failing = object : ConfigRepository {
            override suspend fun fetchConfig(): NetworkResult<Any?> {
                calls++
                return NetworkResult.MessageResult("offline")
            }
        }
        val feed = FeedRepository(failing, DefaultContentLoader(), object : TranslationCacheDataSource {})
        // Without refresh, the cached object itself is returned and the repository isn't called at
        // all.
        assertSame(cached, (feed.fetchFeed(shouldRefresh = false) as AttemptResult.Success).value)
        assertEquals(0, calls)
        // With refresh, the repository's error message becomes the failure, and the cached config
        // isn't used in its place.
        val failure = feed.fetchFeed(shouldRefresh = true) as AttemptResult.Failure
        assertEquals("offline", failure.error.errorMsg)
        assertEquals(1, calls)
        // A successful load with no data is a failure, and nothing is cached.
        ConfigStore.update(null)
        val empty = object : ConfigRepository {
            override suspend fun fetchConfig(): NetworkResult<Any?> = NetworkResult.SuccessResult(null)
        }
        assertTrue(FeedRepository(empty, DefaultContentLoader(), object : TranslationCacheDataSource {})
            .fetchFeed(shouldRefresh = false) is AttemptResult.Failure)
        // ConfigStore stays empty after a success that carried no data.
        assertEquals(null, ConfigStore.current())
    }
}
