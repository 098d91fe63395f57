/*
 * Hands out one shared factory from create(), while get() and newInstance() build a new
 * BindingController on every call.
 */
package dev.teltatro.scorza.input;

import dagger.internal.Factory;

public final class BindingController_Factory implements Factory<BindingController> {
  @Override
  public BindingController get() {
    return newInstance();
  }

  public static BindingController_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static BindingController newInstance() {
    return new BindingController();
  }

  /**
   * The JVM initialises this holder on first use of create(), so the shared factory is built once,
   * lazily, under class-init locking.
   */
  private static final class InstanceHolder {
    static final BindingController_Factory INSTANCE = new BindingController_Factory();
  }
}
