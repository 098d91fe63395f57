/*
 * Produces LauncherActions objects from eighteen dependencies: an Android Context, a coroutine
 * scope, settings, four database repositories, a launch manager, platform config, the per-game
 * override store, artwork and arcade-title lookups, navigation, three view models, a save-sync
 * service and a paths object. create() stores one provider per dependency. get() resolves them in
 * constructor order and hands the results to newInstance(), which calls the constructor, so each
 * get() gives a new LauncherActions. The input router's factory in this package takes a
 * Provider<LauncherActions>, which this factory can fill because a Factory is also a Provider.
 */
package dev.teltatro.scorza.input;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Provider;

import dev.teltatro.scorza.config.PlatformConfig;
import dev.teltatro.scorza.db.AppsRepository;
import dev.teltatro.scorza.db.CollectionsRepository;
import dev.teltatro.scorza.db.GameOverrideStore;
import dev.teltatro.scorza.db.RecentlyPlayedRepository;
import dev.teltatro.scorza.db.RomsRepository;
import dev.teltatro.scorza.di.TeltatroPathsProvider;
import dev.teltatro.scorza.launcher.LaunchManager;
import dev.teltatro.scorza.navigation.NavigationController;
import dev.teltatro.scorza.romm.sync.SaveSyncService;
import dev.teltatro.scorza.settings.SettingsRepository;
import dev.teltatro.scorza.ui.viewmodel.GameListViewModel;
import dev.teltatro.scorza.ui.viewmodel.SettingsViewModel;
import dev.teltatro.scorza.ui.viewmodel.SystemListViewModel;
import dev.teltatro.scorza.util.ArcadeTitleLookup;
import dev.teltatro.scorza.util.ArtworkLookup;

import kotlinx.coroutines.CoroutineScope;

public final class LauncherActions_Factory implements Factory<LauncherActions> {
  /**
   * Context comes first in every argument list; it is resolved before any other dependency when
   * get() runs.
   */
  private final Provider<Context> contextProvider;

  /**
   * Second argument. Which dispatcher this scope runs on is decided where the provider is bound,
   * not here.
   */
  private final Provider<CoroutineScope> ioScopeProvider;

  private final Provider<SettingsRepository> settingsProvider;

  /**
   * Four repository providers follow in a fixed order (collections, recently played, ROMs, apps),
   * matching the positional parameters of create() and newInstance().
   */
  private final Provider<CollectionsRepository> collectionsRepositoryProvider;

  private final Provider<RecentlyPlayedRepository> recentlyPlayedRepositoryProvider;

  private final Provider<RomsRepository> romsRepositoryProvider;

  private final Provider<AppsRepository> appsRepositoryProvider;

  /**
   * The launch manager is resolved after the repositories and before the config objects, because
   * get() follows declaration order.
   */
  private final Provider<LaunchManager> launchManagerProvider;

  private final Provider<PlatformConfig> platformConfigProvider;

  private final Provider<GameOverrideStore> gameOverrideStoreProvider;

  /**
   * The artwork and arcade-title lookups are resolved as two separate values, eleventh and twelfth
   * in argument order.
   */
  private final Provider<ArtworkLookup> artworkLookupProvider;

  private final Provider<ArcadeTitleLookup> arcadeTitleLookupProvider;

  /**
   * The input router's factory also takes a navigation provider. Whether both receive the same
   * NavigationController depends on how the two providers are bound.
   */
  private final Provider<NavigationController> navProvider;

  /**
   * Three view models are injected as plain objects, system list, game list and settings, in that
   * order. The instance each provider returns at get() time is the one handed to the constructor.
   */
  private final Provider<SystemListViewModel> systemListViewModelProvider;

  private final Provider<GameListViewModel> gameListViewModelProvider;

  private final Provider<SettingsViewModel> settingsViewModelProvider;

  /**
   * Seventeenth argument; like every other dependency here it is resolved on each get(), not when
   * the factory is built.
   */
  private final Provider<SaveSyncService> saveSyncServiceProvider;

  /**
   * Named pathsProvider but typed Provider<TeltatroPathsProvider>, so get() yields a
   * TeltatroPathsProvider object, which is passed to the constructor as paths.
   */
  private final Provider<TeltatroPathsProvider> pathsProvider;

