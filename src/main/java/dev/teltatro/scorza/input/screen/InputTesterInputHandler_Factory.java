/*
 * Supplies InputTesterInputHandler by combining a NavigationController with an
 * InputTesterController, each taken from its provider when get() is called.
 */
package dev.teltatro.scorza.input.screen;

import dagger.internal.Factory;
import dagger.internal.Provider;

import dev.teltatro.scorza.input.InputTesterController;
import dev.teltatro.scorza.navigation.NavigationController;

public final class InputTesterInputHandler_Factory implements Factory<InputTesterInputHandler> {
  private final Provider<NavigationController> navProvider;

  /**
   * Provides the InputTesterController that becomes the handler's second constructor argument.
   */
  private final Provider<InputTesterController> controllerProvider;

  private InputTesterInputHandler_Factory(Provider<NavigationController> navProvider,
      Provider<InputTesterController> controllerProvider) {
    this.navProvider = navProvider;
    this.controllerProvider = controllerProvider;
  }

  @Override
  public InputTesterInputHandler get() {
    // Both dependencies are fetched again on every call, so each handler is a new object.
    return newInstance(navProvider.get(), controllerProvider.get());
  }

  public static InputTesterInputHandler_Factory create(Provider<NavigationController> navProvider,
      Provider<InputTesterController> controllerProvider) {
    return new InputTesterInputHandler_Factory(navProvider, controllerProvider);
  }

  /**
   * Skips the providers; the argument order must follow the handler's constructor.
   */
  public static InputTesterInputHandler newInstance(NavigationController nav,
      InputTesterController inputTesterController) {
    return new InputTesterInputHandler(nav, inputTesterController);
  }
}
