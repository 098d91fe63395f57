/*
 * Supplies the BootSequencer binding by resolving seven dependencies and delegating to
 * BootProviders.provideBootSequencer. The BootInitializer is passed as a memoized Lazy rather than
 * a ready instance, so building it and its eighteen dependencies waits until the sequencer first
 * asks for it. The provider method's result is checked for null before it is returned.
 */
package dev.teltatro.scorza.boot;

import android.content.Context;

import dagger.Lazy;
import dagger.internal.DoubleCheck;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

import dev.teltatro.scorza.settings.SettingsRepository;
import dev.teltatro.scorza.setup.SetupCoordinator;

import kotlinx.coroutines.CoroutineScope;

public final class BootProviders_ProvideBootSequencerFactory implements Factory<BootSequencer> {
  private final Provider<Context> contextProvider;

  private final Provider<PermissionStatus> permissionStatusProvider;

  private final Provider<SettingsRepository> settingsProvider;

  private final Provider<SetupCoordinator> setupCoordinatorProvider;

  /**
   * Kept as a raw provider because get wraps it lazily instead of resolving it.
   */
  private final Provider<BootInitializer> initializerProvider;

  private final Provider<StartStorageDependentHolder> startStorageDependentHolderProvider;

  private final Provider<CoroutineScope> ioScopeProvider;

  /**
   * No provider is called while the factory is constructed.
   */
  private BootProviders_ProvideBootSequencerFactory(Provider<Context> contextProvider,
      Provider<PermissionStatus> permissionStatusProvider,
      Provider<SettingsRepository> settingsProvider,
      Provider<SetupCoordinator> setupCoordinatorProvider,
      Provider<BootInitializer> initializerProvider,
      Provider<StartStorageDependentHolder> startStorageDependentHolderProvider,
      Provider<CoroutineScope> ioScopeProvider) {
    this.contextProvider = contextProvider;
    this.permissionStatusProvider = permissionStatusProvider;
    this.settingsProvider = settingsProvider;
    this.setupCoordinatorProvider = setupCoordinatorProvider;
    this.initializerProvider = initializerProvider;
    this.startStorageDependentHolderProvider = startStorageDependentHolderProvider;
    this.ioScopeProvider = ioScopeProvider;
  }

  @Override
  public BootSequencer get() {
    // DoubleCheck.lazy builds the initializer on the first Lazy.get, with thread-safe checking,
    // and returns that same object on later calls; each get here makes a new Lazy, so two
    // sequencers would each build their own initializer.
    return provideBootSequencer(contextProvider.get(), permissionStatusProvider.get(), settingsProvider.get(), setupCoordinatorProvider.get(), DoubleCheck.lazy(initializerProvider), startStorageDependentHolderProvider.get(), ioScopeProvider.get());
  }

  public static BootProviders_ProvideBootSequencerFactory create(Provider<Context> contextProvider,
      Provider<PermissionStatus> permissionStatusProvider,
      Provider<SettingsRepository> settingsProvider,
      Provider<SetupCoordinator> setupCoordinatorProvider,
      Provider<BootInitializer> initializerProvider,
      Provider<StartStorageDependentHolder> startStorageDependentHolderProvider,
      Provider<CoroutineScope> ioScopeProvider) {
    return new BootProviders_ProvideBootSequencerFactory(contextProvider, permissionStatusProvider, settingsProvider, setupCoordinatorProvider, initializerProvider, startStorageDependentHolderProvider, ioScopeProvider);
  }

  public static BootSequencer provideBootSequencer(Context context,
      PermissionStatus permissionStatus, SettingsRepository settings,
      SetupCoordinator setupCoordinator, Lazy<BootInitializer> initializer,
      StartStorageDependentHolder startStorageDependentHolder, CoroutineScope ioScope) {
    // Calls through BootProviders' INSTANCE; checkNotNullFromProvides throws a
    // NullPointerException if the provider method returns null, so callers never receive a null
    // sequencer.
    return Preconditions.checkNotNullFromProvides(BootProviders.INSTANCE.provideBootSequencer(context, permissionStatus, settings, setupCoordinator, initializer, startStorageDependentHolder, ioScope));
  }
}
