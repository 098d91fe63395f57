/*
 * Supplies a RomsRepository that needs the paths provider, the database and the artwork lookup.
 * get() resolves them in that order and passes them to the static provideRomsRepository, which
 * calls DatabaseModule.INSTANCE and throws NullPointerException if that returns null.
 */
package dev.teltatro.scorza.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

import dev.teltatro.scorza.db.TeltatroDatabase;
import dev.teltatro.scorza.db.RomsRepository;
import dev.teltatro.scorza.util.ArtworkLookup;

public final class DatabaseModule_ProvideRomsRepositoryFactory implements Factory<RomsRepository> {
  /**
   * Field order mirrors the parameter order of provideRomsRepository, with paths first and the
   * database second, unlike the RomScanner and RommLinkRepository factories, which take the
   * database first.
   */
  private final Provider<TeltatroPathsProvider> pathsProvider;

  private final Provider<TeltatroDatabase> dbProvider;

  private final Provider<ArtworkLookup> artworkProvider;

  private DatabaseModule_ProvideRomsRepositoryFactory(Provider<TeltatroPathsProvider> pathsProvider,
      Provider<TeltatroDatabase> dbProvider, Provider<ArtworkLookup> artworkProvider) {
    this.pathsProvider = pathsProvider;
    this.dbProvider = dbProvider;
    this.artworkProvider = artworkProvider;
  }

  @Override
  public RomsRepository get() {
    return provideRomsRepository(pathsProvider.get(), dbProvider.get(), artworkProvider.get());
  }

  public static DatabaseModule_ProvideRomsRepositoryFactory create(
      Provider<TeltatroPathsProvider> pathsProvider, Provider<TeltatroDatabase> dbProvider,
      Provider<ArtworkLookup> artworkProvider) {
    // create() is the only way to build this factory because the constructor is private.
    return new DatabaseModule_ProvideRomsRepositoryFactory(pathsProvider, dbProvider, artworkProvider);
  }

  public static RomsRepository provideRomsRepository(TeltatroPathsProvider paths,
      TeltatroDatabase db, ArtworkLookup artworkLookup) {
    return Preconditions.checkNotNullFromProvides(DatabaseModule.INSTANCE.provideRomsRepository(paths, db, artworkLookup));
  }
}
