/*
 * Creates a RommBrowseViewModel from nine dependencies covering the library, the sync coordinator,
 * the cache database, the ROM and link repositories, settings, the client, paths and the
 * connection store. Each is held as a provider and resolved at the moment get is called, never
 * earlier. All nine go to RommModule.provideRommBrowseViewModel in declaration order, and a null
 * return is rejected.
 */
package dev.teltatro.scorza.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

import dev.teltatro.scorza.db.RommLinkRepository;
import dev.teltatro.scorza.db.RomsRepository;
import dev.teltatro.scorza.romm.RommClient;
import dev.teltatro.scorza.romm.RommConnectionStore;
import dev.teltatro.scorza.romm.RommLibrary;
import dev.teltatro.scorza.romm.cache.RommDatabase;
import dev.teltatro.scorza.romm.cache.RommSyncCoordinator;
import dev.teltatro.scorza.settings.SettingsRepository;
import dev.teltatro.scorza.ui.viewmodel.RommBrowseViewModel;

public final class RommModule_ProvideRommBrowseViewModelFactory implements Factory<RommBrowseViewModel> {
  private final Provider<RommLibrary> libraryProvider;

  private final Provider<RommSyncCoordinator> syncCoordinatorProvider;

  private final Provider<RommDatabase> dbProvider;

  private final Provider<RomsRepository> romsRepositoryProvider;

  private final Provider<RommLinkRepository> linkRepositoryProvider;

  private final Provider<SettingsRepository> settingsProvider;

  private final Provider<RommClient> clientProvider;

  private final Provider<TeltatroPathsProvider> pathsProvider;

  private final Provider<RommConnectionStore> rommStoreProvider;

  /**
   * Only records the providers; nothing is resolved, so the factory can exist before any of these
   * dependencies is usable.
   */
  private RommModule_ProvideRommBrowseViewModelFactory(Provider<RommLibrary> libraryProvider,
      Provider<RommSyncCoordinator> syncCoordinatorProvider, Provider<RommDatabase> dbProvider,
      Provider<RomsRepository> romsRepositoryProvider,
      Provider<RommLinkRepository> linkRepositoryProvider,
      Provider<SettingsRepository> settingsProvider, Provider<RommClient> clientProvider,
      Provider<TeltatroPathsProvider> pathsProvider,
      Provider<RommConnectionStore> rommStoreProvider) {
    this.libraryProvider = libraryProvider;
    this.syncCoordinatorProvider = syncCoordinatorProvider;
    this.dbProvider = dbProvider;
    this.romsRepositoryProvider = romsRepositoryProvider;
    this.linkRepositoryProvider = linkRepositoryProvider;
    this.settingsProvider = settingsProvider;
    this.clientProvider = clientProvider;
    this.pathsProvider = pathsProvider;
    this.rommStoreProvider = rommStoreProvider;
  }

  @Override
  public RommBrowseViewModel get() {
    // Arguments are resolved left to right, from the library through the connection store. An
    // exception from any provider stops the chain before the module runs, and since this factory
    // keeps no result, each call produces whatever the module returns for a fresh set of lookups.
    return provideRommBrowseViewModel(libraryProvider.get(), syncCoordinatorProvider.get(), dbProvider.get(), romsRepositoryProvider.get(), linkRepositoryProvider.get(), settingsProvider.get(), clientProvider.get(), pathsProvider.get(), rommStoreProvider.get());
  }

  public static RommModule_ProvideRommBrowseViewModelFactory create(
      Provider<RommLibrary> libraryProvider,
      Provider<RommSyncCoordinator> syncCoordinatorProvider, Provider<RommDatabase> dbProvider,
      Provider<RomsRepository> romsRepositoryProvider,
      Provider<RommLinkRepository> linkRepositoryProvider,
      Provider<SettingsRepository> settingsProvider, Provider<RommClient> clientProvider,
      Provider<TeltatroPathsProvider> pathsProvider,
      Provider<RommConnectionStore> rommStoreProvider) {
    // Positional wiring is guarded by the types, because all nine parameter types differ, so a
    // swapped pair is a compile error.
    return new RommModule_ProvideRommBrowseViewModelFactory(libraryProvider, syncCoordinatorProvider, dbProvider, romsRepositoryProvider, linkRepositoryProvider, settingsProvider, clientProvider, pathsProvider, rommStoreProvider);
  }

  public static RommBrowseViewModel provideRommBrowseViewModel(RommLibrary library,
      RommSyncCoordinator syncCoordinator, RommDatabase db,
      RomsRepository romsRepository, RommLinkRepository linkRepository,
      SettingsRepository settings, RommClient client, TeltatroPathsProvider paths,
      RommConnectionStore rommStore) {
    // Static entry point for callers holding concrete instances; checkNotNullFromProvides throws
    // NullPointerException if the module yields null.
    return Preconditions.checkNotNullFromProvides(RommModule.INSTANCE.provideRommBrowseViewModel(library, syncCoordinator, db, romsRepository, linkRepository, settings, client, paths, rommStore));
  }
}
