/*
 * Builds a RommLibrary over a RommDatabase by delegating to
 * RommModule.INSTANCE.provideRommLibrary. get resolves the database provider first and then calls
 * the static provideRommLibrary, which rejects a null result.
 */
package dev.teltatro.scorza.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

import dev.teltatro.scorza.romm.RommLibrary;
import dev.teltatro.scorza.romm.cache.RommDatabase;

public final class RommModule_ProvideRommLibraryFactory implements Factory<RommLibrary> {
  private final Provider<RommDatabase> dbProvider;

  private RommModule_ProvideRommLibraryFactory(Provider<RommDatabase> dbProvider) {
    this.dbProvider = dbProvider;
  }

  @Override
  public RommLibrary get() {
    // The factory caches no instance, so each call resolves the database and builds through the
    // module again.
    return provideRommLibrary(dbProvider.get());
  }

  public static RommModule_ProvideRommLibraryFactory create(Provider<RommDatabase> dbProvider) {
    return new RommModule_ProvideRommLibraryFactory(dbProvider);
  }

  public static RommLibrary provideRommLibrary(RommDatabase db) {
    return Preconditions.checkNotNullFromProvides(RommModule.INSTANCE.provideRommLibrary(db));
  }
}
