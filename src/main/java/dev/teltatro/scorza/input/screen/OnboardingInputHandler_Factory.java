/*
 * Builds OnboardingInputHandler for Dagger from five collaborators: navigation, settings, the
 * setup coordinator, ActivityActions and LauncherActions. create() captures the five providers.
 * get() resolves them in declaration order and passes the results by position through newInstance
 * to the constructor, so each call makes a new handler.
 */
package dev.teltatro.scorza.input.screen;

import dagger.internal.Factory;
import dagger.internal.Provider;

import dev.teltatro.scorza.input.ActivityActions;
import dev.teltatro.scorza.input.LauncherActions;
import dev.teltatro.scorza.navigation.NavigationController;
import dev.teltatro.scorza.settings.SettingsRepository;
import dev.teltatro.scorza.setup.SetupCoordinator;

public final class OnboardingInputHandler_Factory implements Factory<OnboardingInputHandler> {
  private final Provider<NavigationController> navProvider;

  private final Provider<SettingsRepository> settingsProvider;

  private final Provider<SetupCoordinator> setupCoordinatorProvider;

  /**
   * ActivityActions and LauncherActions are separate types, and each comes from its own provider.
   */
  private final Provider<ActivityActions> activityActionsProvider;

  private final Provider<LauncherActions> launcherActionsProvider;

  /**
   * The providers are stored as given and not resolved here, so creating the factory never creates
   * any dependency.
   */
  private OnboardingInputHandler_Factory(Provider<NavigationController> navProvider,
      Provider<SettingsRepository> settingsProvider,
      Provider<SetupCoordinator> setupCoordinatorProvider,
      Provider<ActivityActions> activityActionsProvider,
      Provider<LauncherActions> launcherActionsProvider) {
    this.navProvider = navProvider;
    this.settingsProvider = settingsProvider;
    this.setupCoordinatorProvider = setupCoordinatorProvider;
    this.activityActionsProvider = activityActionsProvider;
    this.launcherActionsProvider = launcherActionsProvider;
  }

  @Override
  public OnboardingInputHandler get() {
    // Providers are read left to right; if one fails, the later ones are not read and no handler
    // is built.
    return newInstance(navProvider.get(), settingsProvider.get(), setupCoordinatorProvider.get(), activityActionsProvider.get(), launcherActionsProvider.get());
  }

  public static OnboardingInputHandler_Factory create(Provider<NavigationController> navProvider,
      Provider<SettingsRepository> settingsProvider,
      Provider<SetupCoordinator> setupCoordinatorProvider,
      Provider<ActivityActions> activityActionsProvider,
      Provider<LauncherActions> launcherActionsProvider) {
    return new OnboardingInputHandler_Factory(navProvider, settingsProvider, setupCoordinatorProvider, activityActionsProvider, launcherActionsProvider);
  }

  /**
   * Adding a dependency needs matching changes here, in get(), create() and the fields, because
   * every list is matched by position.
   */
  public static OnboardingInputHandler newInstance(NavigationController nav,
      SettingsRepository settings, SetupCoordinator setupCoordinator,
      ActivityActions activityActions, LauncherActions launcherActions) {
    return new OnboardingInputHandler(nav, settings, setupCoordinator, activityActions, launcherActions);
  }
}
