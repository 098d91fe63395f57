/*
 * Dagger factory that combines the TeltatroDatabase and an ArtworkLookup into an AppsRepository
 * via DatabaseModule.INSTANCE. This package also contains factories that produce both of those
 * inputs from the paths object. Each get() here resolves the database first and then the artwork
 * lookup.
 */
package dev.teltatro.scorza.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

import dev.teltatro.scorza.db.AppsRepository;
import dev.teltatro.scorza.db.TeltatroDatabase;
import dev.teltatro.scorza.util.ArtworkLookup;

public final class DatabaseModule_ProvideAppsRepositoryFactory implements Factory<AppsRepository> {
  private final Provider<TeltatroDatabase> dbProvider;

  private final Provider<ArtworkLookup> artworkProvider;

  private DatabaseModule_ProvideAppsRepositoryFactory(Provider<TeltatroDatabase> dbProvider,
      Provider<ArtworkLookup> artworkProvider) {
    this.dbProvider = dbProvider;
    this.artworkProvider = artworkProvider;
  }

  @Override
  public AppsRepository get() {
    return provideAppsRepository(dbProvider.get(), artworkProvider.get());
  }

  public static DatabaseModule_ProvideAppsRepositoryFactory create(
      Provider<TeltatroDatabase> dbProvider, Provider<ArtworkLookup> artworkProvider) {
    return new DatabaseModule_ProvideAppsRepositoryFactory(dbProvider, artworkProvider);
  }

  public static AppsRepository provideAppsRepository(TeltatroDatabase db, ArtworkLookup artwork) {
    // A null repository from the module is rejected with a NullPointerException rather than
    // injected.
    return Preconditions.checkNotNullFromProvides(DatabaseModule.INSTANCE.provideAppsRepository(db, artwork));
  }
}
