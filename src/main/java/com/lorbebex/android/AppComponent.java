/*
 * Builds and wires the app's object graph in four nested scopes: an app-wide component made from a
 * ContextHolder, a retained component per SavedStateHandleHolder, an activity component per
 * Activity, and a view-model component per SavedStateHandle and ViewModelLifecycle. Each builder
 * checks that its inputs were set and passes its parent components down, so every child can reach
 * the app-wide providers. Inside each component a private SwitchingProvider maps an integer id to
 * one construction site. Fields that wrap it in DoubleCheck hand out one shared instance per
 * component, while bare providers and the create methods build a new object on each call. View
 * models are looked up by class name in the map ViewModelComponentImpl returns, and each pulls use
 * cases that pull repositories, mappers and network pieces from the app-wide component.
 */
package com.lorbebex.android;

import android.app.Activity;

import androidx.lifecycle.SavedStateHandle;
import androidx.lifecycle.ViewModel;

import analytics.ContentBase;
import analytics.EmbedBase;
import analytics.PlayerBase;
import analytics.ViewerBase;

import api.MolGameApi;

import dagger.hilt.android.ActivityRetainedLifecycle;
import dagger.hilt.android.ViewModelLifecycle;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories_InternalFactoryFactory_Factory;
import dagger.hilt.android.internal.managers.ActivityRetainedComponentManager_LifecycleModule_ProvideActivityRetainedLifecycleFactory;
import dagger.hilt.android.internal.managers.SavedStateHandleHolder;
import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import app.network.buster.BusterInterceptor;
import app.network.buster.HeaderInterceptor;

import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableSet;
import com.lorbebex.activities.SingleActivity;


import usecase.BustEndpointUseCase;
import usecase.GetOrUpdateGetBusterStringUseCase;

import app.context.ContextHelper;
import app.context.ContextHolder;

import com.squareup.moshi.Moshi;

import app.data.repository.ConfigRepositoryImpl;
import app.data.repository.LeaderBoardRepositoryImpl;
import app.data.repository.MolGameRepositoryImpl;

import app.di.RankRepositoryFactory;
import app.di.SchedulerFactory;
import app.di.SettingsStoreFactory;
import app.di.StatsStoreFactory;
import app.di.TourRepositoryFactory;

import domain.FeedRepositoryApi;
import domain.LeaderBoardRepositoryApi;
import domain.MolGameRepositoryApi;

import app.data.SessionDataSource;


import app.feed.EndpointManager;

import app.preferences.BusterPreferences;

import app.game.ui.GameViewModel;

import app.game2.MolGameViewModel;

import java.util.Map;
import java.util.Set;

import javax.inject.Provider;

import app.feed.mapper.LeaderBoardMapper;
import app.feed.mapper.SelfRankMapper;


import app.data.mapper.GamerCardMapper;
import app.data.mapper.MolGameMapper;
import app.data.mapper.MolScoreCardMapper;

import app.nav.ContentLoader;

import navimpl.DefaultContentLoader;

import app.predictor.config.ConfigMapper;

import profile.ProfileViewModel;

import rank.RankViewModel;

import app.repository.FeedRepository;
import app.repository.LeaderBoardRepository;
import app.repository.MolGameRepository;

import app.reset.SessionReset;

import app.session.SessionRepository;

import handlers.TranslationCacheDataSource;

import translationimpl.DefaultTranslationCacheDataSource;

import app.domain.InitializeGameUseCase;
import usecase.LeaderBoardUseCase;
import usecase.MolGameUseCase;

import app.webview.WebViewViewModel;

/**
 * Callers enter only through builder(); the concrete components are private nested classes
 * returned as their abstract base types.
 */
public abstract class AppComponent {
  /**
   * Returns a fresh Builder on each call; appModule must be set on it before build().
   */
  public static Builder builder() {
    return new Builder();
  }

  public static final class Builder {
    /**
     * Stays null until appModule(...) is called, and build() refuses to run while it is null.
     */
    private ContextHolder appModule;

