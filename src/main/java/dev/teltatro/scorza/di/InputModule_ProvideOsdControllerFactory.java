/*
 * Supplies an OsdController from InputModule.INSTANCE, which needs no inputs, so one shared
 * factory object serves every create() call.
 */
package dev.teltatro.scorza.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import dev.teltatro.ui.components.OsdController;

public final class InputModule_ProvideOsdControllerFactory implements Factory<OsdController> {
  @Override
  public OsdController get() {
    return provideOsdController();
  }

  public static InputModule_ProvideOsdControllerFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static OsdController provideOsdController() {
    return Preconditions.checkNotNullFromProvides(InputModule.INSTANCE.provideOsdController());
  }

  /**
   * The JVM initializes this holder once, on the first create(), so INSTANCE is built lazily and
   * never duplicated.
   */
  private static final class InstanceHolder {
    static final InputModule_ProvideOsdControllerFactory INSTANCE = new InputModule_ProvideOsdControllerFactory();
  }
}
