/*
 * Dagger factory that assembles a ControllerBridge from seven collaborators: a mapping resolver, a
 * port router, the active mapping holder, the mapping repository, a controller blacklist, the
 * bundled autoconfig entries and a controller hint table. create() stores one provider for each,
 * and get() resolves all seven in constructor order and passes them to
 * ControllerBindingsModule.INSTANCE. The mapping resolver factory also takes the repository,
 * bundled entries and hints, so the bridge and its resolver see the same objects only if those
 * shared providers return the same instance.
 */
package dev.teltatro.scorza.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

import dev.teltatro.scorza.input.ControllerBlacklist;
import dev.teltatro.scorza.input.autoconfig.BundledAutoconfigEntries;
import dev.teltatro.scorza.input.hints.ControllerHintTable;
import dev.teltatro.scorza.input.repo.MappingRepository;
import dev.teltatro.scorza.input.resolver.MappingResolver;
import dev.teltatro.scorza.input.runtime.ActiveMappingHolder;
import dev.teltatro.scorza.input.runtime.ControllerBridge;
import dev.teltatro.scorza.input.runtime.PortRouter;

public final class ControllerBindingsModule_ProvideControllerBridgeFactory implements Factory<ControllerBridge> {
  /**
   * The resolver's own repository, bundled entries and hints arrive through the separate providers
   * below; this factory does nothing to make them match.
   */
  private final Provider<MappingResolver> resolverProvider;

  private final Provider<PortRouter> portRouterProvider;

  private final Provider<ActiveMappingHolder> activeMappingHolderProvider;

  private final Provider<MappingRepository> mappingRepositoryProvider;

  private final Provider<ControllerBlacklist> blacklistProvider;

  private final Provider<BundledAutoconfigEntries> bundledProvider;

  private final Provider<ControllerHintTable> hintsProvider;

  private ControllerBindingsModule_ProvideControllerBridgeFactory(
      Provider<MappingResolver> resolverProvider, Provider<PortRouter> portRouterProvider,
      Provider<ActiveMappingHolder> activeMappingHolderProvider,
      Provider<MappingRepository> mappingRepositoryProvider,
      Provider<ControllerBlacklist> blacklistProvider,
      Provider<BundledAutoconfigEntries> bundledProvider,
      Provider<ControllerHintTable> hintsProvider) {
    this.resolverProvider = resolverProvider;
    this.portRouterProvider = portRouterProvider;
    this.activeMappingHolderProvider = activeMappingHolderProvider;
    this.mappingRepositoryProvider = mappingRepositoryProvider;
    this.blacklistProvider = blacklistProvider;
    this.bundledProvider = bundledProvider;
    this.hintsProvider = hintsProvider;
  }

  @Override
  public ControllerBridge get() {
    // All seven providers are called before the module method runs; if any one of them throws, no
    // bridge is built and the module is never reached.
    return provideControllerBridge(resolverProvider.get(), portRouterProvider.get(), activeMappingHolderProvider.get(), mappingRepositoryProvider.get(), blacklistProvider.get(), bundledProvider.get(), hintsProvider.get());
  }

  public static ControllerBindingsModule_ProvideControllerBridgeFactory create(
      Provider<MappingResolver> resolverProvider, Provider<PortRouter> portRouterProvider,
      Provider<ActiveMappingHolder> activeMappingHolderProvider,
      Provider<MappingRepository> mappingRepositoryProvider,
      Provider<ControllerBlacklist> blacklistProvider,
      Provider<BundledAutoconfigEntries> bundledProvider,
      Provider<ControllerHintTable> hintsProvider) {
    return new ControllerBindingsModule_ProvideControllerBridgeFactory(resolverProvider, portRouterProvider, activeMappingHolderProvider, mappingRepositoryProvider, blacklistProvider, bundledProvider, hintsProvider);
  }

  /**
   * Static entry point for callers that already hold the seven values; the arguments follow the
   * same order as the fields and the module method's parameters.
   */
  public static ControllerBridge provideControllerBridge(MappingResolver resolver,
      PortRouter portRouter, ActiveMappingHolder activeMappingHolder,
      MappingRepository mappingRepository, ControllerBlacklist blacklist,
      BundledAutoconfigEntries bundled, ControllerHintTable hints) {
    // A null bridge from the module is rejected with a NullPointerException.
    return Preconditions.checkNotNullFromProvides(ControllerBindingsModule.INSTANCE.provideControllerBridge(resolver, portRouter, activeMappingHolder, mappingRepository, blacklist, bundled, hints));
  }
}
