/*
 * Builds BootInitializer instances from eighteen providers covering settings, storage, database,
 * scanning, cores, view models, repositories, input, navigation, launching, updates and setup.
 * create stores the providers. get resolves every one of them and hands the results to
 * newInstance, which calls the BootInitializer constructor. Nothing is cached here: each get call
 * builds a new initializer and asks every provider again. The constructor, create, get and
 * newInstance share one parameter order, which must match the BootInitializer constructor exactly.
 */
package dev.teltatro.scorza.boot;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Provider;

import dev.teltatro.scorza.config.PlatformConfig;
import dev.teltatro.scorza.db.TeltatroDatabase;
import dev.teltatro.scorza.db.CollectionsRepository;
import dev.teltatro.scorza.db.RomsRepository;
import dev.teltatro.scorza.db.ScanScheduler;
import dev.teltatro.scorza.di.TeltatroPathsProvider;
import dev.teltatro.scorza.input.BindingController;
import dev.teltatro.scorza.input.LauncherActions;
import dev.teltatro.scorza.launcher.InstalledCoreService;
import dev.teltatro.scorza.launcher.LaunchManager;
import dev.teltatro.scorza.navigation.NavigationController;
import dev.teltatro.scorza.settings.SettingsRepository;
import dev.teltatro.scorza.setup.SetupCoordinator;
import dev.teltatro.scorza.ui.viewmodel.GameListViewModel;
import dev.teltatro.scorza.ui.viewmodel.SettingsViewModel;
import dev.teltatro.scorza.updater.UpdateManager;

import kotlinx.coroutines.CoroutineScope;

/**
 * Holds only provider fields, so one factory can serve repeated get calls; any reuse of the built
 * object has to come from the scope wrapping this factory.
 */
public final class BootInitializer_Factory implements Factory<BootInitializer> {
  private final Provider<Context> contextProvider;

  private final Provider<SettingsRepository> settingsProvider;

  private final Provider<PlatformConfig> platformConfigProvider;

  private final Provider<TeltatroDatabase> teltatroDatabaseProvider;

  /**
   * Like every other provider here, it is resolved only inside get and never during construction.
   */
  private final Provider<ScanScheduler> scanSchedulerProvider;

  /**
   * Named after its type, but this is a Provider that yields a TeltatroPathsProvider, not the paths
   * provider itself.
   */
  private final Provider<TeltatroPathsProvider> teltatroPathsProvider;

  /**
   * Passed on as the ioScope argument; the scope's dispatcher and lifetime are set wherever that
   * binding is declared.
   */
  private final Provider<CoroutineScope> ioScopeProvider;

  private final Provider<InstalledCoreService> installedCoreServiceProvider;

  /**
   * The initializer receives whatever GameListViewModel this binding produces at get time, passed
   * directly as a constructor argument.
   */
  private final Provider<GameListViewModel> gameListViewModelProvider;

  private final Provider<SettingsViewModel> settingsViewModelProvider;

  private final Provider<CollectionsRepository> collectionsRepositoryProvider;

  private final Provider<UpdateManager> updateManagerProvider;

  private final Provider<BindingController> bindingControllerProvider;

  /**
   * Supplies the NavigationController that newInstance receives as nav.
   */
  private final Provider<NavigationController> navProvider;

  private final Provider<RomsRepository> romsRepositoryProvider;

  private final Provider<LaunchManager> launchManagerProvider;

  private final Provider<LauncherActions> launcherActionsProvider;

  private final Provider<SetupCoordinator> setupCoordinatorProvider;

  /**
   * Private so instances come only through create; the constructor only stores each provider and
   * calls none of them, so building the factory creates no dependencies.
   */
  private BootInitializer_Factory(Provider<Context> contextProvider,
      Provider<SettingsRepository> settingsProvider,
      Provider<PlatformConfig> platformConfigProvider,
      Provider<TeltatroDatabase> teltatroDatabaseProvider,
      Provider<ScanScheduler> scanSchedulerProvider,
      Provider<TeltatroPathsProvider> teltatroPathsProvider,
      Provider<CoroutineScope> ioScopeProvider,
      Provider<InstalledCoreService> installedCoreServiceProvider,
      Provider<GameListViewModel> gameListViewModelProvider,
      Provider<SettingsViewModel> settingsViewModelProvider,
      Provider<CollectionsRepository> collectionsRepositoryProvider,
      Provider<UpdateManager> updateManagerProvider,
      Provider<BindingController> bindingControllerProvider, Provider<NavigationController> navProvider,
      Provider<RomsRepository> romsRepositoryProvider,
      Provider<LaunchManager> launchManagerProvider,
      Provider<LauncherActions> launcherActionsProvider,
      Provider<SetupCoordinator> setupCoordinatorProvider) {
    this.contextProvider = contextProvider;
    this.settingsProvider = settingsProvider;
    this.platformConfigProvider = platformConfigProvider;
    this.teltatroDatabaseProvider = teltatroDatabaseProvider;
    this.scanSchedulerProvider = scanSchedulerProvider;
    this.teltatroPathsProvider = teltatroPathsProvider;
    this.ioScopeProvider = ioScopeProvider;
    this.installedCoreServiceProvider = installedCoreServiceProvider;
    this.gameListViewModelProvider = gameListViewModelProvider;
    this.settingsViewModelProvider = settingsViewModelProvider;
    this.collectionsRepositoryProvider = collectionsRepositoryProvider;
    this.updateManagerProvider = updateManagerProvider;
    this.bindingControllerProvider = bindingControllerProvider;
    this.navProvider = navProvider;
    this.romsRepositoryProvider = romsRepositoryProvider;
    this.launchManagerProvider = launchManagerProvider;
    this.launcherActionsProvider = launcherActionsProvider;
    this.setupCoordinatorProvider = setupCoordinatorProvider;
  }

