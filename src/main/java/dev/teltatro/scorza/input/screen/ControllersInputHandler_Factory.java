/*
 * Dagger factory for ControllersInputHandler: when get() runs, it takes a NavigationController and
 * a ControllersViewModel from its providers and passes them to the constructor in that order.
 */
package dev.teltatro.scorza.input.screen;

import dagger.internal.Factory;
import dagger.internal.Provider;

import dev.teltatro.scorza.navigation.NavigationController;
import dev.teltatro.scorza.ui.viewmodel.ControllersViewModel;

public final class ControllersInputHandler_Factory implements Factory<ControllersInputHandler> {
  private final Provider<NavigationController> navProvider;

  private final Provider<ControllersViewModel> viewModelProvider;

  private ControllersInputHandler_Factory(Provider<NavigationController> navProvider,
      Provider<ControllersViewModel> viewModelProvider) {
    this.navProvider = navProvider;
    this.viewModelProvider = viewModelProvider;
  }

  @Override
  public ControllersInputHandler get() {
    // Nothing is cached here; every call resolves both dependencies again and constructs a new
    // handler.
    return newInstance(navProvider.get(), viewModelProvider.get());
  }

  public static ControllersInputHandler_Factory create(Provider<NavigationController> navProvider,
      Provider<ControllersViewModel> viewModelProvider) {
    return new ControllersInputHandler_Factory(navProvider, viewModelProvider);
  }

  /**
   * Lets callers or tests build the handler from ready instances and skip the providers.
   */
  public static ControllersInputHandler newInstance(NavigationController nav,
      ControllersViewModel viewModel) {
    return new ControllersInputHandler(nav, viewModel);
  }
}
