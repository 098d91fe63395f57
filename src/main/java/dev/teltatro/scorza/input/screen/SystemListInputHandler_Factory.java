/*
 * Builds SystemListInputHandler objects from eleven dependency providers. create stores the
 * providers in a new factory, and get asks each provider for one value, in constructor order, then
 * hands the values to newInstance, which calls the handler constructor. Callers already holding
 * the objects can call newInstance directly. The factory keeps only final provider references and
 * no cached result, so every get yields a new handler.
 */
package dev.teltatro.scorza.input.screen;

import dagger.internal.Factory;
import dagger.internal.Provider;

import dev.teltatro.scorza.config.PlatformConfig;
import dev.teltatro.scorza.db.CollectionsRepository;
import dev.teltatro.scorza.input.LauncherActions;
import dev.teltatro.scorza.navigation.NavigationController;
import dev.teltatro.scorza.romm.RommConnectionStore;
import dev.teltatro.scorza.settings.SettingsRepository;
import dev.teltatro.scorza.ui.viewmodel.GameListViewModel;
import dev.teltatro.scorza.ui.viewmodel.SettingsViewModel;
import dev.teltatro.scorza.ui.viewmodel.SystemListViewModel;
import dev.teltatro.scorza.updater.UpdateManager;

import kotlinx.coroutines.CoroutineScope;

/**
 * The three view-model providers (system list, game list, settings) are held separately. Each get
 * fetches all three, so the handler receives whatever instances those providers return at that
 * moment.
 */
public final class SystemListInputHandler_Factory implements Factory<SystemListInputHandler> {
  private final Provider<NavigationController> navProvider;

  private final Provider<CoroutineScope> ioScopeProvider;

  private final Provider<SettingsRepository> settingsProvider;

  private final Provider<CollectionsRepository> collectionsRepositoryProvider;

  private final Provider<PlatformConfig> platformConfigProvider;

  private final Provider<UpdateManager> updateManagerProvider;

  private final Provider<SystemListViewModel> systemListViewModelProvider;

  private final Provider<GameListViewModel> gameListViewModelProvider;

  private final Provider<SettingsViewModel> settingsViewModelProvider;

  private final Provider<LauncherActions> launcherActionsProvider;

  /**
   * rommConnectionStoreProvider is last in the fields, the constructor, create, get and
   * newInstance. Adding a dependency means extending all five together while keeping one order
   * across them.
   */
  private final Provider<RommConnectionStore> rommConnectionStoreProvider;

  /**
   * The constructor is private, so instances come only from create. Providers are stored
   * unchecked, and a null one makes get throw NullPointerException.
   */
  private SystemListInputHandler_Factory(Provider<NavigationController> navProvider,
      Provider<CoroutineScope> ioScopeProvider, Provider<SettingsRepository> settingsProvider,
      Provider<CollectionsRepository> collectionsRepositoryProvider,
      Provider<PlatformConfig> platformConfigProvider,
      Provider<UpdateManager> updateManagerProvider,
      Provider<SystemListViewModel> systemListViewModelProvider,
      Provider<GameListViewModel> gameListViewModelProvider,
      Provider<SettingsViewModel> settingsViewModelProvider,
      Provider<LauncherActions> launcherActionsProvider,
      Provider<RommConnectionStore> rommConnectionStoreProvider) {
    this.navProvider = navProvider;
    this.ioScopeProvider = ioScopeProvider;
    this.settingsProvider = settingsProvider;
    this.collectionsRepositoryProvider = collectionsRepositoryProvider;
    this.platformConfigProvider = platformConfigProvider;
    this.updateManagerProvider = updateManagerProvider;
    this.systemListViewModelProvider = systemListViewModelProvider;
    this.gameListViewModelProvider = gameListViewModelProvider;
    this.settingsViewModelProvider = settingsViewModelProvider;
    this.launcherActionsProvider = launcherActionsProvider;
    this.rommConnectionStoreProvider = rommConnectionStoreProvider;
  }

  @Override
  public SystemListInputHandler get() {
    // Arguments are evaluated left to right, so the providers run in field order from navProvider
    // to rommConnectionStoreProvider. An exception in one stops the rest, and no handler is
    // returned.
    return newInstance(navProvider.get(), ioScopeProvider.get(), settingsProvider.get(), collectionsRepositoryProvider.get(), platformConfigProvider.get(), updateManagerProvider.get(), systemListViewModelProvider.get(), gameListViewModelProvider.get(), settingsViewModelProvider.get(), launcherActionsProvider.get(), rommConnectionStoreProvider.get());
  }

  public static SystemListInputHandler_Factory create(Provider<NavigationController> navProvider,
      Provider<CoroutineScope> ioScopeProvider, Provider<SettingsRepository> settingsProvider,
      Provider<CollectionsRepository> collectionsRepositoryProvider,
      Provider<PlatformConfig> platformConfigProvider,
      Provider<UpdateManager> updateManagerProvider,
      Provider<SystemListViewModel> systemListViewModelProvider,
      Provider<GameListViewModel> gameListViewModelProvider,
      Provider<SettingsViewModel> settingsViewModelProvider,
      Provider<LauncherActions> launcherActionsProvider,
      Provider<RommConnectionStore> rommConnectionStoreProvider) {
    return new SystemListInputHandler_Factory(navProvider, ioScopeProvider, settingsProvider, collectionsRepositoryProvider, platformConfigProvider, updateManagerProvider, systemListViewModelProvider, gameListViewModelProvider, settingsViewModelProvider, launcherActionsProvider, rommConnectionStoreProvider);
  }

  /**
   * All parameter types are distinct, so a mismatch with the SystemListInputHandler constructor
   * order is a compile error rather than a silent swap of dependencies.
   */
  public static SystemListInputHandler newInstance(NavigationController nav, CoroutineScope ioScope,
      SettingsRepository settings, CollectionsRepository collectionsRepository,
      PlatformConfig platformConfig, UpdateManager updateManager,
      SystemListViewModel systemListVm, GameListViewModel gameListVm,
      SettingsViewModel settingsVm, LauncherActions launcherActions,
      RommConnectionStore rommConnectionStore) {
    return new SystemListInputHandler(nav, ioScope, settings, collectionsRepository, platformConfig, updateManager, systemListVm, gameListVm, settingsVm, launcherActions, rommConnectionStore);
  }
}