    private Builder() {
    }

    public Builder appModule(ContextHolder appModule) {
      // Rejects null right away with a NullPointerException, instead of failing later inside the
      // graph.
      this.appModule = (ContextHolder) Preconditions.checkNotNull(appModule);
      return this;
    }

    public PlayerBase build() {
      // Throws IllegalStateException if appModule was never set; otherwise each build() returns a
      // separate AppComponentImpl with its own set of cached instances.
      Preconditions.checkBuilderRequirement(appModule, ContextHolder.class);
      return new AppComponentImpl(appModule);
    }
  }

  private static final class ActivityRetainedComponentBuilder implements dagger.hilt.android.internal.builders.ActivityRetainedComponentBuilder {
    private final AppComponentImpl appComponentImpl;

    private SavedStateHandleHolder applicationLifecycle;

    private ActivityRetainedComponentBuilder(AppComponentImpl appComponentImpl) {
      this.appComponentImpl = appComponentImpl;
    }

    @Override
    public ActivityRetainedComponentBuilder savedStateHandleHolder(
        SavedStateHandleHolder applicationLifecycle) {
      // Null is rejected here with a NullPointerException, and an unset value is rejected by
      // build() with an IllegalStateException.
      this.applicationLifecycle = (SavedStateHandleHolder) Preconditions.checkNotNull(applicationLifecycle);
      return this;
    }

    @Override
    public ContentBase build() {
      Preconditions.checkBuilderRequirement(applicationLifecycle, SavedStateHandleHolder.class);
      return new ActivityRetainedComponentImpl(appComponentImpl, applicationLifecycle);
    }
  }

  private static final class ActivityComponentBuilder implements dagger.hilt.android.internal.builders.ActivityComponentBuilder {
    private final AppComponentImpl appComponentImpl;

    private final ActivityRetainedComponentImpl activityRetainedComponentImpl;

    /**
     * Must be set through activity() before build(), or build() throws IllegalStateException.
     */
    private Activity activity;

    private ActivityComponentBuilder(AppComponentImpl appComponentImpl,
        ActivityRetainedComponentImpl activityRetainedComponentImpl) {
      this.appComponentImpl = appComponentImpl;
      this.activityRetainedComponentImpl = activityRetainedComponentImpl;
    }

    @Override
    public ActivityComponentBuilder activity(Activity activity) {
      this.activity = (Activity) Preconditions.checkNotNull(activity);
      return this;
    }

    @Override
    public EmbedBase build() {
      Preconditions.checkBuilderRequirement(activity, Activity.class);
      // The new ActivityImpl shares the parent app and retained components, so the view-model
      // builders it makes reach the same cached app-wide instances.
      return new ActivityImpl(appComponentImpl, activityRetainedComponentImpl, activity);
    }
  }

  private static final class ViewModelComponentBuilder implements dagger.hilt.android.internal.builders.ViewModelComponentBuilder {
    private final AppComponentImpl appComponentImpl;

    private final ActivityRetainedComponentImpl activityRetainedComponentImpl;

    private SavedStateHandle savedStateHandle;

    /**
     * Set through viewModelLifecycle(); both it and savedStateHandle must be set before build().
     */
    private ViewModelLifecycle activityRetainedLifecycle;

    private ViewModelComponentBuilder(AppComponentImpl appComponentImpl,
        ActivityRetainedComponentImpl activityRetainedComponentImpl) {
      this.appComponentImpl = appComponentImpl;
      this.activityRetainedComponentImpl = activityRetainedComponentImpl;
    }

    @Override
    public ViewModelComponentBuilder savedStateHandle(SavedStateHandle handle) {
      this.savedStateHandle = (SavedStateHandle) Preconditions.checkNotNull(handle);
      return this;
    }

