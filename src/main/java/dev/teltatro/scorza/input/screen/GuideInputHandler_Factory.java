/*
 * Dagger factory for GuideInputHandler that pairs a NavigationController with a
 * SettingsRepository, both taken from providers when get() is called.
 */
package dev.teltatro.scorza.input.screen;

import dagger.internal.Factory;
import dagger.internal.Provider;

import dev.teltatro.scorza.navigation.NavigationController;
import dev.teltatro.scorza.settings.SettingsRepository;

public final class GuideInputHandler_Factory implements Factory<GuideInputHandler> {
  private final Provider<NavigationController> navProvider;

  private final Provider<SettingsRepository> settingsProvider;

  /**
   * Instances come only from create(), which stores both providers unchanged.
   */
  private GuideInputHandler_Factory(Provider<NavigationController> navProvider,
      Provider<SettingsRepository> settingsProvider) {
    this.navProvider = navProvider;
    this.settingsProvider = settingsProvider;
  }

  @Override
  public GuideInputHandler get() {
    // Builds a new handler on every call; the navigation provider is read before the settings
    // provider.
    return newInstance(navProvider.get(), settingsProvider.get());
  }

  public static GuideInputHandler_Factory create(Provider<NavigationController> navProvider,
      Provider<SettingsRepository> settingsProvider) {
    return new GuideInputHandler_Factory(navProvider, settingsProvider);
  }

  /**
   * Constructs the handler directly from the two instances without using any provider.
   */
  public static GuideInputHandler newInstance(NavigationController nav,
      SettingsRepository settings) {
    return new GuideInputHandler(nav, settings);
  }
}
