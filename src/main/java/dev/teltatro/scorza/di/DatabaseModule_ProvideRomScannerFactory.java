/*
 * Supplies a RomScanner that combines the database, a RomDirectoryWalker and the artwork lookup.
 * get() resolves all three providers on every call and hands them to the static provideRomScanner,
 * which delegates to DatabaseModule.INSTANCE and throws NullPointerException on a null result.
 */
package dev.teltatro.scorza.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

import dev.teltatro.scorza.db.TeltatroDatabase;
import dev.teltatro.scorza.db.RomScanner;
import dev.teltatro.scorza.util.ArtworkLookup;
import dev.teltatro.scorza.util.RomDirectoryWalker;

public final class DatabaseModule_ProvideRomScannerFactory implements Factory<RomScanner> {
  private final Provider<TeltatroDatabase> dbProvider;

  /**
   * Typed the same as what DatabaseModule_ProvideRomDirectoryWalkerFactory supplies; this class
   * only ever sees it through the Provider.
   */
  private final Provider<RomDirectoryWalker> walkerProvider;

  private final Provider<ArtworkLookup> artworkProvider;

  private DatabaseModule_ProvideRomScannerFactory(Provider<TeltatroDatabase> dbProvider,
      Provider<RomDirectoryWalker> walkerProvider, Provider<ArtworkLookup> artworkProvider) {
    this.dbProvider = dbProvider;
    this.walkerProvider = walkerProvider;
    this.artworkProvider = artworkProvider;
  }

  @Override
  public RomScanner get() {
    return provideRomScanner(dbProvider.get(), walkerProvider.get(), artworkProvider.get());
  }

  public static DatabaseModule_ProvideRomScannerFactory create(Provider<TeltatroDatabase> dbProvider,
      Provider<RomDirectoryWalker> walkerProvider, Provider<ArtworkLookup> artworkProvider) {
    return new DatabaseModule_ProvideRomScannerFactory(dbProvider, walkerProvider, artworkProvider);
  }

  /**
   * Callable directly when the three values are already resolved, skipping the Provider wrappers.
   */
  public static RomScanner provideRomScanner(TeltatroDatabase db, RomDirectoryWalker walker,
      ArtworkLookup artworkLookup) {
    return Preconditions.checkNotNullFromProvides(DatabaseModule.INSTANCE.provideRomScanner(db, walker, artworkLookup));
  }
}
