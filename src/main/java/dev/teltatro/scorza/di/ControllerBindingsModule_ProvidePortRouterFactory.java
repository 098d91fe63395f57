/*
 * Dagger factory for PortRouter with no dependencies. create() returns one shared factory, and
 * each get() calls ControllerBindingsModule.INSTANCE.providePortRouter again.
 */
package dev.teltatro.scorza.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import dev.teltatro.scorza.input.runtime.PortRouter;

public final class ControllerBindingsModule_ProvidePortRouterFactory implements Factory<PortRouter> {
  @Override
  public PortRouter get() {
    return providePortRouter();
  }

  public static ControllerBindingsModule_ProvidePortRouterFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static PortRouter providePortRouter() {
    return Preconditions.checkNotNullFromProvides(ControllerBindingsModule.INSTANCE.providePortRouter());
  }

  /**
   * Initialized lazily on the first create() call; class initialization guarantees a single
   * instance across threads.
   */
  private static final class InstanceHolder {
    static final ControllerBindingsModule_ProvidePortRouterFactory INSTANCE = new ControllerBindingsModule_ProvidePortRouterFactory();
  }
}
