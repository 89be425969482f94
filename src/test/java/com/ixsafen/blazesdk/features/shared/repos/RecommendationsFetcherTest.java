package com.ixsafen.blazesdk.features.shared.repos;

import static app.sync.UserActivitySyncTest.await;
import static app.sync.UserActivitySyncTest.leaveSdkUnstarted;
import static app.sync.UserActivitySyncTest.startSdkOnStandIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import analytics.api.AnalyticsHolder;
import app.config.model.ConfigurationType;
import app.datastore.BlazeDataStore;
import app.prefs.ExperimentsStore;
import app.remote.errors.RecommendationErrors;
import app.remote.errors.RemoteResponseSuccess;
import com.ixsafen.blazesdk.data_source.BlazeDataSourceType;
import com.ixsafen.blazesdk.data_source.BlazeRecommendationsType;
import com.ixsafen.blazesdk.features.moments.models.responses.MomentsResponse;
import com.ixsafen.blazesdk.features.moments.repos.MomentsRecommendationStrategy;
import com.lorbebex.stubs.shortvideo.ShortVideoApiServer;

import experiment.Experiment;

import globals.SdkGlobals;

import java.util.Arrays;
import java.util.Collections;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * L6: the "for you" and trending feeds, fetched only when the remote configuration supports them;
 * the configuration's experiments, stored with the variant drawn for this user.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RecommendationsFetcherTest {

    /**
     * Rebuilt in each setup from the API the holder gives once the configurations have loaded.
     */
    private MomentsRecommendationStrategy strategy;

    @Before
    public void startSdk() throws Exception {
        startSdkOnStandIn();
        // The configurations must be loaded before any fetch: the fetcher decides what it supports
        // from the remote configuration.
        await(cont -> SdkGlobals.INSTANCE.initialize(
                Arrays.asList(ConfigurationType.SDK_CONFIGURATIONS, ConfigurationType.LOGGER_CONFIGURATIONS), cont));
        strategy = new MomentsRecommendationStrategy(AnalyticsHolder.INSTANCE.getBlazeApi());
    }

    @After
    public void stop() throws Exception {
        leaveSdkUnstarted();
    }

    /**
     * Wraps the type in a recommendations data source and returns whatever the fetcher yields,
     * either a success or an error object, so that tests can check either kind.
     */
    private Object fetch(BlazeRecommendationsType type) throws Exception {
        return await(cont -> RecommendationsFetcher.INSTANCE.execute(new BlazeDataSourceType.Recommendations(type), strategy, cont));
    }

    @Test
    public void forYouAndTrendingBringMomentsFromTheBackend() throws Exception {
        // Both feed types are built with null arguments, and each must come back as a success
        // whose moments list is not empty.
        for (BlazeRecommendationsType type : new BlazeRecommendationsType[] {
                new BlazeRecommendationsType.ForYou(null, null), new BlazeRecommendationsType.Trending(null)}) {
            Object result = fetch(type);
            // The message shows the actual result when it is not a success.
            assertTrue(String.valueOf(result), result instanceof RemoteResponseSuccess);
            MomentsResponse moments = (MomentsResponse) ((RemoteResponseSuccess<?>) result).getValue();
            assertFalse(moments.getResult().isEmpty());
        }
    }

    @Test
    public void withoutARemoteConfigurationNothingIsFetchedAndTheTypeIsUnsupported() throws Exception {
        SdkGlobals.INSTANCE.setConfigHolder(null);
        ShortVideoApiServer.stop();
        assertSame(RecommendationErrors.INSTANCE.getUnsupported(), fetch(new BlazeRecommendationsType.ForYou(null, null)));
    }

    @Test
    public void theConfigurationsExperimentsAreStoredWithADrawnVariant() throws Exception {
        // What the configuration's load stored is read back: the stand-in's one experiment, in one of its variants.
        ExperimentsStore.experiments.clear();
        // The clear makes the size check count only what this load puts back.
        await(cont -> ExperimentsStore.INSTANCE.loadExperiments(cont));
        assertEquals(1, ExperimentsStore.experiments.size());
        // The variant is drawn, so either of the two is accepted.
        assertTrue(Arrays.asList("classic", "compact").contains(ExperimentsStore.experiments.get("exp-moments-layout")));
    }

    @Test
    public void aSaveLandingWhileTheLoadWaitsForTheLockIsNotUndoneByTheLoad() throws Exception {
        // Holding the store's mutex first makes the background load wait on it, so the save below
        // lands while that load waits.
        await(cont -> ExperimentsStore.mutex.lock(null, cont));
        Thread load = new Thread(() -> {
            try {
                // runBlocking on its own thread leaves the load blocked on the lock while the test
                // thread goes on to release it.
                BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (scope, cont) -> ExperimentsStore.INSTANCE.loadExperiments(cont));
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        load.start();
        // Gives the thread time to reach the lock; otherwise the load could start only after the
        // unlock, and the test would show nothing.
        Thread.sleep(500);
        // What saveExperiments does under the lock, while the load waits for it.
        ExperimentsStore.INSTANCE.updateExperiments(Collections.singletonList(
                new Experiment("exp-new", "ab", Collections.singletonMap("only", 1.0))));
        // Saved under the key the load reads, as saveExperiments does.
        await(cont -> BlazeDataStore.INSTANCE.save("blaze_data_store_sdk_experiments", ExperimentsStore.experiments, cont));
        ExperimentsStore.mutex.unlock(null);
        // Waits at most five seconds for the load to finish after the lock is released.
        load.join(5000);
        // The load must leave just the saved experiment with its single variant, not the map it
        // had before the save.
        assertEquals(Collections.singletonMap("exp-new", "only"), ExperimentsStore.experiments);
    }
}
