/*
 * Supplies a DeviceRegistrar from the romm.sync package, built from the SettingsRepository and a
 * RommClient. get() resolves settings before the client and passes both to the static
 * provideDeviceRegistrar, which calls RommModule.INSTANCE and rejects a null result.
 */
package dev.teltatro.scorza.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

import dev.teltatro.scorza.romm.RommClient;
import dev.teltatro.scorza.romm.sync.DeviceRegistrar;
import dev.teltatro.scorza.settings.SettingsRepository;

public final class RommModule_ProvideDeviceRegistrarFactory implements Factory<DeviceRegistrar> {
  private final Provider<SettingsRepository> settingsProvider;

  /**
   * The RommClient is requested from this provider on each get(); this class does not keep it.
   */
  private final Provider<RommClient> clientProvider;

  private RommModule_ProvideDeviceRegistrarFactory(Provider<SettingsRepository> settingsProvider,
      Provider<RommClient> clientProvider) {
    this.settingsProvider = settingsProvider;
    this.clientProvider = clientProvider;
  }

  @Override
  public DeviceRegistrar get() {
    return provideDeviceRegistrar(settingsProvider.get(), clientProvider.get());
  }

  public static RommModule_ProvideDeviceRegistrarFactory create(
      Provider<SettingsRepository> settingsProvider, Provider<RommClient> clientProvider) {
    return new RommModule_ProvideDeviceRegistrarFactory(settingsProvider, clientProvider);
  }

  /**
   * Usable directly when both values are already at hand, bypassing the providers.
   */
  public static DeviceRegistrar provideDeviceRegistrar(SettingsRepository settings,
      RommClient client) {
    return Preconditions.checkNotNullFromProvides(RommModule.INSTANCE.provideDeviceRegistrar(settings, client));
  }
}
