/*
 * Dagger factory that exposes a kotlinx CoroutineScope from CoroutineModule.INSTANCE; it takes no
 * inputs, so the holder class below shares a single factory instance.
 */
package dev.teltatro.scorza.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import kotlinx.coroutines.CoroutineScope;

public final class CoroutineModule_ProvideIoScopeFactory implements Factory<CoroutineScope> {
  @Override
  public CoroutineScope get() {
    return provideIoScope();
  }

  public static CoroutineModule_ProvideIoScopeFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static CoroutineScope provideIoScope() {
    // Each call asks the module again, and a null scope triggers a NullPointerException.
    return Preconditions.checkNotNullFromProvides(CoroutineModule.INSTANCE.provideIoScope());
  }

  private static final class InstanceHolder {
    static final CoroutineModule_ProvideIoScopeFactory INSTANCE = new CoroutineModule_ProvideIoScopeFactory();
  }
}