    @Override
    public ViewModelComponentBuilder viewModelLifecycle(
        ViewModelLifecycle lifecycle) {
      this.activityRetainedLifecycle = (ViewModelLifecycle) Preconditions.checkNotNull(lifecycle);
      return this;
    }

    @Override
    public ViewerBase build() {
      Preconditions.checkBuilderRequirement(savedStateHandle, SavedStateHandle.class);
      Preconditions.checkBuilderRequirement(activityRetainedLifecycle, ViewModelLifecycle.class);
      // Each build creates a separate ViewModelComponentImpl, so its memoized MolGameUseCase is
      // not shared with any other view-model component.
      return new ViewModelComponentImpl(appComponentImpl, activityRetainedComponentImpl, savedStateHandle, activityRetainedLifecycle);
    }
  }

  /**
   * App-wide component: holds the ContextHolder and one memoized provider per shared binding, all
   * filled in by initialize during construction.
   */
  private static final class AppComponentImpl extends PlayerBase {
    /**
     * Self reference handed to each SwitchingProvider, so its get() can reach this component's
     * fields and create methods.
     */
    private final AppComponentImpl appComponentImpl = this;

    private final ContextHolder appModule;

    /**
     * Raw provider for id 0; calling it directly builds a new DefaultContentLoader each time,
     * unlike contentLoaderProvider, which wraps it.
     */
    Provider defaultContentLoaderProvider;

    Provider contentLoaderProvider;

    Provider defaultTranslationCacheProvider;

    Provider translationCacheProvider;

    /**
     * Filled by id 3, which builds a SessionRepository; ViewModelComponentImpl reads the value as
     * a SessionDataSource.
     */
    Provider eventIdProvider;

    /**
     * Filled by id 4, which returns SchedulerFactory.createScheduler(); ids 3 and 5 cast that
     * value to Moshi.
     */
    Provider payloadConverterProvider;

    /**
     * Filled by id 2, which returns RankRepositoryFactory.createRankRepository();
     * getHeaderInterceptor casts that value to HeaderInterceptor.
     */
    Provider headerInterceptorProvider;

    /**
     * Filled by id 9, which returns SettingsStoreFactory.createSettingsStore(); the three
     * repository create methods cast that value to EndpointManager.
     */
    Provider schedulerProvider;

    /**
     * Filled by id 10, which returns StatsStoreFactory.createStatsStore(); the value is cast to
     * MolGameApi wherever it is used.
     */
    Provider molGameApiProvider;

    Provider configMapperProvider;

    /**
     * Filled by id 5 and memoized, so the two BusterPreferences built inside id 5 are made only
     * once per component, on the first get().
     */
    Provider busterInterceptorProvider;

    Provider leaderBoardMapperProvider;

    Provider selfRankMapperProvider;

    Provider molGameMapperProvider;

    Provider molScoreCardMapperProvider;

    Provider gamerCardMapperProvider;

    Provider molGameRepositoryProvider;

    Provider leaderBoardRepositoryProvider;

    Provider feedRepositoryProvider;

    AppComponentImpl(ContextHolder appModuleParam) {
      this.appModule = appModuleParam;
      // initialize must run before the constructor returns, because every getter and
      // SwitchingProvider reads the provider fields, which are null until then.
      initialize(appModuleParam);

    }

    /**
     * Static accessor that SwitchingProvider uses to read the private ContextHolder.
     */
    static ContextHolder appModuleOf(AppComponentImpl component) {
      return component.appModule;
    }

    /**
     * This is not cached: each call makes a new BusterPreferences, and createBustEndpointUseCase and
     * createGetBusterStringUseCase each make their own.
     */
    BusterPreferences createBusterPreferences() {
      // The Context comes from the ContextHolder that was passed to the Builder.
      return new BusterPreferences(ContextHelper.contextOf(appModule));
    }

    BustEndpointUseCase createBustEndpointUseCase() {
      return new BustEndpointUseCase(createBusterPreferences());
    }

