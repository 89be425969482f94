/*
 * Tests the scorecard GameViewModel against GameApiServer running on a local port. Setup points
 * ConfigStore at that server, builds the Retrofit client and the use case chain over it, and sets
 * a game token. play() submits answers through the use case to build a finished attempt;
 * scorecard() builds the model with attempt and category arguments. runUntil runs the main looper
 * while polling the model's ui state. Teardown stops the server and clears the config and the
 * token so tests do not share them.
 */
package app.game.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import androidx.lifecycle.SavedStateHandle;

import app.config2.Config;
import app.config2.GameConfig;
import app.data.mapper.GamerCardMapper;
import app.data.mapper.MolGameMapper;
import app.data.mapper.MolScoreCardMapper;
import app.data.repository.MolGameRepositoryImpl;
import app.feed.FeedConfigProviderImpl;
import app.game.GameApiProvider;
import app.game.model.MolGameModel;
import app.network.buster.HeaderInterceptor;
import app.preferences.BusterPreferences;
import app.repository.MolGameRepository;
import app.reset.SessionReset;
import app.sdk.SdkInit;
import app.session.SessionRepository;
import app.store.ConfigStore;
import app.sync.UserActivitySyncTest;
import auth.AuthTokenHolder;
import com.lorbebex.core.mol.data.model.MOLGameRequestModelE;
import com.lorbebex.stubs.gameapi.GameApiServer;
import com.squareup.moshi.Moshi;
import errors.ErrorMessages;
import result.AttemptResult;
import usecase.MolGameUseCase;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import okhttp3.OkHttpClient;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import retrofit2.Retrofit;
import retrofit2.converter.moshi.MoshiConverterFactory;

/**
 * I4 and I7: the scorecard screen's model submits the finished attempt and shows its score, shows
 * the server's refusal as its error text, and clears the stored game session once the token is gone.
 */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(application = Application.class)
public class GameViewModelTest {
  private MolGameUseCase useCase;
  private SessionReset reset;

  @Before
  public void startServer() throws Exception {
    // start(0) returns the bound port, so the base URL points at whichever free port the server
    // took.
    String base = "http://127.0.0.1:" + GameApiServer.start(0) + "/";
    // The client GameApiProvider.initialize builds, without the Hilt-provided buster.
    GameApiProvider.Companion.setRetrofit(new Retrofit.Builder()
        .baseUrl("http://127.0.0.1/")
        .client(new OkHttpClient.Builder().addInterceptor(new HeaderInterceptor()).build())
        .addConverterFactory(MoshiConverterFactory.create(new Moshi.Builder().build()))
        .build());
    // Only the first Config field carries the server address; every other field is empty, false or
    // zero.
    ConfigStore.INSTANCE.update(new Config(base, false, 0, "", 0, "", new GameConfig("", "")));
    useCase = new MolGameUseCase(new MolGameRepository(new MolGameRepositoryImpl(GameApiProvider.Companion.getApiService(),
        new FeedConfigProviderImpl(), new MolGameMapper(), new MolScoreCardMapper(), new GamerCardMapper())));
    Application app = RuntimeEnvironment.getApplication();
    reset = new SessionReset(new SessionRepository(app, new Moshi.Builder().build()), new BusterPreferences(app));
    // The token is set before any model is built, because the tests watch for the model's reaction
    // to it going away.
    AuthTokenHolder.Companion.setToken("game-token-ben");
  }

  @After
  public void stopServer() {
    GameApiServer.stop();
    ConfigStore.INSTANCE.update(null);
    AuthTokenHolder.Companion.clearSession();
  }

  private static boolean runUntil(BooleanSupplier done) throws InterruptedException {
    // Gives up after 10 s and returns false, so the caller's assertTrue reports the timeout
    // instead of hanging.
    long end = System.currentTimeMillis() + 10000;
    while (!done.getAsBoolean()) {
      if (System.currentTimeMillis() > end) {
        return false;
      }
      // Idling the main looper runs posted work and delayed tasks up to 50 ms ahead; the 20 ms
      // sleep lets network threads deliver their answers.
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
      Thread.sleep(20);
    }
    return true;
  }

  private MolGameModel play(Integer answer, Integer attemptId) throws Exception {
    // A null answer and attempt id start a new attempt; later calls pass the returned attempt id
    // to answer within it.
    MOLGameRequestModelE request = new MOLGameRequestModelE("mol-heat-wins", attemptId, null, null, null, answer, null, 0, null, null, null, null);
    // Any result other than Success makes the cast throw, which fails the test at the call that
    // was refused.
    Object result = UserActivitySyncTest.await(cont -> useCase.invoke("heat-wins", request, cont));
    return (MolGameModel) ((AttemptResult.Success) result).getValue();
  }

  private GameViewModel scorecard(String attemptId) {
    Map<String, Object> args = new HashMap<>();
    args.put("attemptId", attemptId);
    args.put("categoryId", "heat-wins");
    // The SavedStateHandle supplies attemptId and categoryId, which are the values the model reads
    // for its attempt.
    return new GameViewModel(useCase, reset, new SavedStateHandle(args));
  }

  @Test
  public void finishedRoundShowsItsScoreAndAGoneTokenClearsTheSession() throws Exception {
    // A round: the first answer is right, the second wrong, which ends it.
    MolGameModel first = play(null, null);
    play(0, first.getAttemptId());
    // The third call ends the attempt (isAttemptEnds 1); a score of 10 points means one right
    // answer.
    assertEquals(1, play(0, first.getAttemptId()).isAttemptEnds());

    GameViewModel model = scorecard(String.valueOf(first.getAttemptId()));
    assertTrue(runUntil(() -> model.getUiState().getValue().getScoreCard() != null));
    assertEquals(10.0, model.getUiState().getValue().getScoreCard().getAttemptpoint(), 0.0);
    assertNull(model.getUiState().getValue().getErrorMessage());

    // Clearing the token after the scorecard has loaded must still set tokenCleared.
    AuthTokenHolder.Companion.clearSession();
    assertTrue(runUntil(() -> model.getUiState().getValue().getTokenCleared()));
  }

  @Test
  public void aTokenRefreshThatGetsNoTokenClearsTheSession() throws Exception {
    // The server does not know attempt 999999, so the model's submit is refused.
    GameViewModel model = scorecard("999999");
    // What BusterInterceptor asks for when the game API answers RetVal -555.
    UserActivitySyncTest.await(cont -> SdkInit.Companion.refreshToken(cont));
    // The refresh leaves no token, and the model must react to that by setting tokenCleared.
    assertNull(AuthTokenHolder.Companion.tokenState().getValue());
    assertTrue(runUntil(() -> model.getUiState().getValue().getTokenCleared()));
  }

  @Test
  public void aRefusedSubmitShowsTheTextOfItsCode() throws Exception {
    GameViewModel model = scorecard("999999");
    assertTrue(runUntil(() -> model.getUiState().getValue().getErrorMessage() != null));
    // The refusal's code "0" is turned into text through ErrorMessages, and no scorecard is set.
    assertEquals(ErrorMessages.INSTANCE.forCode("0"), model.getUiState().getValue().getErrorMessage());
    assertNull(model.getUiState().getValue().getScoreCard());
  }
}
