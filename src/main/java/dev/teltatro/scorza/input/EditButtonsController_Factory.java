/*
 * Builds EditButtonsController objects for dependency injection. create() wraps three providers in
 * a factory, and get() takes one value from each and passes them to newInstance(), which calls the
 * controller's constructor. Nothing is cached, so each get() returns a new controller, and
 * newInstance() can be called directly with objects already in hand.
 */
package dev.teltatro.scorza.input;

import dagger.internal.Factory;
import dagger.internal.Provider;

import dev.teltatro.scorza.input.repo.MappingRepository;
import dev.teltatro.scorza.input.runtime.ActiveMappingHolder;
import dev.teltatro.scorza.input.runtime.PortRouter;

public final class EditButtonsController_Factory implements Factory<EditButtonsController> {
  private final Provider<MappingRepository> repositoryProvider;

  private final Provider<PortRouter> portRouterProvider;

  private final Provider<ActiveMappingHolder> activeMappingHolderProvider;

  /**
   * Private, so create() is the only way to build the factory. The providers are stored, not
   * called, so no dependency is resolved until get() runs.
   */
  private EditButtonsController_Factory(Provider<MappingRepository> repositoryProvider,
      Provider<PortRouter> portRouterProvider,
      Provider<ActiveMappingHolder> activeMappingHolderProvider) {
    this.repositoryProvider = repositoryProvider;
    this.portRouterProvider = portRouterProvider;
    this.activeMappingHolderProvider = activeMappingHolderProvider;
  }

  @Override
  public EditButtonsController get() {
    // Java evaluates arguments left to right, so the repository is resolved first, then the port
    // router, then the active mapping holder.
    return newInstance(repositoryProvider.get(), portRouterProvider.get(), activeMappingHolderProvider.get());
  }

  public static EditButtonsController_Factory create(Provider<MappingRepository> repositoryProvider,
      Provider<PortRouter> portRouterProvider,
      Provider<ActiveMappingHolder> activeMappingHolderProvider) {
    return new EditButtonsController_Factory(repositoryProvider, portRouterProvider, activeMappingHolderProvider);
  }

  public static EditButtonsController newInstance(MappingRepository repository,
      PortRouter portRouter, ActiveMappingHolder activeMappingHolder) {
    return new EditButtonsController(repository, portRouter, activeMappingHolder);
  }
}
