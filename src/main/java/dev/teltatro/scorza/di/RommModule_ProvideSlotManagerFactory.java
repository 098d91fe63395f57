/*
 * Builds a SlotManager from a RommClient, a SaveSyncStore, a LocalSaveResolver, a DeviceRegistrar,
 * a TeltatroPathsProvider and a SaveSyncService through RommModule.INSTANCE.provideSlotManager.
 * get resolves the six providers in that order and then delegates. As a result, a SaveSyncService,
 * with all of its own inputs, must be obtainable before a SlotManager can be made.
 */
package dev.teltatro.scorza.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

import dev.teltatro.scorza.romm.RommClient;
import dev.teltatro.scorza.romm.sync.DeviceRegistrar;
import dev.teltatro.scorza.romm.sync.LocalSaveResolver;
import dev.teltatro.scorza.romm.sync.SaveSyncService;
import dev.teltatro.scorza.romm.sync.SaveSyncStore;
import dev.teltatro.scorza.romm.sync.SlotManager;

public final class RommModule_ProvideSlotManagerFactory implements Factory<SlotManager> {
  private final Provider<RommClient> clientProvider;

  private final Provider<SaveSyncStore> storeProvider;

  private final Provider<LocalSaveResolver> resolverProvider;

  private final Provider<DeviceRegistrar> registrarProvider;

  private final Provider<TeltatroPathsProvider> pathsProvider;

  /**
   * This is the SaveSyncService type that its factory builds from fifteen inputs. Five of those
   * inputs (client, store, resolver, registrar and paths) are also requested here directly.
   */
  private final Provider<SaveSyncService> serviceProvider;

  /**
   * Stores the six providers unresolved. Nothing is built until get is called.
   */
  private RommModule_ProvideSlotManagerFactory(Provider<RommClient> clientProvider,
      Provider<SaveSyncStore> storeProvider, Provider<LocalSaveResolver> resolverProvider,
      Provider<DeviceRegistrar> registrarProvider, Provider<TeltatroPathsProvider> pathsProvider,
      Provider<SaveSyncService> serviceProvider) {
    this.clientProvider = clientProvider;
    this.storeProvider = storeProvider;
    this.resolverProvider = resolverProvider;
    this.registrarProvider = registrarProvider;
    this.pathsProvider = pathsProvider;
    this.serviceProvider = serviceProvider;
  }

  @Override
  public SlotManager get() {
    // A throw from an earlier provider stops resolution, so if the client provider fails, the
    // service is never built. The factory keeps nothing between calls.
    return provideSlotManager(clientProvider.get(), storeProvider.get(), resolverProvider.get(), registrarProvider.get(), pathsProvider.get(), serviceProvider.get());
  }

  public static RommModule_ProvideSlotManagerFactory create(
      Provider<RommClient> clientProvider, Provider<SaveSyncStore> storeProvider,
      Provider<LocalSaveResolver> resolverProvider, Provider<DeviceRegistrar> registrarProvider,
      Provider<TeltatroPathsProvider> pathsProvider, Provider<SaveSyncService> serviceProvider) {
    return new RommModule_ProvideSlotManagerFactory(clientProvider, storeProvider, resolverProvider, registrarProvider, pathsProvider, serviceProvider);
  }

  public static SlotManager provideSlotManager(RommClient client, SaveSyncStore store,
      LocalSaveResolver resolver, DeviceRegistrar registrar, TeltatroPathsProvider paths,
      SaveSyncService service) {
    // NullPointerException is thrown here if the module returns null.
    return Preconditions.checkNotNullFromProvides(RommModule.INSTANCE.provideSlotManager(client, store, resolver, registrar, paths, service));
  }
}
