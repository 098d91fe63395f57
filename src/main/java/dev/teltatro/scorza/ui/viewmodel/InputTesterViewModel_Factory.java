/*
 * Supplies InputTesterViewModel objects, which have no dependencies. create always returns one
 * shared factory, while get builds a new view model on each call.
 */
package dev.teltatro.scorza.ui.viewmodel;

import dagger.internal.Factory;

public final class InputTesterViewModel_Factory implements Factory<InputTesterViewModel> {
  @Override
  public InputTesterViewModel get() {
    return newInstance();
  }

  public static InputTesterViewModel_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static InputTesterViewModel newInstance() {
    return new InputTesterViewModel();
  }

  /**
   * The JVM initializes this holder on first access, so the shared factory is created lazily and
   * only once.
   */
  private static final class InstanceHolder {
    static final InputTesterViewModel_Factory INSTANCE = new InputTesterViewModel_Factory();
  }
}
