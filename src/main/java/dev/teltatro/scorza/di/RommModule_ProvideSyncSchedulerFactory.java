/*
 * Builds a SyncScheduler by handing eight dependencies to provideSyncScheduler on RommModule's
 * INSTANCE object. The eight providers are stored once, when the factory is created. Each get()
 * resolves all of them and passes the values to the static provideSyncScheduler, which rejects a
 * null result. That static method can also be called directly with ready values, which skips the
 * providers.
 */
package dev.teltatro.scorza.di;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

import dev.teltatro.scorza.config.PlatformConfig;
import dev.teltatro.scorza.romm.RommHttp;
import dev.teltatro.scorza.romm.sync.SaveSyncService;
import dev.teltatro.scorza.romm.sync.SaveSyncStatusHolder;
import dev.teltatro.scorza.romm.sync.SyncScheduler;
import dev.teltatro.scorza.settings.SettingsRepository;

import kotlinx.coroutines.CoroutineScope;

/**
 * Implements Dagger's Factory, so a component can call get() whenever it needs a SyncScheduler;
 * this class keeps no instance, so each get() goes through the module method again.
 */
public final class RommModule_ProvideSyncSchedulerFactory implements Factory<SyncScheduler> {
  private final Provider<Context> contextProvider;

  private final Provider<SaveSyncService> serviceProvider;

  private final Provider<SaveSyncStatusHolder> statusHolderProvider;

  private final Provider<PlatformConfig> platformConfigProvider;

  private final Provider<SettingsRepository> settingsProvider;

  /**
   * TeltatroPathsProvider has no import, so it resolves to a type in this same di package.
   */
  private final Provider<TeltatroPathsProvider> pathsProvider;

  private final Provider<CoroutineScope> ioScopeProvider;

  private final Provider<RommHttp> httpProvider;

  private RommModule_ProvideSyncSchedulerFactory(Provider<Context> contextProvider,
      Provider<SaveSyncService> serviceProvider,
      Provider<SaveSyncStatusHolder> statusHolderProvider,
      Provider<PlatformConfig> platformConfigProvider, Provider<SettingsRepository> settingsProvider,
      Provider<TeltatroPathsProvider> pathsProvider, Provider<CoroutineScope> ioScopeProvider,
      Provider<RommHttp> httpProvider) {
    this.contextProvider = contextProvider;
    this.serviceProvider = serviceProvider;
    this.statusHolderProvider = statusHolderProvider;
    this.platformConfigProvider = platformConfigProvider;
    this.settingsProvider = settingsProvider;
    this.pathsProvider = pathsProvider;
    this.ioScopeProvider = ioScopeProvider;
    this.httpProvider = httpProvider;
  }

  @Override
  public SyncScheduler get() {
    // Providers are asked in field order: context, service, status holder, platform config,
    // settings, paths, scope, HTTP. All eight are resolved before the module method runs, so if
    // any provider throws, no scheduler is built.
    return provideSyncScheduler(contextProvider.get(), serviceProvider.get(), statusHolderProvider.get(), platformConfigProvider.get(), settingsProvider.get(), pathsProvider.get(), ioScopeProvider.get(), httpProvider.get());
  }

  public static RommModule_ProvideSyncSchedulerFactory create(Provider<Context> contextProvider,
      Provider<SaveSyncService> serviceProvider,
      Provider<SaveSyncStatusHolder> statusHolderProvider,
      Provider<PlatformConfig> platformConfigProvider, Provider<SettingsRepository> settingsProvider,
      Provider<TeltatroPathsProvider> pathsProvider, Provider<CoroutineScope> ioScopeProvider,
      Provider<RommHttp> httpProvider) {
    // The constructor is private, so create is the only way to obtain this factory.
    return new RommModule_ProvideSyncSchedulerFactory(contextProvider, serviceProvider, statusHolderProvider, platformConfigProvider, settingsProvider, pathsProvider, ioScopeProvider, httpProvider);
  }

  public static SyncScheduler provideSyncScheduler(Context context, SaveSyncService service,
      SaveSyncStatusHolder statusHolder, PlatformConfig platformConfig,
      SettingsRepository settings, TeltatroPathsProvider paths, CoroutineScope ioScope,
      RommHttp http) {
    // checkNotNullFromProvides throws a NullPointerException if the module returns null, so get()
    // never hands out a null scheduler.
    return Preconditions.checkNotNullFromProvides(RommModule.INSTANCE.provideSyncScheduler(context, service, statusHolder, platformConfig, settings, paths, ioScope, http));
  }
}
