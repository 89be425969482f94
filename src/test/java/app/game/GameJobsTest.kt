/*
 * Plain JUnit tests of the game flows, run through the app's repositories, mappers and
 * MolGameUseCase against a GameApiServer started once for the class. The class setup fixes the SDK
 * config and installs a Retrofit client on GameApiProvider. Before each test, ConfigStore's
 * baseURL is pointed at the server and a token is put in AuthTokenHolder. The tests cover loading
 * the config, playing and scoring a round, server refusals, and HTTP and connection errors.
 */
package app.game

import app.config2.Config
import app.config2.GameConfig
import app.data.mapper.GamerCardMapper
import app.data.mapper.MolGameMapper
import app.data.mapper.MolScoreCardMapper
import app.data.repository.ConfigRepositoryImpl
import app.data.repository.MolGameRepositoryImpl
import app.domain.InitializeGameUseCase
import app.feed.FeedConfigProviderImpl
import app.game.model.MolGameModel
import app.game.model.MolScoreCardModel
import app.network.buster.HeaderInterceptor
import app.predictor.config.ConfigMapper
import app.repository.FeedRepository
import app.repository.MolGameRepository
import app.sdk.SdkConfig
import app.store.ConfigStore
import auth.AuthTokenHolder
import com.lorbebex.core.mol.data.model.MOLGameRequestModelE
import com.lorbebex.stubs.gameapi.GameApiServer
import com.squareup.moshi.Moshi
import handlers.TranslationCacheDataSource
import kotlinx.coroutines.runBlocking
import navimpl.DefaultContentLoader
import okhttp3.OkHttpClient
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import result.AttemptResult
import retrofit2.Retrofit
import retrofit2.converter.moshi.MoshiConverterFactory
import usecase.MolGameUseCase

/**
 * The game's jobs through the app's own repositories and use cases, against the game API stand-in,
 * reached through the SDK's cached config (its baseURL).
 */
class GameJobsTest {
    companion object {
        /**
         * Set in startServer once the port is known, and read before each test.
         */
        private var base = ""

        @BeforeClass
        @JvmStatic
        fun startServer() {
            // Port 0 lets the server choose a free port, and start returns the port it bound.
            base = "http://127.0.0.1:" + GameApiServer.start(0) + "/"
            // What SdkInit.initialize sets when SIGamingSDK is configured for production.
            SdkConfig.setConfig("prod", "1.0.0", "en", "WRCPredictor")
            // The client GameApiProvider.initialize builds, without the Hilt-provided buster.
            GameApiProvider.setRetrofit(
                Retrofit.Builder()
                    .baseUrl(GameApiProvider.getBaseUrl())
                    .client(OkHttpClient.Builder().addInterceptor(HeaderInterceptor()).build())
                    .addConverterFactory(MoshiConverterFactory.create(Moshi.Builder().build()))
                    .build()
            )
        }

        @AfterClass
        @JvmStatic
        fun stopServer() = GameApiServer.stop()
    }

    /**
     * A getter, so every use asks GameApiProvider for the service built on the client installed in
     * startServer.
     */
    private val api get() = GameApiProvider.getApiService()
    private val endpoints = FeedConfigProviderImpl()
    /**
     * Rebuilt on every access, wiring the current api, the endpoints and fresh mappers.
     */
    private val useCase get() = MolGameUseCase(
        MolGameRepository(MolGameRepositoryImpl(api, endpoints, MolGameMapper(), MolScoreCardMapper(), GamerCardMapper()))
    )

    @Before
    fun pointAtServer() {
        // The repositories take the server's address from the cached config's baseURL, so only
        // that field is filled.
        ConfigStore.update(Config(base, false, 0, "", 0, "", GameConfig("", "")))
        // Set before every test because serverRefusalsBecomeFailuresWithTheirRetVal clears the
        // token and then switches to another one.
        AuthTokenHolder.setToken("game-token-ana")
    }

    /**
     * Only the mask, the attempt id and the answer vary; play passes a null attempt id to open a
     * round.
     */
    private fun answer(maskId: String, attemptId: Int?, answer: Int?) =
        MOLGameRequestModelE(maskId, attemptId, null, null, null, answer, null, 0, null, null, null)

