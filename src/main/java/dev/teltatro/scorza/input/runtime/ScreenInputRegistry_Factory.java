/*
 * Dagger factory for ScreenInputRegistry, which has no dependencies, so one stateless factory
 * object is shared and each get() builds a new registry.
 */
package dev.teltatro.scorza.input.runtime;

import dagger.internal.Factory;

public final class ScreenInputRegistry_Factory implements Factory<ScreenInputRegistry> {
  @Override
  public ScreenInputRegistry get() {
    return newInstance();
  }

  public static ScreenInputRegistry_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static ScreenInputRegistry newInstance() {
    return new ScreenInputRegistry();
  }

  /**
   * The JVM initializes this holder on the first create() call, which yields one lazily built
   * factory.
   */
  private static final class InstanceHolder {
    static final ScreenInputRegistry_Factory INSTANCE = new ScreenInputRegistry_Factory();
  }
}
