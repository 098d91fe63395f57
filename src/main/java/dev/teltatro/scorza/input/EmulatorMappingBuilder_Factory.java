/*
 * Supplies EmulatorMappingBuilder instances from five dependencies: platform config, installed
 * core service, settings, the per-game override store and an Android Context. The factory only
 * keeps providers. Each get() resolves all five and hands them to newInstance(), which runs the
 * constructor, so every call returns a new builder. Because a Factory is also a Provider, this
 * factory can be supplied wherever a Provider<EmulatorMappingBuilder> is expected, as in the input
 * router's factory in this package.
 */
package dev.teltatro.scorza.input;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Provider;

import dev.teltatro.scorza.config.PlatformConfig;
import dev.teltatro.scorza.db.GameOverrideStore;
import dev.teltatro.scorza.launcher.InstalledCoreService;
import dev.teltatro.scorza.settings.SettingsRepository;

public final class EmulatorMappingBuilder_Factory implements Factory<EmulatorMappingBuilder> {
  private final Provider<PlatformConfig> platformConfigProvider;

  private final Provider<InstalledCoreService> installedCoreServiceProvider;

  private final Provider<SettingsRepository> settingsProvider;

  private final Provider<GameOverrideStore> gameOverrideStoreProvider;

  private final Provider<Context> contextProvider;

  /**
   * Only create() calls this. Values are passed by position, so the order here, in create(), in
   * get() and in newInstance() must follow the builder's constructor.
   */
  private EmulatorMappingBuilder_Factory(Provider<PlatformConfig> platformConfigProvider,
      Provider<InstalledCoreService> installedCoreServiceProvider,
      Provider<SettingsRepository> settingsProvider,
      Provider<GameOverrideStore> gameOverrideStoreProvider, Provider<Context> contextProvider) {
    this.platformConfigProvider = platformConfigProvider;
    this.installedCoreServiceProvider = installedCoreServiceProvider;
    this.settingsProvider = settingsProvider;
    this.gameOverrideStoreProvider = gameOverrideStoreProvider;
    this.contextProvider = contextProvider;
  }

  @Override
  public EmulatorMappingBuilder get() {
    // All five providers are asked, left to right, before the constructor runs. If, say, the
    // settings provider throws, the override store and Context are never requested and no builder
    // is made.
    return newInstance(platformConfigProvider.get(), installedCoreServiceProvider.get(), settingsProvider.get(), gameOverrideStoreProvider.get(), contextProvider.get());
  }

  public static EmulatorMappingBuilder_Factory create(
      Provider<PlatformConfig> platformConfigProvider,
      Provider<InstalledCoreService> installedCoreServiceProvider,
      Provider<SettingsRepository> settingsProvider,
      Provider<GameOverrideStore> gameOverrideStoreProvider, Provider<Context> contextProvider) {
    return new EmulatorMappingBuilder_Factory(platformConfigProvider, installedCoreServiceProvider, settingsProvider, gameOverrideStoreProvider, contextProvider);
  }

  public static EmulatorMappingBuilder newInstance(PlatformConfig platformConfig,
      InstalledCoreService installedCoreService, SettingsRepository settings,
      GameOverrideStore gameOverrideStore, Context context) {
    return new EmulatorMappingBuilder(platformConfig, installedCoreService, settings, gameOverrideStore, context);
  }
}
