/*
 * Builds a LocalSaveResolver on request by fetching the paths dependency from its provider,
 * passing it to RommModule's provide method and rejecting a null result.
 */
package dev.teltatro.scorza.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

import dev.teltatro.scorza.romm.sync.LocalSaveResolver;

public final class RommModule_ProvideLocalSaveResolverFactory implements Factory<LocalSaveResolver> {
  private final Provider<TeltatroPathsProvider> pathsProvider;

  private RommModule_ProvideLocalSaveResolverFactory(Provider<TeltatroPathsProvider> pathsProvider) {
    this.pathsProvider = pathsProvider;
  }

  @Override
  public LocalSaveResolver get() {
    // The paths value is fetched again on every call and nothing is cached here, so whether
    // callers share one resolver depends on the module or on how this factory is bound.
    return provideLocalSaveResolver(pathsProvider.get());
  }

  public static RommModule_ProvideLocalSaveResolverFactory create(
      Provider<TeltatroPathsProvider> pathsProvider) {
    return new RommModule_ProvideLocalSaveResolverFactory(pathsProvider);
  }

  public static LocalSaveResolver provideLocalSaveResolver(TeltatroPathsProvider paths) {
    // checkNotNullFromProvides throws NullPointerException if the module returns null, so a caller
    // never receives null.
    return Preconditions.checkNotNullFromProvides(RommModule.INSTANCE.provideLocalSaveResolver(paths));
  }
}