    /**
     * Each call builds a fresh LeaderBoardRepositoryImpl, but its mappers, EndpointManager and MolGameApi
     * dependencies come from the wrapped providers.
     */
    LeaderBoardRepositoryImpl createLeaderBoardRepositoryImpl() {
      return new LeaderBoardRepositoryImpl((LeaderBoardMapper) leaderBoardMapperProvider.get(), (SelfRankMapper) selfRankMapperProvider.get(), (EndpointManager) schedulerProvider.get(), (MolGameApi) molGameApiProvider.get());
    }

    GetOrUpdateGetBusterStringUseCase createGetBusterStringUseCase() {
      return new GetOrUpdateGetBusterStringUseCase(createBusterPreferences());
    }

    /**
     * Not cached; only id 15 calls it, so the one ConfigRepositoryImpl built this way ends up
     * inside the memoized FeedRepository.
     */
    ConfigRepositoryImpl createConfigRepositoryImpl() {
      return new ConfigRepositoryImpl((ConfigMapper) configMapperProvider.get(), (EndpointManager) schedulerProvider.get(), (MolGameApi) molGameApiProvider.get());
    }

    /**
     * Called only by id 11; the mappers and the values cast to EndpointManager and MolGameApi are
     * the same cached instances that LeaderBoardRepositoryImpl receives.
     */
    MolGameRepositoryImpl createMolGameRepositoryImpl() {
      return new MolGameRepositoryImpl((MolGameApi) molGameApiProvider.get(), (EndpointManager) schedulerProvider.get(), (MolGameMapper) molGameMapperProvider.get(), (MolScoreCardMapper) molScoreCardMapperProvider.get(), (GamerCardMapper) gamerCardMapperProvider.get());
    }

    /**
     * Ids are not assigned in numeric order; each id points to one case in SwitchingProvider.get,
     * so renumbering a case means changing the matching line here as well.
     */
    private void initialize(final ContextHolder appModuleParam) {
      this.defaultContentLoaderProvider = new SwitchingProvider(appComponentImpl, 0);
      // DoubleCheck memoizes the first get() result, so getContentLoader and id 15 share one
      // DefaultContentLoader.
      this.contentLoaderProvider = DoubleCheck.provider(defaultContentLoaderProvider);
      this.defaultTranslationCacheProvider = new SwitchingProvider(appComponentImpl, 1);
      // Likewise, getTranslationCacheDataSource and the FeedRepository share one
      // DefaultTranslationCacheDataSource.
      this.translationCacheProvider = DoubleCheck.provider(defaultTranslationCacheProvider);
      this.payloadConverterProvider = DoubleCheck.provider(new SwitchingProvider(appComponentImpl, 4));
      this.eventIdProvider = DoubleCheck.provider(new SwitchingProvider(appComponentImpl, 3));
      this.headerInterceptorProvider = DoubleCheck.provider(new SwitchingProvider(appComponentImpl, 2));
      this.busterInterceptorProvider = DoubleCheck.provider(new SwitchingProvider(appComponentImpl, 5));
      this.leaderBoardMapperProvider = DoubleCheck.provider(new SwitchingProvider(appComponentImpl, 7));
      this.selfRankMapperProvider = DoubleCheck.provider(new SwitchingProvider(appComponentImpl, 8));
      this.schedulerProvider = DoubleCheck.provider(new SwitchingProvider(appComponentImpl, 9));
      this.molGameApiProvider = DoubleCheck.provider(new SwitchingProvider(appComponentImpl, 10));
      // Example: the first leaderBoardRepositoryProvider.get() runs id 6, which calls
      // createLeaderBoardRepositoryImpl and so runs ids 7, 8, 9 and 10 if they have not run yet;
      // later calls return the same LeaderBoardRepository.
      this.leaderBoardRepositoryProvider = DoubleCheck.provider(new SwitchingProvider(appComponentImpl, 6));
      this.molGameMapperProvider = DoubleCheck.provider(new SwitchingProvider(appComponentImpl, 12));
      this.molScoreCardMapperProvider = DoubleCheck.provider(new SwitchingProvider(appComponentImpl, 13));
      this.gamerCardMapperProvider = DoubleCheck.provider(new SwitchingProvider(appComponentImpl, 14));
      // Id 11 pulls ids 10, 9, 12, 13 and 14 on first use, and shares ids 9 and 10 with the
      // leaderboard repository.
      this.molGameRepositoryProvider = DoubleCheck.provider(new SwitchingProvider(appComponentImpl, 11));
      this.configMapperProvider = DoubleCheck.provider(new SwitchingProvider(appComponentImpl, 16));
      // Id 15 pulls id 16 plus ids 9 and 10 through createConfigRepositoryImpl, along with the
      // content loader and translation cache set up above.
      this.feedRepositoryProvider = DoubleCheck.provider(new SwitchingProvider(appComponentImpl, 15));
    }