    /**
     * runBlocking waits for the suspending use case, so each play call returns only once the
     * server has answered.
     */
    private fun play(answer: Int?, attemptId: Int?): AttemptResult = runBlocking {
        useCase("heat-wins", answer("mol-heat-wins", attemptId, answer))
    }

    @Test
    fun configLoadsAndGivesTheGamePageAndBaseUrl() = runBlocking {
        val feed = FeedRepository(ConfigRepositoryImpl(ConfigMapper(), endpoints, api), DefaultContentLoader(),
            object : TranslationCacheDataSource {})
        // The cached config only points at the server; initialising loads the whole config from it.
        assertEquals(InitializeGameUseCase.Result.Success, InitializeGameUseCase(feed).execute())
        // Initialising has filled ConfigStore, so it can't be null here.
        val config = ConfigStore.current()!!
        assertEquals(base, config.baseURL)
        assertEquals("android", config.androidPlatform)
        // The stored page URL still holds the {{jwt}} placeholder, which is why only the prefix up
        // to it is compared.
        assertTrue(config.gameConfig.gameWebUrl.startsWith(base + "web/predictor?token={{jwt}}"))
    }

    @Test
    fun roundIsScoredAndEndsOnTheFirstWrongAnswer() {
        // With no answer and no attempt, a new round opens with its first cards dealt.
        val first = (play(null, null) as AttemptResult.Success).value as MolGameModel
        assertEquals(14, first.baseCard.values)
        assertEquals("Tavi Roa", first.questionCard.playerName)
        // 9 is less than 14: right, and 9 becomes the base card.
        val second = (play(0, first.attemptId) as AttemptResult.Success).value as MolGameModel
        assertEquals(1, second.isLastAnsCorrect)
        assertEquals(9, second.lastPlayerValue)
        // The right answer scores 10 points.
        assertEquals(10, second.attemptPoint)
        assertEquals(0, second.isAttemptEnds)
        // 21 is not less than 9: wrong, and the round ends.
        val third = (play(0, first.attemptId) as AttemptResult.Success).value as MolGameModel
        assertEquals(0, third.isLastAnsCorrect)
        assertEquals(1, third.isAttemptEnds)

        // submit returns the attempt's scorecard: one right answer, worth 10 points.
        val card = (runBlocking { useCase.submit(first.attemptId.toString()) } as AttemptResult.Success).value
            as MolScoreCardModel
        assertEquals(10.0, card.attemptpoint, 0.0)
        assertEquals(1, card.rightans)
        assertEquals("mol-heat-wins", card.mlmaskid)
        // After a finished attempt, the remaining attempts must be below the daily maximum.
        assertTrue(card.remainnigattempt < card.maxdayattempt)
    }

    @Test
    fun serverRefusalsBecomeFailuresWithTheirRetVal() {
        // With no token, the server's refusal code -555 becomes the failure's error code.
        AuthTokenHolder.clearSession()
        val expired = play(null, null) as AttemptResult.Failure
        assertEquals(-555, expired.error.errorCode)
        AuthTokenHolder.setToken("game-token-cleo")
        // An unknown attempt id is refused with code 0, which still arrives as a Failure.
        val unknownAttempt = runBlocking { useCase.submit("999999") } as AttemptResult.Failure
        assertEquals(0, unknownAttempt.error.errorCode)
    }

    @Test
    fun httpErrorKeepsItsStatusAndAnUnreachableServerOnlyItsMessage() {
        // A base URL under a path the server doesn't know makes it answer 404, and that status
        // becomes the error code.
        ConfigStore.update(Config(base + "nowhere/", false, 0, "", 0, "", GameConfig("", "")))
        val failure = runBlocking { useCase.submit("1") } as AttemptResult.Failure
        assertEquals(404, failure.error.errorCode)
        // Port 1 refuses the connection.
        ConfigStore.update(Config("http://127.0.0.1:1/", false, 0, "", 0, "", GameConfig("", "")))
        // A refused connection has no HTTP status, so the error code is null and only a non-empty
        // message remains.
        val offline = runBlocking { useCase.submit("1") } as AttemptResult.Failure
        assertEquals(null, offline.error.errorCode)
        assertTrue(offline.error.errorMsg.isNotEmpty())
    }
}
