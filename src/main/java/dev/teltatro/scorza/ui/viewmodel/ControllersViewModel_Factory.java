/*
 * Builds ControllersViewModel objects for Dagger from providers of MappingRepository, PortRouter,
 * ActiveMappingHolder and MappingResolver. create stores the providers, and get reads one value
 * from each in constructor order. It then passes the values to newInstance, which calls the
 * constructor.
 */
package dev.teltatro.scorza.ui.viewmodel;

import dagger.internal.Factory;
import dagger.internal.Provider;

import dev.teltatro.scorza.input.repo.MappingRepository;
import dev.teltatro.scorza.input.resolver.MappingResolver;
import dev.teltatro.scorza.input.runtime.ActiveMappingHolder;
import dev.teltatro.scorza.input.runtime.PortRouter;

public final class ControllersViewModel_Factory implements Factory<ControllersViewModel> {
  /**
   * repositoryProvider supplies a MappingRepository. The field name drops the Mapping part of the
   * type name.
   */
  private final Provider<MappingRepository> repositoryProvider;

  private final Provider<PortRouter> portRouterProvider;

  private final Provider<ActiveMappingHolder> activeMappingHolderProvider;

  private final Provider<MappingResolver> resolverProvider;

  private ControllersViewModel_Factory(Provider<MappingRepository> repositoryProvider,
      Provider<PortRouter> portRouterProvider,
      Provider<ActiveMappingHolder> activeMappingHolderProvider,
      Provider<MappingResolver> resolverProvider) {
    this.repositoryProvider = repositoryProvider;
    this.portRouterProvider = portRouterProvider;
    this.activeMappingHolderProvider = activeMappingHolderProvider;
    this.resolverProvider = resolverProvider;
  }

  /**
   * Every call reads all four providers again and builds a new ControllersViewModel from whatever
   * they return at that moment.
   */
  @Override
  public ControllersViewModel get() {
    return newInstance(repositoryProvider.get(), portRouterProvider.get(), activeMappingHolderProvider.get(), resolverProvider.get());
  }

  public static ControllersViewModel_Factory create(Provider<MappingRepository> repositoryProvider,
      Provider<PortRouter> portRouterProvider,
      Provider<ActiveMappingHolder> activeMappingHolderProvider,
      Provider<MappingResolver> resolverProvider) {
    return new ControllersViewModel_Factory(repositoryProvider, portRouterProvider, activeMappingHolderProvider, resolverProvider);
  }

  /**
   * The parameters follow the constructor order. All four types differ, so a call with the
   * arguments out of order does not compile.
   */
  public static ControllersViewModel newInstance(MappingRepository repository, PortRouter portRouter,
      ActiveMappingHolder activeMappingHolder, MappingResolver resolver) {
    return new ControllersViewModel(repository, portRouter, activeMappingHolder, resolver);
  }
}
