/*
 * Supplies an InputTesterController that ties together an Activity, an InputTesterViewModel, a
 * PortRouter and an ActiveMappingHolder. get() resolves the four providers in that order and
 * passes them to the static provideInputTesterController, which calls InputModule.INSTANCE and
 * rejects a null result. Because an Activity is one of the inputs, get() can only succeed where
 * the graph can supply an Activity.
 */
package dev.teltatro.scorza.di;

import android.app.Activity;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

import dev.teltatro.scorza.input.InputTesterController;
import dev.teltatro.scorza.input.runtime.ActiveMappingHolder;
import dev.teltatro.scorza.input.runtime.PortRouter;
import dev.teltatro.scorza.ui.viewmodel.InputTesterViewModel;

public final class InputModule_ProvideInputTesterControllerFactory implements Factory<InputTesterController> {
  /**
   * Read on every get(), so each controller receives whatever Activity the provider returns at
   * that moment rather than one captured when the factory was made.
   */
  private final Provider<Activity> activityProvider;

  private final Provider<InputTesterViewModel> viewModelProvider;

  private final Provider<PortRouter> portRouterProvider;

  private final Provider<ActiveMappingHolder> activeMappingHolderProvider;

  private InputModule_ProvideInputTesterControllerFactory(Provider<Activity> activityProvider,
      Provider<InputTesterViewModel> viewModelProvider, Provider<PortRouter> portRouterProvider,
      Provider<ActiveMappingHolder> activeMappingHolderProvider) {
    this.activityProvider = activityProvider;
    this.viewModelProvider = viewModelProvider;
    this.portRouterProvider = portRouterProvider;
    this.activeMappingHolderProvider = activeMappingHolderProvider;
  }

  @Override
  public InputTesterController get() {
    return provideInputTesterController(activityProvider.get(), viewModelProvider.get(), portRouterProvider.get(), activeMappingHolderProvider.get());
  }

  public static InputModule_ProvideInputTesterControllerFactory create(
      Provider<Activity> activityProvider, Provider<InputTesterViewModel> viewModelProvider,
      Provider<PortRouter> portRouterProvider,
      Provider<ActiveMappingHolder> activeMappingHolderProvider) {
    return new InputModule_ProvideInputTesterControllerFactory(activityProvider, viewModelProvider, portRouterProvider, activeMappingHolderProvider);
  }

  /**
   * Direct entry point for callers that already hold all four objects; the argument order matches
   * InputModule's provideInputTesterController.
   */
  public static InputTesterController provideInputTesterController(Activity activity,
      InputTesterViewModel viewModel, PortRouter portRouter,
      ActiveMappingHolder activeMappingHolder) {
    return Preconditions.checkNotNullFromProvides(InputModule.INSTANCE.provideInputTesterController(activity, viewModel, portRouter, activeMappingHolder));
  }
}
