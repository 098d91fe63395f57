/*
 * Builds RaPreloadController objects from five providers: navigation controller, coroutine scope,
 * Android context, settings repository and ROM repository. create only stores the providers. get
 * resolves all five and passes them to newInstance, which calls the controller's constructor with
 * them in that same order.
 */
package dev.teltatro.scorza.ra;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Provider;

import dev.teltatro.scorza.db.RomsRepository;
import dev.teltatro.scorza.navigation.NavigationController;
import dev.teltatro.scorza.settings.SettingsRepository;

import kotlinx.coroutines.CoroutineScope;

public final class RaPreloadController_Factory implements Factory<RaPreloadController> {
  /**
   * These five providers are resolved only inside get, once per call, and never at construction
   * time.
   */
  private final Provider<NavigationController> navProvider;

  private final Provider<CoroutineScope> ioScopeProvider;

  private final Provider<Context> contextProvider;

  private final Provider<SettingsRepository> settingsProvider;

  private final Provider<RomsRepository> romsRepositoryProvider;

  private RaPreloadController_Factory(Provider<NavigationController> navProvider,
      Provider<CoroutineScope> ioScopeProvider, Provider<Context> contextProvider,
      Provider<SettingsRepository> settingsProvider,
      Provider<RomsRepository> romsRepositoryProvider) {
    this.navProvider = navProvider;
    this.ioScopeProvider = ioScopeProvider;
    this.contextProvider = contextProvider;
    this.settingsProvider = settingsProvider;
    this.romsRepositoryProvider = romsRepositoryProvider;
  }

  @Override
  public RaPreloadController get() {
    // Arguments are resolved left to right in constructor order. Each call builds a new controller
    // from whatever each provider returns at that moment, so a provider that throws stops
    // construction before the constructor runs.
    return newInstance(navProvider.get(), ioScopeProvider.get(), contextProvider.get(), settingsProvider.get(), romsRepositoryProvider.get());
  }

  /**
   * Takes the providers in the same order as the constructor parameters. Every parameter type is
   * different, so a misplaced argument fails to compile.
   */
  public static RaPreloadController_Factory create(Provider<NavigationController> navProvider,
      Provider<CoroutineScope> ioScopeProvider, Provider<Context> contextProvider,
      Provider<SettingsRepository> settingsProvider,
      Provider<RomsRepository> romsRepositoryProvider) {
    return new RaPreloadController_Factory(navProvider, ioScopeProvider, contextProvider, settingsProvider, romsRepositoryProvider);
  }

  /**
   * Direct constructor path for callers that already hold the five values and need no providers.
   * Nothing here checks the arguments for null.
   */
  public static RaPreloadController newInstance(NavigationController nav,
      CoroutineScope ioScope, Context context, SettingsRepository settings,
      RomsRepository romsRepository) {
    return new RaPreloadController(nav, ioScope, context, settings, romsRepository);
  }
}
