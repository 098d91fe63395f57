/*
 * Dagger factory for an arcade title lookup built from the application's paths. Because nothing is
 * cached, repeated injections each receive whatever the module method returns for the paths
 * current at that moment.
 */
package dev.teltatro.scorza.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

import dev.teltatro.scorza.util.ArcadeTitleLookup;

/**
 * Supplies ArcadeTitleLookup from TeltatroPathsProvider via DatabaseModule.INSTANCE.
 */
public final class DatabaseModule_ProvideArcadeTitleLookupFactory implements Factory<ArcadeTitleLookup> {
  /**
   * This holds a Provider, so the paths are not resolved until get() runs.
   */
  private final Provider<TeltatroPathsProvider> pathsProvider;

  private DatabaseModule_ProvideArcadeTitleLookupFactory(
      Provider<TeltatroPathsProvider> pathsProvider) {
    this.pathsProvider = pathsProvider;
  }

  @Override
  public ArcadeTitleLookup get() {
    return provideArcadeTitleLookup(pathsProvider.get());
  }

  public static DatabaseModule_ProvideArcadeTitleLookupFactory create(
      Provider<TeltatroPathsProvider> pathsProvider) {
    return new DatabaseModule_ProvideArcadeTitleLookupFactory(pathsProvider);
  }

  public static ArcadeTitleLookup provideArcadeTitleLookup(TeltatroPathsProvider paths) {
    // A null result throws a NullPointerException here.
    return Preconditions.checkNotNullFromProvides(DatabaseModule.INSTANCE.provideArcadeTitleLookup(paths));
  }
}
