/*
 * Supplies the RomM cache RommDatabase by resolving the paths dependency when requested, passing
 * it to RommModule.provideRommDatabase and refusing a null result.
 */
package dev.teltatro.scorza.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

import dev.teltatro.scorza.romm.cache.RommDatabase;

public final class RommModule_ProvideRommDatabaseFactory implements Factory<RommDatabase> {
  private final Provider<TeltatroPathsProvider> pathsProvider;

  /**
   * The provider is only stored, so the paths are not resolved at construction.
   */
  private RommModule_ProvideRommDatabaseFactory(Provider<TeltatroPathsProvider> pathsProvider) {
    this.pathsProvider = pathsProvider;
  }

  @Override
  public RommDatabase get() {
    // Nothing is cached, so each call resolves the paths again and asks the module for a database.
    return provideRommDatabase(pathsProvider.get());
  }

  public static RommModule_ProvideRommDatabaseFactory create(
      Provider<TeltatroPathsProvider> pathsProvider) {
    return new RommModule_ProvideRommDatabaseFactory(pathsProvider);
  }

  public static RommDatabase provideRommDatabase(TeltatroPathsProvider paths) {
    // A null database from the module surfaces here as NullPointerException.
    return Preconditions.checkNotNullFromProvides(RommModule.INSTANCE.provideRommDatabase(paths));
  }
}
