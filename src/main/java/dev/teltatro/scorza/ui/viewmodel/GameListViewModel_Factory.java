/*
 * Builds GameListViewModel objects for Dagger from nine providers. create stores them, and get
 * reads each one once per call in the constructor's order. It passes the values to newInstance,
 * which invokes the constructor. Nothing is cached here, so every get produces a new view model.
 * Whether its dependencies are shared depends on the providers given to create.
 */
package dev.teltatro.scorza.ui.viewmodel;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Provider;

import dev.teltatro.scorza.config.PlatformConfig;
import dev.teltatro.scorza.db.AppsRepository;
import dev.teltatro.scorza.db.CollectionsRepository;
import dev.teltatro.scorza.db.RecentlyPlayedRepository;
import dev.teltatro.scorza.db.RomsRepository;
import dev.teltatro.scorza.db.ScanScheduler;
import dev.teltatro.scorza.di.TeltatroPathsProvider;
import dev.teltatro.ui.components.OsdController;

public final class GameListViewModel_Factory implements Factory<GameListViewModel> {
  /**
   * Each provider field is final and assigned once in the constructor. Only get reads them.
   */
  private final Provider<RomsRepository> romsRepositoryProvider;

  private final Provider<AppsRepository> appsRepositoryProvider;

  private final Provider<CollectionsRepository> collectionsRepositoryProvider;

  private final Provider<RecentlyPlayedRepository> recentlyPlayedRepositoryProvider;

  private final Provider<PlatformConfig> platformConfigProvider;

  private final Provider<ScanScheduler> scanSchedulerProvider;

  /**
   * Despite its name, this field holds a Provider of TeltatroPathsProvider. get returns the paths
   * object itself, which reaches the constructor as teltatroPaths.
   */
  private final Provider<TeltatroPathsProvider> teltatroPathsProvider;

  private final Provider<OsdController> osdControllerProvider;

  /**
   * The Context provider comes last and feeds the final constructor argument.
   */
  private final Provider<Context> contextProvider;

  /**
   * Private, so the only way in is create, which passes its arguments through in the same order.
   */
  private GameListViewModel_Factory(Provider<RomsRepository> romsRepositoryProvider,
      Provider<AppsRepository> appsRepositoryProvider,
      Provider<CollectionsRepository> collectionsRepositoryProvider,
      Provider<RecentlyPlayedRepository> recentlyPlayedRepositoryProvider,
      Provider<PlatformConfig> platformConfigProvider,
      Provider<ScanScheduler> scanSchedulerProvider,
      Provider<TeltatroPathsProvider> teltatroPathsProvider,
      Provider<OsdController> osdControllerProvider, Provider<Context> contextProvider) {
    this.romsRepositoryProvider = romsRepositoryProvider;
    this.appsRepositoryProvider = appsRepositoryProvider;
    this.collectionsRepositoryProvider = collectionsRepositoryProvider;
    this.recentlyPlayedRepositoryProvider = recentlyPlayedRepositoryProvider;
    this.platformConfigProvider = platformConfigProvider;
    this.scanSchedulerProvider = scanSchedulerProvider;
    this.teltatroPathsProvider = teltatroPathsProvider;
    this.osdControllerProvider = osdControllerProvider;
    this.contextProvider = contextProvider;
  }

  /**
   * Providers are read left to right, from romsRepository to context. If one throws, the ones
   * before it have already been called and no view model is built.
   */
  @Override
  public GameListViewModel get() {
    return newInstance(romsRepositoryProvider.get(), appsRepositoryProvider.get(), collectionsRepositoryProvider.get(), recentlyPlayedRepositoryProvider.get(), platformConfigProvider.get(), scanSchedulerProvider.get(), teltatroPathsProvider.get(), osdControllerProvider.get(), contextProvider.get());
  }

  /**
   * All nine parameter types differ, so swapping two arguments is a compile error rather than a
   * silent mix-up.
   */
  public static GameListViewModel_Factory create(Provider<RomsRepository> romsRepositoryProvider,
      Provider<AppsRepository> appsRepositoryProvider,
      Provider<CollectionsRepository> collectionsRepositoryProvider,
      Provider<RecentlyPlayedRepository> recentlyPlayedRepositoryProvider,
      Provider<PlatformConfig> platformConfigProvider,
      Provider<ScanScheduler> scanSchedulerProvider,
      Provider<TeltatroPathsProvider> teltatroPathsProvider,
      Provider<OsdController> osdControllerProvider, Provider<Context> contextProvider) {
    return new GameListViewModel_Factory(romsRepositoryProvider, appsRepositoryProvider, collectionsRepositoryProvider, recentlyPlayedRepositoryProvider, platformConfigProvider, scanSchedulerProvider, teltatroPathsProvider, osdControllerProvider, contextProvider);
  }

  /**
   * The parameter names differ from the provider names (recentsRepo, teltatroPaths, osd). They are
   * matched by position, not by name.
   */
  public static GameListViewModel newInstance(RomsRepository romsRepository,
      AppsRepository appsRepository, CollectionsRepository collectionsRepository,
      RecentlyPlayedRepository recentsRepo, PlatformConfig platformConfig,
      ScanScheduler scanScheduler, TeltatroPathsProvider teltatroPaths, OsdController osd,
      Context context) {
    return new GameListViewModel(romsRepository, appsRepository, collectionsRepository, recentsRepo, platformConfig, scanScheduler, teltatroPaths, osd, context);
  }
}
