/*
 * Builds EditButtonsInputHandler for Dagger from six collaborators: navigation, the edit-buttons
 * controller, the mapping repository, the controllers view model, the port router and the active
 * mapping holder. create() only stores the six providers. get() reads each provider once, in field
 * order, and passes the results by position through newInstance to the constructor.
 */
package dev.teltatro.scorza.input.screen;

import dagger.internal.Factory;
import dagger.internal.Provider;

import dev.teltatro.scorza.input.EditButtonsController;
import dev.teltatro.scorza.input.repo.MappingRepository;
import dev.teltatro.scorza.input.runtime.ActiveMappingHolder;
import dev.teltatro.scorza.input.runtime.PortRouter;
import dev.teltatro.scorza.navigation.NavigationController;
import dev.teltatro.scorza.ui.viewmodel.ControllersViewModel;

public final class EditButtonsInputHandler_Factory implements Factory<EditButtonsInputHandler> {
  private final Provider<NavigationController> navProvider;

  private final Provider<EditButtonsController> editButtonsControllerProvider;

  private final Provider<MappingRepository> mappingRepositoryProvider;

  private final Provider<ControllersViewModel> controllersViewModelProvider;

  private final Provider<PortRouter> portRouterProvider;

  private final Provider<ActiveMappingHolder> activeMappingHolderProvider;

  /**
   * Private, so instances come only through create(). Each provider is stored exactly as given,
   * with no null check.
   */
  private EditButtonsInputHandler_Factory(Provider<NavigationController> navProvider,
      Provider<EditButtonsController> editButtonsControllerProvider,
      Provider<MappingRepository> mappingRepositoryProvider,
      Provider<ControllersViewModel> controllersViewModelProvider,
      Provider<PortRouter> portRouterProvider,
      Provider<ActiveMappingHolder> activeMappingHolderProvider) {
    this.navProvider = navProvider;
    this.editButtonsControllerProvider = editButtonsControllerProvider;
    this.mappingRepositoryProvider = mappingRepositoryProvider;
    this.controllersViewModelProvider = controllersViewModelProvider;
    this.portRouterProvider = portRouterProvider;
    this.activeMappingHolderProvider = activeMappingHolderProvider;
  }

  @Override
  public EditButtonsInputHandler get() {
    // Makes six provider reads per call, left to right as Java evaluates arguments. If a provider
    // throws, the remaining reads are skipped and no handler is built.
    return newInstance(navProvider.get(), editButtonsControllerProvider.get(), mappingRepositoryProvider.get(), controllersViewModelProvider.get(), portRouterProvider.get(), activeMappingHolderProvider.get());
  }

  public static EditButtonsInputHandler_Factory create(Provider<NavigationController> navProvider,
      Provider<EditButtonsController> editButtonsControllerProvider,
      Provider<MappingRepository> mappingRepositoryProvider,
      Provider<ControllersViewModel> controllersViewModelProvider,
      Provider<PortRouter> portRouterProvider,
      Provider<ActiveMappingHolder> activeMappingHolderProvider) {
    return new EditButtonsInputHandler_Factory(navProvider, editButtonsControllerProvider, mappingRepositoryProvider, controllersViewModelProvider, portRouterProvider, activeMappingHolderProvider);
  }

  /**
   * The controllers view model arrives here as ctrlVm. Adding, removing or reordering a parameter
   * needs the same change in get(), create(), the constructor and the fields, because all these
   * lists are matched by position.
   */
  public static EditButtonsInputHandler newInstance(NavigationController nav,
      EditButtonsController editButtonsController, MappingRepository mappingRepository,
      ControllersViewModel ctrlVm, PortRouter portRouter, ActiveMappingHolder activeMappingHolder) {
    return new EditButtonsInputHandler(nav, editButtonsController, mappingRepository, ctrlVm, portRouter, activeMappingHolder);
  }
}
