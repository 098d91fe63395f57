/*
 * Supplies NavigationController instances through a parameterless factory shared across the
 * process.
 */
package dev.teltatro.scorza.navigation;

import dagger.internal.Factory;

public final class NavigationController_Factory implements Factory<NavigationController> {
  @Override
  public NavigationController get() {
    return newInstance();
  }

  /**
   * Returns the single factory held in InstanceHolder. The JVM creates it when the holder class
   * first initializes, which happens on the first create call.
   */
  public static NavigationController_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  /**
   * Builds a new controller on every call, so get yields distinct instances even though the
   * factory itself is shared.
   */
  public static NavigationController newInstance() {
    return new NavigationController();
  }

  private static final class InstanceHolder {
    static final NavigationController_Factory INSTANCE = new NavigationController_Factory();
  }
}