    @Override
    public void attach(AspApplication aspApplication) {
    }

    /**
     * Each call returns a new builder bound to this app component, and each retained component it
     * builds gets its own lifecycle.
     */
    @Override
    public dagger.hilt.android.internal.builders.ActivityRetainedComponentBuilder retainedComponentBuilder() {
      return new ActivityRetainedComponentBuilder(appComponentImpl);
    }

    /**
     * Like the three getters below, this returns the memoized instance, so repeated calls yield
     * the same object for the life of this component.
     */
    @Override
    public ContentLoader getContentLoader() {
      return (ContentLoader) contentLoaderProvider.get();
    }

    @Override
    public TranslationCacheDataSource getTranslationCacheDataSource() {
      return (TranslationCacheDataSource) translationCacheProvider.get();
    }

    @Override
    public BusterInterceptor getBusterInterceptor() {
      return (BusterInterceptor) busterInterceptorProvider.get();
    }

    @Override
    public HeaderInterceptor getHeaderInterceptor() {
      return (HeaderInterceptor) headerInterceptorProvider.get();
    }

    /**
     * Maps each id to one construction site; when wrapped in DoubleCheck that site runs once per
     * component, and when unwrapped it runs on every get().
     */
    private static final class SwitchingProvider implements Provider {
      private final AppComponentImpl appComponentImpl;

      private final int id;

      SwitchingProvider(AppComponentImpl appComponentImpl, int id) {
        this.appComponentImpl = appComponentImpl;
        this.id = id;
      }

      @Override
      public Object get() {
        // An id outside 0 to 16 falls to the default branch and throws an AssertionError carrying
        // the id.
        switch (id) {
          case 0:
          return new DefaultContentLoader();

          case 1:
          return new DefaultTranslationCacheDataSource();

          case 2:
          return RankRepositoryFactory.createRankRepository();

          case 3:
          // Reads the app Context from the ContextHolder and the value of id 4 as Moshi, so the
          // first call here also runs id 4 if it has not run yet.
          return new SessionRepository(ContextHelper.contextOf(AppComponentImpl.appModuleOf(appComponentImpl)), (Moshi) appComponentImpl.payloadConverterProvider.get());

          case 4:
          return SchedulerFactory.createScheduler();

          case 5:
          // Each get() here builds two BusterPreferences, one through createBustEndpointUseCase and
          // one through createGetBusterStringUseCase.
          return TourRepositoryFactory.createTourRepository(appComponentImpl.createBustEndpointUseCase(), appComponentImpl.createGetBusterStringUseCase(), (Moshi) appComponentImpl.payloadConverterProvider.get());

          case 6:
          return new LeaderBoardRepository(appComponentImpl.createLeaderBoardRepositoryImpl());

          case 7:
          return new LeaderBoardMapper();

          case 8:
          return new SelfRankMapper();

          case 9:
          return SettingsStoreFactory.createSettingsStore();

          case 10:
          return StatsStoreFactory.createStatsStore();

          case 11:
          return new MolGameRepository(appComponentImpl.createMolGameRepositoryImpl());

          case 12:
          return new MolGameMapper();

          case 13:
          return new MolScoreCardMapper();

          case 14:
          return new GamerCardMapper();

          case 15:
          // Both app-level caches are shared here, while the ConfigRepositoryImpl is built fresh
          // for this single FeedRepository.
          return new FeedRepository(appComponentImpl.createConfigRepositoryImpl(), (ContentLoader) appComponentImpl.contentLoaderProvider.get(), (TranslationCacheDataSource) appComponentImpl.translationCacheProvider.get());

          case 16:
          return new ConfigMapper();

          default: throw new AssertionError(id);
        }
      }
    }
  }

