/*
 * Supplies a CollectionsRepository built from a TeltatroDatabase: get() pulls the database from
 * its provider and hands it to the static provideCollectionsRepository, which calls
 * DatabaseModule.INSTANCE and rejects a null result.
 */
package dev.teltatro.scorza.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

import dev.teltatro.scorza.db.TeltatroDatabase;
import dev.teltatro.scorza.db.CollectionsRepository;

public final class DatabaseModule_ProvideCollectionsRepositoryFactory implements Factory<CollectionsRepository> {
  /**
   * Read on every get(). This class keeps no CollectionsRepository of its own, so each call
   * reaches the module method again.
   */
  private final Provider<TeltatroDatabase> dbProvider;

  private DatabaseModule_ProvideCollectionsRepositoryFactory(
      Provider<TeltatroDatabase> dbProvider) {
    this.dbProvider = dbProvider;
  }

  @Override
  public CollectionsRepository get() {
    return provideCollectionsRepository(dbProvider.get());
  }

  public static DatabaseModule_ProvideCollectionsRepositoryFactory create(
      Provider<TeltatroDatabase> dbProvider) {
    return new DatabaseModule_ProvideCollectionsRepositoryFactory(dbProvider);
  }

  public static CollectionsRepository provideCollectionsRepository(TeltatroDatabase db) {
    return Preconditions.checkNotNullFromProvides(DatabaseModule.INSTANCE.provideCollectionsRepository(db));
  }
}
