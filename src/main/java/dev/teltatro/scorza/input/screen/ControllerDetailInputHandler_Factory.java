/*
 * Supplies ControllerDetailInputHandler to Dagger by combining a NavigationController and a
 * ControllersViewModel, taken from the two providers that create() stored.
 */
package dev.teltatro.scorza.input.screen;

import dagger.internal.Factory;
import dagger.internal.Provider;

import dev.teltatro.scorza.navigation.NavigationController;
import dev.teltatro.scorza.ui.viewmodel.ControllersViewModel;

public final class ControllerDetailInputHandler_Factory implements Factory<ControllerDetailInputHandler> {
  private final Provider<NavigationController> navProvider;

  private final Provider<ControllersViewModel> viewModelProvider;

  private ControllerDetailInputHandler_Factory(Provider<NavigationController> navProvider,
      Provider<ControllersViewModel> viewModelProvider) {
    this.navProvider = navProvider;
    this.viewModelProvider = viewModelProvider;
  }

  @Override
  public ControllerDetailInputHandler get() {
    // Both providers are read on every call, with navProvider first, so each new handler gets
    // whatever instances they currently yield.
    return newInstance(navProvider.get(), viewModelProvider.get());
  }

  public static ControllerDetailInputHandler_Factory create(
      Provider<NavigationController> navProvider,
      Provider<ControllersViewModel> viewModelProvider) {
    return new ControllerDetailInputHandler_Factory(navProvider, viewModelProvider);
  }

  /**
   * Direct construction path that needs no providers; its parameter order must match the handler's
   * constructor.
   */
  public static ControllerDetailInputHandler newInstance(NavigationController nav,
      ControllersViewModel viewModel) {
    return new ControllerDetailInputHandler(nav, viewModel);
  }
}