  @Override
  public BootInitializer get() {
    // Each provider is invoked once per call, in declaration order, and its result is passed by
    // position: for example, the sixth value, from teltatroPathsProvider, fills the sixth
    // constructor slot. If any provider throws, no initializer is built and the values already
    // resolved are dropped.
    return newInstance(contextProvider.get(), settingsProvider.get(), platformConfigProvider.get(), teltatroDatabaseProvider.get(), scanSchedulerProvider.get(), teltatroPathsProvider.get(), ioScopeProvider.get(), installedCoreServiceProvider.get(), gameListViewModelProvider.get(), settingsViewModelProvider.get(), collectionsRepositoryProvider.get(), updateManagerProvider.get(), bindingControllerProvider.get(), navProvider.get(), romsRepositoryProvider.get(), launchManagerProvider.get(), launcherActionsProvider.get(), setupCoordinatorProvider.get());
  }

  /**
   * Used by the component to wire this factory; it only wraps the providers and resolves none of
   * them.
   */
  public static BootInitializer_Factory create(Provider<Context> contextProvider,
      Provider<SettingsRepository> settingsProvider,
      Provider<PlatformConfig> platformConfigProvider,
      Provider<TeltatroDatabase> teltatroDatabaseProvider,
      Provider<ScanScheduler> scanSchedulerProvider,
      Provider<TeltatroPathsProvider> teltatroPathsProvider,
      Provider<CoroutineScope> ioScopeProvider,
      Provider<InstalledCoreService> installedCoreServiceProvider,
      Provider<GameListViewModel> gameListViewModelProvider,
      Provider<SettingsViewModel> settingsViewModelProvider,
      Provider<CollectionsRepository> collectionsRepositoryProvider,
      Provider<UpdateManager> updateManagerProvider,
      Provider<BindingController> bindingControllerProvider, Provider<NavigationController> navProvider,
      Provider<RomsRepository> romsRepositoryProvider,
      Provider<LaunchManager> launchManagerProvider,
      Provider<LauncherActions> launcherActionsProvider,
      Provider<SetupCoordinator> setupCoordinatorProvider) {
    return new BootInitializer_Factory(contextProvider, settingsProvider, platformConfigProvider, teltatroDatabaseProvider, scanSchedulerProvider, teltatroPathsProvider, ioScopeProvider, installedCoreServiceProvider, gameListViewModelProvider, settingsViewModelProvider, collectionsRepositoryProvider, updateManagerProvider, bindingControllerProvider, navProvider, romsRepositoryProvider, launchManagerProvider, launcherActionsProvider, setupCoordinatorProvider);
  }

  /**
   * Construction path for callers that already hold all eighteen dependencies; get routes through
   * it, so both paths build the initializer the same way.
   */
  public static BootInitializer newInstance(Context context, SettingsRepository settings,
      PlatformConfig platformConfig, TeltatroDatabase teltatroDatabase,
      ScanScheduler scanScheduler, TeltatroPathsProvider teltatroPathsProvider, CoroutineScope ioScope,
      InstalledCoreService installedCoreService, GameListViewModel gameListViewModel,
      SettingsViewModel settingsViewModel, CollectionsRepository collectionsRepository,
      UpdateManager updateManager, BindingController bindingController, NavigationController nav,
      RomsRepository romsRepository, LaunchManager launchManager,
      LauncherActions launcherActions, SetupCoordinator setupCoordinator) {
    // Arguments are forwarded unchanged and in the same order, with no null checks added here.
    return new BootInitializer(context, settings, platformConfig, teltatroDatabase, scanScheduler, teltatroPathsProvider, ioScope, installedCoreService, gameListViewModel, settingsViewModel, collectionsRepository, updateManager, bindingController, nav, romsRepository, launchManager, launcherActions, setupCoordinator);
  }
}