  /**
   * This component holds one lifecycle provider wrapped in DoubleCheck. Each
   * getActivityComponentBuilder call returns a new builder tied to this instance.
   */
  private static final class ActivityRetainedComponentImpl extends ContentBase {
    private final AppComponentImpl appComponentImpl;

    private final ActivityRetainedComponentImpl activityRetainedComponentImpl = this;

    Provider activityRetainedLifecycleProvider;

    ActivityRetainedComponentImpl(AppComponentImpl appComponentImpl,
        SavedStateHandleHolder savedStateHandleHolderParam) {
      this.appComponentImpl = appComponentImpl;

      initialize(savedStateHandleHolderParam);

    }

    private void initialize(final SavedStateHandleHolder savedStateHandleHolderParam) {
      this.activityRetainedLifecycleProvider = DoubleCheck.provider(new SwitchingProvider(appComponentImpl, activityRetainedComponentImpl, 0));
    }

    @Override
    public dagger.hilt.android.internal.builders.ActivityComponentBuilder activityComponentBuilder() {
      // Builders made here carry both parent components, and ActivityImpl passes the same pair on
      // to each ViewModelComponentBuilder.
      return new ActivityComponentBuilder(appComponentImpl, activityRetainedComponentImpl);
    }

    @Override
    public ActivityRetainedLifecycle getActivityRetainedLifecycle() {
      return (ActivityRetainedLifecycle) activityRetainedLifecycleProvider.get();
    }

    private static final class SwitchingProvider implements Provider {
      private final AppComponentImpl appComponentImpl;

      private final ActivityRetainedComponentImpl activityRetainedComponentImpl;

      private final int id;

      SwitchingProvider(AppComponentImpl appComponentImpl,
          ActivityRetainedComponentImpl activityRetainedComponentImpl, int id) {
        this.appComponentImpl = appComponentImpl;
        this.activityRetainedComponentImpl = activityRetainedComponentImpl;
        this.id = id;
      }

      @Override
      public Object get() {
        switch (id) {
          case 0:
          // This is the only id in this provider; any other value throws an AssertionError.
          return ActivityRetainedComponentManager_LifecycleModule_ProvideActivityRetainedLifecycleFactory.provideActivityRetainedLifecycle();

          default: throw new AssertionError(id);
        }
      }
    }
  }

  /**
   * View-model scope component: keeps the SavedStateHandle, builds use cases on demand, and
   * exposes view-model providers keyed by class name.
   */
  private static final class ViewModelComponentImpl extends ViewerBase {
    private final AppComponentImpl appComponentImpl;

    private final ActivityRetainedComponentImpl activityRetainedComponentImpl;

    private final ViewModelComponentImpl viewModelComponentImpl = this;

    /**
     * Passed unchanged to MolGameViewModel and GameViewModel through savedStateHandleOf, so both
     * view models built by one component see the same handle.
     */
    private final SavedStateHandle savedStateHandle;

    Provider profileViewModelProvider;

    Provider molGameUseCaseProvider;

    Provider molGameViewModelProvider;

    Provider gameViewModelProvider;

    Provider rankViewModelProvider;

    Provider webViewViewModelProvider;

