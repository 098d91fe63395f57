/*
 * Creates StartStorageDependentHolder objects, which need no dependencies.
 */
package dev.teltatro.scorza.boot;

import dagger.internal.Factory;

public final class StartStorageDependentHolder_Factory implements Factory<StartStorageDependentHolder> {
  @Override
  public StartStorageDependentHolder get() {
    return newInstance();
  }

  /**
   * Returns one shared factory, held in a nested class so it is created only on first use; get
   * still builds a new holder on every call.
   */
  public static StartStorageDependentHolder_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static StartStorageDependentHolder newInstance() {
    return new StartStorageDependentHolder();
  }

  private static final class InstanceHolder {
    static final StartStorageDependentHolder_Factory INSTANCE = new StartStorageDependentHolder_Factory();
  }
}
