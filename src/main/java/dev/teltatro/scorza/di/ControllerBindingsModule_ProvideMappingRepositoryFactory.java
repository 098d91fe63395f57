/*
 * Dagger factory that asks ControllerBindingsModule.INSTANCE to turn the paths object into a
 * mapping repository. get() re-reads the paths provider on each call, so a repository built later
 * is made from whatever paths object the provider returns at that point.
 */
package dev.teltatro.scorza.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

import dev.teltatro.scorza.input.repo.MappingRepository;

/**
 * Supplies MappingRepository from TeltatroPathsProvider. The resolver and bridge factories in this
 * package consume this type.
 */
public final class ControllerBindingsModule_ProvideMappingRepositoryFactory implements Factory<MappingRepository> {
  /**
   * This holds a Provider rather than the paths object itself, so the paths are not looked up
   * until get() runs.
   */
  private final Provider<TeltatroPathsProvider> pathsProvider;

  private ControllerBindingsModule_ProvideMappingRepositoryFactory(
      Provider<TeltatroPathsProvider> pathsProvider) {
    this.pathsProvider = pathsProvider;
  }

  @Override
  public MappingRepository get() {
    return provideMappingRepository(pathsProvider.get());
  }

  public static ControllerBindingsModule_ProvideMappingRepositoryFactory create(
      Provider<TeltatroPathsProvider> pathsProvider) {
    return new ControllerBindingsModule_ProvideMappingRepositoryFactory(pathsProvider);
  }

  public static MappingRepository provideMappingRepository(TeltatroPathsProvider paths) {
    // A null repository from the module is rejected with a NullPointerException, which keeps null
    // out of the resolver and bridge factories that depend on it.
    return Preconditions.checkNotNullFromProvides(ControllerBindingsModule.INSTANCE.provideMappingRepository(paths));
  }
}