  /**
   * Private, so create() is the only caller. Eighteen providers are matched by position to
   * LauncherActions' constructor, so any reordering must be made in all four lists at once.
   */
  private LauncherActions_Factory(Provider<Context> contextProvider,
      Provider<CoroutineScope> ioScopeProvider, Provider<SettingsRepository> settingsProvider,
      Provider<CollectionsRepository> collectionsRepositoryProvider,
      Provider<RecentlyPlayedRepository> recentlyPlayedRepositoryProvider,
      Provider<RomsRepository> romsRepositoryProvider,
      Provider<AppsRepository> appsRepositoryProvider,
      Provider<LaunchManager> launchManagerProvider,
      Provider<PlatformConfig> platformConfigProvider,
      Provider<GameOverrideStore> gameOverrideStoreProvider,
      Provider<ArtworkLookup> artworkLookupProvider,
      Provider<ArcadeTitleLookup> arcadeTitleLookupProvider,
      Provider<NavigationController> navProvider,
      Provider<SystemListViewModel> systemListViewModelProvider,
      Provider<GameListViewModel> gameListViewModelProvider,
      Provider<SettingsViewModel> settingsViewModelProvider,
      Provider<SaveSyncService> saveSyncServiceProvider,
      Provider<TeltatroPathsProvider> pathsProvider) {
    // Only stores the providers; none is called and none is checked for null, so problems with a
    // dependency appear only on the first get().
    this.contextProvider = contextProvider;
    this.ioScopeProvider = ioScopeProvider;
    this.settingsProvider = settingsProvider;
    this.collectionsRepositoryProvider = collectionsRepositoryProvider;
    this.recentlyPlayedRepositoryProvider = recentlyPlayedRepositoryProvider;
    this.romsRepositoryProvider = romsRepositoryProvider;
    this.appsRepositoryProvider = appsRepositoryProvider;
    this.launchManagerProvider = launchManagerProvider;
    this.platformConfigProvider = platformConfigProvider;
    this.gameOverrideStoreProvider = gameOverrideStoreProvider;
    this.artworkLookupProvider = artworkLookupProvider;
    this.arcadeTitleLookupProvider = arcadeTitleLookupProvider;
    this.navProvider = navProvider;
    this.systemListViewModelProvider = systemListViewModelProvider;
    this.gameListViewModelProvider = gameListViewModelProvider;
    this.settingsViewModelProvider = settingsViewModelProvider;
    this.saveSyncServiceProvider = saveSyncServiceProvider;
    this.pathsProvider = pathsProvider;
  }

  @Override
  public LauncherActions get() {
    // Evaluated left to right, from Context to paths. If, for example, the launch manager provider
    // (eighth) throws, the last ten providers are never asked and no LauncherActions is built.
    // Nothing is cached, so repeated calls produce separate objects unless this factory is wrapped
    // by a scoping provider.
    return newInstance(contextProvider.get(), ioScopeProvider.get(), settingsProvider.get(), collectionsRepositoryProvider.get(), recentlyPlayedRepositoryProvider.get(), romsRepositoryProvider.get(), appsRepositoryProvider.get(), launchManagerProvider.get(), platformConfigProvider.get(), gameOverrideStoreProvider.get(), artworkLookupProvider.get(), arcadeTitleLookupProvider.get(), navProvider.get(), systemListViewModelProvider.get(), gameListViewModelProvider.get(), settingsViewModelProvider.get(), saveSyncServiceProvider.get(), pathsProvider.get());
  }

  /**
   * Public entry point that only wraps the eighteen providers. It does not resolve any of them, so
   * it is safe to call before the dependencies exist.
   */
  public static LauncherActions_Factory create(Provider<Context> contextProvider,
      Provider<CoroutineScope> ioScopeProvider, Provider<SettingsRepository> settingsProvider,
      Provider<CollectionsRepository> collectionsRepositoryProvider,
      Provider<RecentlyPlayedRepository> recentlyPlayedRepositoryProvider,
      Provider<RomsRepository> romsRepositoryProvider,
      Provider<AppsRepository> appsRepositoryProvider,
      Provider<LaunchManager> launchManagerProvider,
      Provider<PlatformConfig> platformConfigProvider,
      Provider<GameOverrideStore> gameOverrideStoreProvider,
      Provider<ArtworkLookup> artworkLookupProvider,
      Provider<ArcadeTitleLookup> arcadeTitleLookupProvider,
      Provider<NavigationController> navProvider,
      Provider<SystemListViewModel> systemListViewModelProvider,
      Provider<GameListViewModel> gameListViewModelProvider,
      Provider<SettingsViewModel> settingsViewModelProvider,
      Provider<SaveSyncService> saveSyncServiceProvider,
      Provider<TeltatroPathsProvider> pathsProvider) {
    return new LauncherActions_Factory(contextProvider, ioScopeProvider, settingsProvider, collectionsRepositoryProvider, recentlyPlayedRepositoryProvider, romsRepositoryProvider, appsRepositoryProvider, launchManagerProvider, platformConfigProvider, gameOverrideStoreProvider, artworkLookupProvider, arcadeTitleLookupProvider, navProvider, systemListViewModelProvider, gameListViewModelProvider, settingsViewModelProvider, saveSyncServiceProvider, pathsProvider);
  }

  /**
   * Builds LauncherActions from objects already in hand, with no provider lookup; the parameter
   * order is the same as in get() and the constructor.
   */
  public static LauncherActions newInstance(Context context, CoroutineScope ioScope,
      SettingsRepository settings, CollectionsRepository collectionsRepository,
      RecentlyPlayedRepository recentlyPlayedRepository, RomsRepository romsRepository,
      AppsRepository appsRepository, LaunchManager launchManager, PlatformConfig platformConfig,
      GameOverrideStore gameOverrideStore, ArtworkLookup artworkLookup,
      ArcadeTitleLookup arcadeTitleLookup, NavigationController nav,
      SystemListViewModel systemListViewModel, GameListViewModel gameListViewModel,
      SettingsViewModel settingsViewModel, SaveSyncService saveSyncService,
      TeltatroPathsProvider paths) {
    // A direct constructor call; the arguments reach LauncherActions exactly as given, with no
    // checks done here.
    return new LauncherActions(context, ioScope, settings, collectionsRepository, recentlyPlayedRepository, romsRepository, appsRepository, launchManager, platformConfig, gameOverrideStore, artworkLookup, arcadeTitleLookup, nav, systemListViewModel, gameListViewModel, settingsViewModel, saveSyncService, paths);
  }
}
