/*
 * Produces a RommDevicePairing from the client, the connection store, settings, a DeviceRegistrar,
 * an Android Context and a coroutine scope. Each is held as a provider and resolved only inside
 * get. The six values then go in fixed order to RommModule.provideRommDevicePairing, and a null
 * result is rejected.
 */
package dev.teltatro.scorza.di;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

import dev.teltatro.scorza.romm.RommClient;
import dev.teltatro.scorza.romm.RommConnectionStore;
import dev.teltatro.scorza.romm.RommDevicePairing;
import dev.teltatro.scorza.romm.sync.DeviceRegistrar;
import dev.teltatro.scorza.settings.SettingsRepository;

import kotlinx.coroutines.CoroutineScope;

public final class RommModule_ProvideRommDevicePairingFactory implements Factory<RommDevicePairing> {
  private final Provider<RommClient> clientProvider;

  private final Provider<RommConnectionStore> storeProvider;

  private final Provider<SettingsRepository> settingsProvider;

  private final Provider<DeviceRegistrar> registrarProvider;

  /**
   * The Context is passed through as the provider supplies it; whether it is an application or
   * activity context is decided where Context is bound.
   */
  private final Provider<Context> contextProvider;

  /**
   * Whatever scope this provider returns is handed to the pairing unchanged, so the lifetime of
   * its background work follows that binding.
   */
  private final Provider<CoroutineScope> ioScopeProvider;

  /**
   * No provider is called here, so constructing the factory touches neither the Android context
   * nor the server.
   */
  private RommModule_ProvideRommDevicePairingFactory(Provider<RommClient> clientProvider,
      Provider<RommConnectionStore> storeProvider, Provider<SettingsRepository> settingsProvider,
      Provider<DeviceRegistrar> registrarProvider, Provider<Context> contextProvider,
      Provider<CoroutineScope> ioScopeProvider) {
    this.clientProvider = clientProvider;
    this.storeProvider = storeProvider;
    this.settingsProvider = settingsProvider;
    this.registrarProvider = registrarProvider;
    this.contextProvider = contextProvider;
    this.ioScopeProvider = ioScopeProvider;
  }

  @Override
  public RommDevicePairing get() {
    // Providers are resolved left to right, from the client through the scope. A throw from any of
    // them skips the rest and the module, and each call repeats all six lookups.
    return provideRommDevicePairing(clientProvider.get(), storeProvider.get(), settingsProvider.get(), registrarProvider.get(), contextProvider.get(), ioScopeProvider.get());
  }

  public static RommModule_ProvideRommDevicePairingFactory create(
      Provider<RommClient> clientProvider, Provider<RommConnectionStore> storeProvider,
      Provider<SettingsRepository> settingsProvider, Provider<DeviceRegistrar> registrarProvider,
      Provider<Context> contextProvider, Provider<CoroutineScope> ioScopeProvider) {
    // The six parameter types all differ, so a reordering mistake in this call fails to compile.
    return new RommModule_ProvideRommDevicePairingFactory(clientProvider, storeProvider, settingsProvider, registrarProvider, contextProvider, ioScopeProvider);
  }

  public static RommDevicePairing provideRommDevicePairing(RommClient client,
      RommConnectionStore store, SettingsRepository settings, DeviceRegistrar registrar,
      Context context, CoroutineScope ioScope) {
    // checkNotNullFromProvides throws NullPointerException if the module returns null.
    return Preconditions.checkNotNullFromProvides(RommModule.INSTANCE.provideRommDevicePairing(client, store, settings, registrar, context, ioScope));
  }
}
