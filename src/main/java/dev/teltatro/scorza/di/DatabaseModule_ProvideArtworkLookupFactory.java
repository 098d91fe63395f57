/*
 * Dagger factory for the artwork lookup that the apps repository and atomic rename factories take
 * as an input. Construction is delegated to DatabaseModule.INSTANCE with the paths object as its
 * only argument.
 */
package dev.teltatro.scorza.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

import dev.teltatro.scorza.util.ArtworkLookup;

/**
 * Supplies ArtworkLookup from TeltatroPathsProvider. The paths are resolved again on every get().
 */
public final class DatabaseModule_ProvideArtworkLookupFactory implements Factory<ArtworkLookup> {
  private final Provider<TeltatroPathsProvider> pathsProvider;

  private DatabaseModule_ProvideArtworkLookupFactory(Provider<TeltatroPathsProvider> pathsProvider) {
    this.pathsProvider = pathsProvider;
  }

  @Override
  public ArtworkLookup get() {
    return provideArtworkLookup(pathsProvider.get());
  }

  public static DatabaseModule_ProvideArtworkLookupFactory create(
      Provider<TeltatroPathsProvider> pathsProvider) {
    return new DatabaseModule_ProvideArtworkLookupFactory(pathsProvider);
  }

  /**
   * Static form for callers that already hold a paths object; a null return from the module raises
   * a NullPointerException instead of reaching consumers.
   */
  public static ArtworkLookup provideArtworkLookup(TeltatroPathsProvider paths) {
    return Preconditions.checkNotNullFromProvides(DatabaseModule.INSTANCE.provideArtworkLookup(paths));
  }
}
