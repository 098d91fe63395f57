/*
 * Supplies GameListInputHandler to Dagger, passing it a NavigationController, a CoroutineScope, a
 * SettingsRepository, a GameListViewModel and LauncherActions from the providers that create()
 * captured. The scope the handler receives is whatever the provider passed to create() yields.
 */
package dev.teltatro.scorza.input.screen;

import dagger.internal.Factory;
import dagger.internal.Provider;

import dev.teltatro.scorza.input.LauncherActions;
import dev.teltatro.scorza.navigation.NavigationController;
import dev.teltatro.scorza.settings.SettingsRepository;
import dev.teltatro.scorza.ui.viewmodel.GameListViewModel;

import kotlinx.coroutines.CoroutineScope;

public final class GameListInputHandler_Factory implements Factory<GameListInputHandler> {
  private final Provider<NavigationController> navProvider;

  /**
   * Provides the coroutine scope that the handler receives as ioScope.
   */
  private final Provider<CoroutineScope> ioScopeProvider;

  private final Provider<SettingsRepository> settingsProvider;

  private final Provider<GameListViewModel> gameListViewModelProvider;

  private final Provider<LauncherActions> launcherActionsProvider;

  /**
   * Private, so the only way to get an instance is create(), which keeps the five providers
   * unchanged.
   */
  private GameListInputHandler_Factory(Provider<NavigationController> navProvider,
      Provider<CoroutineScope> ioScopeProvider, Provider<SettingsRepository> settingsProvider,
      Provider<GameListViewModel> gameListViewModelProvider,
      Provider<LauncherActions> launcherActionsProvider) {
    this.navProvider = navProvider;
    this.ioScopeProvider = ioScopeProvider;
    this.settingsProvider = settingsProvider;
    this.gameListViewModelProvider = gameListViewModelProvider;
    this.launcherActionsProvider = launcherActionsProvider;
  }

  @Override
  public GameListInputHandler get() {
    // Each call reads all five providers in order and builds a new handler; nothing is cached
    // between calls.
    return newInstance(navProvider.get(), ioScopeProvider.get(), settingsProvider.get(), gameListViewModelProvider.get(), launcherActionsProvider.get());
  }

  public static GameListInputHandler_Factory create(Provider<NavigationController> navProvider,
      Provider<CoroutineScope> ioScopeProvider, Provider<SettingsRepository> settingsProvider,
      Provider<GameListViewModel> gameListViewModelProvider,
      Provider<LauncherActions> launcherActionsProvider) {
    return new GameListInputHandler_Factory(navProvider, ioScopeProvider, settingsProvider, gameListViewModelProvider, launcherActionsProvider);
  }

  /**
   * Builds the handler straight from the given instances without touching the providers; its
   * parameter order mirrors get() and the constructor.
   */
  public static GameListInputHandler newInstance(NavigationController nav, CoroutineScope ioScope,
      SettingsRepository settings, GameListViewModel gameListViewModel,
      LauncherActions launcherActions) {
    return new GameListInputHandler(nav, ioScope, settings, gameListViewModel, launcherActions);
  }
}
