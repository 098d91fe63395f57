/*
 * Dagger factory that turns a SettingsRepository into a GlobalOverridesManager through
 * AppModule.INSTANCE. The settings provider is read again on each get(), and the factory keeps no
 * reference to any manager it has produced, so any reuse of one manager has to be arranged outside
 * this factory.
 */
package dev.teltatro.scorza.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

import dev.teltatro.scorza.settings.GlobalOverridesManager;
import dev.teltatro.scorza.settings.SettingsRepository;

public final class AppModule_ProvideGlobalOverridesManagerFactory implements Factory<GlobalOverridesManager> {
  private final Provider<SettingsRepository> settingsProvider;

  private AppModule_ProvideGlobalOverridesManagerFactory(
      Provider<SettingsRepository> settingsProvider) {
    this.settingsProvider = settingsProvider;
  }

  @Override
  public GlobalOverridesManager get() {
    return provideGlobalOverridesManager(settingsProvider.get());
  }

  public static AppModule_ProvideGlobalOverridesManagerFactory create(
      Provider<SettingsRepository> settingsProvider) {
    return new AppModule_ProvideGlobalOverridesManagerFactory(settingsProvider);
  }

  public static GlobalOverridesManager provideGlobalOverridesManager(SettingsRepository settings) {
    // A null manager from the module raises a NullPointerException instead of being injected.
    return Preconditions.checkNotNullFromProvides(AppModule.INSTANCE.provideGlobalOverridesManager(settings));
  }
}
