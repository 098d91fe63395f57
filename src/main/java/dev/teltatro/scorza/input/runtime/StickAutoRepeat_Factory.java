/*
 * Dagger factory that produces StickAutoRepeat from an InputDispatcher, which it takes from the
 * held provider only when get() is called.
 */
package dev.teltatro.scorza.input.runtime;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class StickAutoRepeat_Factory implements Factory<StickAutoRepeat> {
  private final Provider<InputDispatcher> dispatcherProvider;

  private StickAutoRepeat_Factory(Provider<InputDispatcher> dispatcherProvider) {
    this.dispatcherProvider = dispatcherProvider;
  }

  @Override
  public StickAutoRepeat get() {
    // Builds a new StickAutoRepeat on every call; whether the dispatcher is shared depends on how
    // its provider is scoped.
    return newInstance(dispatcherProvider.get());
  }

  public static StickAutoRepeat_Factory create(Provider<InputDispatcher> dispatcherProvider) {
    return new StickAutoRepeat_Factory(dispatcherProvider);
  }

  public static StickAutoRepeat newInstance(InputDispatcher dispatcher) {
    return new StickAutoRepeat(dispatcher);
  }
}
