/*
 * Dagger factory for ActiveMappingHolder that needs no inputs, so every call to create() returns
 * the same factory object. Each get() still calls the module method again.
 */
package dev.teltatro.scorza.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import dev.teltatro.scorza.input.runtime.ActiveMappingHolder;

public final class ControllerBindingsModule_ProvideActiveMappingHolderFactory implements Factory<ActiveMappingHolder> {
  @Override
  public ActiveMappingHolder get() {
    return provideActiveMappingHolder();
  }

  public static ControllerBindingsModule_ProvideActiveMappingHolderFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static ActiveMappingHolder provideActiveMappingHolder() {
    return Preconditions.checkNotNullFromProvides(ControllerBindingsModule.INSTANCE.provideActiveMappingHolder());
  }

  /**
   * Holder-class idiom: INSTANCE is built when create() first touches this class, and JVM class
   * initialization makes that creation thread-safe without explicit locking.
   */
  private static final class InstanceHolder {
    static final ControllerBindingsModule_ProvideActiveMappingHolderFactory INSTANCE = new ControllerBindingsModule_ProvideActiveMappingHolderFactory();
  }
}
