/*
 * Dagger factory for the paths object that the repository, resolver, lookup and database factories
 * in this package take as input. Settings are fetched from their provider on each get() and passed
 * to the constructor through newInstance.
 */
package dev.teltatro.scorza.di;

import dagger.internal.Factory;
import dagger.internal.Provider;

import dev.teltatro.scorza.settings.SettingsRepository;

/**
 * Builds TeltatroPathsProvider from SettingsRepository. Each get() creates a new instance; this
 * factory caches nothing.
 */
public final class TeltatroPathsProvider_Factory implements Factory<TeltatroPathsProvider> {
  private final Provider<SettingsRepository> settingsProvider;

  private TeltatroPathsProvider_Factory(Provider<SettingsRepository> settingsProvider) {
    this.settingsProvider = settingsProvider;
  }

  @Override
  public TeltatroPathsProvider get() {
    return newInstance(settingsProvider.get());
  }

  public static TeltatroPathsProvider_Factory create(Provider<SettingsRepository> settingsProvider) {
    return new TeltatroPathsProvider_Factory(settingsProvider);
  }

  /**
   * Callers that already hold a settings object can call this directly and skip the provider;
   * there is no null check because a constructor cannot return null.
   */
  public static TeltatroPathsProvider newInstance(SettingsRepository settings) {
    return new TeltatroPathsProvider(settings);
  }
}