    ViewModelComponentImpl(AppComponentImpl appComponentImpl,
        ActivityRetainedComponentImpl activityRetainedComponentImpl,
        SavedStateHandle savedStateHandleParam, ViewModelLifecycle activityRetainedLifecycleParam) {
      this.appComponentImpl = appComponentImpl;
      this.activityRetainedComponentImpl = activityRetainedComponentImpl;
      this.savedStateHandle = savedStateHandleParam;

      // The providers must be assigned here before getHiltViewModelMap is read, because that map
      // captures the field values at call time and Guava rejects null values.
      initialize(savedStateHandleParam, activityRetainedLifecycleParam);

    }

    static SavedStateHandle savedStateHandleOf(ViewModelComponentImpl component) {
      return component.savedStateHandle;
    }

    /**
     * Not cached: each call builds a SessionReset from the app-wide SessionRepository of id 3 and
     * a new BusterPreferences.
     */
    SessionReset createSessionReset() {
      return new SessionReset((SessionDataSource) appComponentImpl.eventIdProvider.get(), appComponentImpl.createBusterPreferences());
    }

    /**
     * Not cached; RankViewModel and WebViewViewModel each get their own InitializeGameUseCase over
     * the one app-wide FeedRepository.
     */
    InitializeGameUseCase createFeedUseCase() {
      return new InitializeGameUseCase((FeedRepositoryApi) appComponentImpl.feedRepositoryProvider.get());
    }

    /**
     * Not cached; each call wraps the app-wide LeaderBoardRepository of id 6.
     */
    LeaderBoardUseCase createLeaderBoardUseCase() {
      return new LeaderBoardUseCase((LeaderBoardRepositoryApi) appComponentImpl.leaderBoardRepositoryProvider.get());
    }

    /**
     * Only molGameUseCaseProvider is wrapped in DoubleCheck. The view-model providers are
     * bare, so each get() constructs a new view model. Ids 1 and 3 both read
     * molGameUseCaseProvider, so they go through the same wrapper within one component.
     */
    private void initialize(final SavedStateHandle savedStateHandleParam,
        final ViewModelLifecycle activityRetainedLifecycleParam) {
      this.profileViewModelProvider = new SwitchingProvider(appComponentImpl, activityRetainedComponentImpl, viewModelComponentImpl, 0);
      this.molGameUseCaseProvider = DoubleCheck.provider(new SwitchingProvider(appComponentImpl, activityRetainedComponentImpl, viewModelComponentImpl, 2));
      this.molGameViewModelProvider = new SwitchingProvider(appComponentImpl, activityRetainedComponentImpl, viewModelComponentImpl, 1);
      this.gameViewModelProvider = new SwitchingProvider(appComponentImpl, activityRetainedComponentImpl, viewModelComponentImpl, 3);
      this.rankViewModelProvider = new SwitchingProvider(appComponentImpl, activityRetainedComponentImpl, viewModelComponentImpl, 4);
      this.webViewViewModelProvider = new SwitchingProvider(appComponentImpl, activityRetainedComponentImpl, viewModelComponentImpl, 5);
    }

    @Override
    public Map<String, Provider<ViewModel>> getHiltViewModelMap() {
      // Keys are the fully qualified class names of the five view models, and a new map is built
      // on every call; Guava throws IllegalArgumentException on a duplicate key.
      return ImmutableMap.<String, Provider<ViewModel>>of(ProfileViewModel.class.getName(), profileViewModelProvider, MolGameViewModel.class.getName(), molGameViewModelProvider, GameViewModel.class.getName(), gameViewModelProvider, RankViewModel.class.getName(), rankViewModelProvider, WebViewViewModel.class.getName(), webViewViewModelProvider);
    }

    @Override
    public Map<String, Object> getHiltViewModelAssistedMap() {
      // No view model here takes assisted arguments, so this map is always empty.
      return ImmutableMap.of();
    }

    private static final class SwitchingProvider implements Provider {
      private final AppComponentImpl appComponentImpl;

      private final ActivityRetainedComponentImpl activityRetainedComponentImpl;

