/*
 * Dagger factory that builds a MappingResolver from four inputs: the mapping repository, the
 * bundled autoconfig entries, the paths object and the controller hint table. create() captures
 * the four providers, and get() resolves them in that order and forwards them to
 * ControllerBindingsModule.INSTANCE. The resulting resolver is one of the seven inputs to the
 * controller bridge factory.
 */
package dev.teltatro.scorza.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

import dev.teltatro.scorza.input.autoconfig.BundledAutoconfigEntries;
import dev.teltatro.scorza.input.hints.ControllerHintTable;
import dev.teltatro.scorza.input.repo.MappingRepository;
import dev.teltatro.scorza.input.resolver.MappingResolver;

public final class ControllerBindingsModule_ProvideMappingResolverFactory implements Factory<MappingResolver> {
  private final Provider<MappingRepository> repositoryProvider;

  private final Provider<BundledAutoconfigEntries> bundledProvider;

  /**
   * The repository factory takes this same paths type as its only input, and this field also
   * passes it to the resolver directly.
   */
  private final Provider<TeltatroPathsProvider> pathsProvider;

  private final Provider<ControllerHintTable> hintsProvider;

  private ControllerBindingsModule_ProvideMappingResolverFactory(
      Provider<MappingRepository> repositoryProvider,
      Provider<BundledAutoconfigEntries> bundledProvider,
      Provider<TeltatroPathsProvider> pathsProvider, Provider<ControllerHintTable> hintsProvider) {
    this.repositoryProvider = repositoryProvider;
    this.bundledProvider = bundledProvider;
    this.pathsProvider = pathsProvider;
    this.hintsProvider = hintsProvider;
  }

  @Override
  public MappingResolver get() {
    // Every call resolves all four providers again, in the order repository, bundled, paths,
    // hints, which matches the module method's parameters.
    return provideMappingResolver(repositoryProvider.get(), bundledProvider.get(), pathsProvider.get(), hintsProvider.get());
  }

  public static ControllerBindingsModule_ProvideMappingResolverFactory create(
      Provider<MappingRepository> repositoryProvider,
      Provider<BundledAutoconfigEntries> bundledProvider,
      Provider<TeltatroPathsProvider> pathsProvider, Provider<ControllerHintTable> hintsProvider) {
    return new ControllerBindingsModule_ProvideMappingResolverFactory(repositoryProvider, bundledProvider, pathsProvider, hintsProvider);
  }

  public static MappingResolver provideMappingResolver(MappingRepository repository,
      BundledAutoconfigEntries bundled, TeltatroPathsProvider paths, ControllerHintTable hints) {
    // A NullPointerException is thrown if the module returns null.
    return Preconditions.checkNotNullFromProvides(ControllerBindingsModule.INSTANCE.provideMappingResolver(repository, bundled, paths, hints));
  }
}
