/*
 * Dagger factory for SaveStatePickerInputHandler that joins a NavigationController and
 * LauncherActions, both taken from providers when get() is called.
 */
package dev.teltatro.scorza.input.screen;

import dagger.internal.Factory;
import dagger.internal.Provider;

import dev.teltatro.scorza.input.LauncherActions;
import dev.teltatro.scorza.navigation.NavigationController;

public final class SaveStatePickerInputHandler_Factory implements Factory<SaveStatePickerInputHandler> {
  private final Provider<NavigationController> navProvider;

  /**
   * Provides the LauncherActions passed as the handler's second argument.
   */
  private final Provider<LauncherActions> launcherActionsProvider;

  private SaveStatePickerInputHandler_Factory(Provider<NavigationController> navProvider,
      Provider<LauncherActions> launcherActionsProvider) {
    this.navProvider = navProvider;
    this.launcherActionsProvider = launcherActionsProvider;
  }

  @Override
  public SaveStatePickerInputHandler get() {
    // Resolves both dependencies on every call and returns a new picker handler each time.
    return newInstance(navProvider.get(), launcherActionsProvider.get());
  }

  public static SaveStatePickerInputHandler_Factory create(Provider<NavigationController> navProvider,
      Provider<LauncherActions> launcherActionsProvider) {
    return new SaveStatePickerInputHandler_Factory(navProvider, launcherActionsProvider);
  }

  /**
   * Builds the handler from given instances; keep the argument order in line with the constructor
   * and get().
   */
  public static SaveStatePickerInputHandler newInstance(NavigationController nav,
      LauncherActions launcherActions) {
    return new SaveStatePickerInputHandler(nav, launcherActions);
  }
}