      private final ViewModelComponentImpl viewModelComponentImpl;

      private final int id;

      SwitchingProvider(AppComponentImpl appComponentImpl,
          ActivityRetainedComponentImpl activityRetainedComponentImpl,
          ViewModelComponentImpl viewModelComponentImpl, int id) {
        this.appComponentImpl = appComponentImpl;
        this.activityRetainedComponentImpl = activityRetainedComponentImpl;
        this.viewModelComponentImpl = viewModelComponentImpl;
        this.id = id;
      }

      @Override
      public Object get() {
        // Example: id 3 calls molGameUseCaseProvider, which on first use runs id 2 and reads the
        // app-wide MolGameRepository of id 11; a later id 1 call reuses that use case but builds
        // its own SessionReset.
        switch (id) {
          case 0:
          return new ProfileViewModel(viewModelComponentImpl.createLeaderBoardUseCase());

          case 1:
          return new MolGameViewModel((MolGameUseCase) viewModelComponentImpl.molGameUseCaseProvider.get(), viewModelComponentImpl.createSessionReset(), ViewModelComponentImpl.savedStateHandleOf(viewModelComponentImpl));

          case 2:
          // Only the DoubleCheck-wrapped molGameUseCaseProvider uses this id, so it runs at most
          // once per ViewModelComponentImpl.
          return new MolGameUseCase((MolGameRepositoryApi) appComponentImpl.molGameRepositoryProvider.get());

          case 3:
          return new GameViewModel((MolGameUseCase) viewModelComponentImpl.molGameUseCaseProvider.get(), viewModelComponentImpl.createSessionReset(), ViewModelComponentImpl.savedStateHandleOf(viewModelComponentImpl));

          case 4:
          return new RankViewModel(viewModelComponentImpl.createFeedUseCase());

          case 5:
          return new WebViewViewModel(viewModelComponentImpl.createFeedUseCase());

          // Ids 0 to 5 are all in use; any other id throws an AssertionError.
          default: throw new AssertionError(id);
        }
      }
    }
  }

  /**
   * Activity-level component: it keeps references to its two parent components and uses them only
   * to make view-model factories and builders.
   */
  private static final class ActivityImpl extends EmbedBase {
    private final AppComponentImpl appComponentImpl;

    private final ActivityRetainedComponentImpl activityRetainedComponentImpl;

    private final ActivityImpl activityImpl = this;

    ActivityImpl(AppComponentImpl appComponentImpl,
        ActivityRetainedComponentImpl activityRetainedComponentImpl, Activity activityParam) {
      this.appComponentImpl = appComponentImpl;
      this.activityRetainedComponentImpl = activityRetainedComponentImpl;


    }

    @Override
    public DefaultViewModelFactories.InternalFactoryFactory getHiltInternalFactoryFactory() {
      // Each call creates a new ViewModelComponentBuilder.
      return DefaultViewModelFactories_InternalFactoryFactory_Factory.newInstance(getViewModelKeys(), new ViewModelComponentBuilder(appComponentImpl, activityRetainedComponentImpl));
    }

    @Override
    public Set<String> getViewModelKeys() {
      // The class names of the view models Hilt's factory may create here; ImmutableSet.of
      // drops nothing, so each must stay distinct.
      return ImmutableSet.of(ProfileViewModel.class.getName(), MolGameViewModel.class.getName(), GameViewModel.class.getName(), RankViewModel.class.getName(), WebViewViewModel.class.getName());
    }

    /**
     * Independent of the builder made in getHiltInternalFactoryFactory; each call returns another
     * new builder over the same two parents.
     */
    @Override
    public dagger.hilt.android.internal.builders.ViewModelComponentBuilder getViewModelComponentBuilder() {
      return new ViewModelComponentBuilder(appComponentImpl, activityRetainedComponentImpl);
    }

    @Override
    public void injectActivity(SingleActivity singleActivity) {
    }
  }
}
