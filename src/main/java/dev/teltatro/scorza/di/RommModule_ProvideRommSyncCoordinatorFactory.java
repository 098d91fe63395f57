/*
 * Builds a RommSyncCoordinator from a RommClient, a PlatformMap, a RommDatabase, a
 * RommConnectionStore and a Context via RommModule.INSTANCE.provideRommSyncCoordinator. The
 * private constructor keeps the five providers, and create is the only way to get a factory. get
 * resolves all five on each call before delegating. The static provideRommSyncCoordinator accepts
 * instances that are already built and throws if the module returns null.
 */
package dev.teltatro.scorza.di;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

import dev.teltatro.scorza.romm.PlatformMap;
import dev.teltatro.scorza.romm.RommClient;
import dev.teltatro.scorza.romm.RommConnectionStore;
import dev.teltatro.scorza.romm.cache.RommDatabase;
import dev.teltatro.scorza.romm.cache.RommSyncCoordinator;

public final class RommModule_ProvideRommSyncCoordinatorFactory implements Factory<RommSyncCoordinator> {
  private final Provider<RommClient> clientProvider;

  private final Provider<PlatformMap> platformMapProvider;

  private final Provider<RommDatabase> dbProvider;

  /**
   * Holds the RommConnectionStore, which the downloader and http factories call store. It is a
   * different type from SaveSyncStore.
   */
  private final Provider<RommConnectionStore> rommStoreProvider;

  private final Provider<Context> contextProvider;

  private RommModule_ProvideRommSyncCoordinatorFactory(Provider<RommClient> clientProvider,
      Provider<PlatformMap> platformMapProvider, Provider<RommDatabase> dbProvider,
      Provider<RommConnectionStore> rommStoreProvider, Provider<Context> contextProvider) {
    this.clientProvider = clientProvider;
    this.platformMapProvider = platformMapProvider;
    this.dbProvider = dbProvider;
    this.rommStoreProvider = rommStoreProvider;
    this.contextProvider = contextProvider;
  }

  @Override
  public RommSyncCoordinator get() {
    // Arguments are resolved left to right, client first and context last. A provider that throws
    // stops the rest, and the module is not called. Each call builds anew.
    return provideRommSyncCoordinator(clientProvider.get(), platformMapProvider.get(), dbProvider.get(), rommStoreProvider.get(), contextProvider.get());
  }

  public static RommModule_ProvideRommSyncCoordinatorFactory create(
      Provider<RommClient> clientProvider, Provider<PlatformMap> platformMapProvider,
      Provider<RommDatabase> dbProvider, Provider<RommConnectionStore> rommStoreProvider,
      Provider<Context> contextProvider) {
    return new RommModule_ProvideRommSyncCoordinatorFactory(clientProvider, platformMapProvider, dbProvider, rommStoreProvider, contextProvider);
  }

  public static RommSyncCoordinator provideRommSyncCoordinator(RommClient client,
      PlatformMap platformMap, RommDatabase db, RommConnectionStore rommStore, Context context) {
    // NullPointerException is thrown here if the module returns null.
    return Preconditions.checkNotNullFromProvides(RommModule.INSTANCE.provideRommSyncCoordinator(client, platformMap, db, rommStore, context));
  }
}
