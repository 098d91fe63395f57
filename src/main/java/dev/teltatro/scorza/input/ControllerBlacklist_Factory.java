/*
 * create() returns a single shared factory; only the factory is shared, since each get()
 * constructs a new ControllerBlacklist.
 */
package dev.teltatro.scorza.input;

import dagger.internal.Factory;

public final class ControllerBlacklist_Factory implements Factory<ControllerBlacklist> {
  @Override
  public ControllerBlacklist get() {
    return newInstance();
  }

  public static ControllerBlacklist_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static ControllerBlacklist newInstance() {
    return new ControllerBlacklist();
  }

  /**
   * Lazy holder: INSTANCE is built once, when create() first touches this class.
   */
  private static final class InstanceHolder {
    static final ControllerBlacklist_Factory INSTANCE = new ControllerBlacklist_Factory();
  }
}
