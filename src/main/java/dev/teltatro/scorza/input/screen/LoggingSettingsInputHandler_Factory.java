/*
 * Dagger factory for LoggingSettingsInputHandler: create() keeps a navigation provider and a
 * settings provider, and get() resolves both and constructs a new handler with them.
 */
package dev.teltatro.scorza.input.screen;

import dagger.internal.Factory;
import dagger.internal.Provider;

import dev.teltatro.scorza.navigation.NavigationController;
import dev.teltatro.scorza.settings.SettingsRepository;

public final class LoggingSettingsInputHandler_Factory implements Factory<LoggingSettingsInputHandler> {
  private final Provider<NavigationController> navProvider;

  private final Provider<SettingsRepository> settingsProvider;

  private LoggingSettingsInputHandler_Factory(Provider<NavigationController> navProvider,
      Provider<SettingsRepository> settingsProvider) {
    this.navProvider = navProvider;
    this.settingsProvider = settingsProvider;
  }

  @Override
  public LoggingSettingsInputHandler get() {
    // Providers are resolved on every call, so whether successive handlers share one
    // SettingsRepository depends on the provider's binding.
    return newInstance(navProvider.get(), settingsProvider.get());
  }

  public static LoggingSettingsInputHandler_Factory create(
      Provider<NavigationController> navProvider,
      Provider<SettingsRepository> settingsProvider) {
    return new LoggingSettingsInputHandler_Factory(navProvider, settingsProvider);
  }

  /**
   * Builds the handler from ready instances, in the same order that get() passes them.
   */
  public static LoggingSettingsInputHandler newInstance(NavigationController nav,
      SettingsRepository settings) {
    return new LoggingSettingsInputHandler(nav, settings);
  }
}
