/*
 * Supplies a RommLinkRepository from the database and the paths provider. Each get() resolves
 * both, database first, and passes them to DatabaseModule.INSTANCE.provideRommLinkRepository.
 */
package dev.teltatro.scorza.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

import dev.teltatro.scorza.db.TeltatroDatabase;
import dev.teltatro.scorza.db.RommLinkRepository;

public final class DatabaseModule_ProvideRommLinkRepositoryFactory implements Factory<RommLinkRepository> {
  private final Provider<TeltatroDatabase> dbProvider;

  /**
   * TeltatroPathsProvider is the only input type here without an import, because it lives in this
   * same package.
   */
  private final Provider<TeltatroPathsProvider> pathsProvider;

  private DatabaseModule_ProvideRommLinkRepositoryFactory(Provider<TeltatroDatabase> dbProvider,
      Provider<TeltatroPathsProvider> pathsProvider) {
    this.dbProvider = dbProvider;
    this.pathsProvider = pathsProvider;
  }

  @Override
  public RommLinkRepository get() {
    return provideRommLinkRepository(dbProvider.get(), pathsProvider.get());
  }

  public static DatabaseModule_ProvideRommLinkRepositoryFactory create(
      Provider<TeltatroDatabase> dbProvider, Provider<TeltatroPathsProvider> pathsProvider) {
    return new DatabaseModule_ProvideRommLinkRepositoryFactory(dbProvider, pathsProvider);
  }

  public static RommLinkRepository provideRommLinkRepository(TeltatroDatabase db,
      TeltatroPathsProvider paths) {
    // The result goes through checkNotNullFromProvides, so a null repository raises
    // NullPointerException at this point instead of reaching whoever injects it.
    return Preconditions.checkNotNullFromProvides(DatabaseModule.INSTANCE.provideRommLinkRepository(db, paths));
  }
}
