/*
 * Builds EmuLauncher objects from one Context provider. create wraps the provider, and each get
 * fetches a Context and hands it to newInstance, which constructs a fresh launcher, so nothing is
 * shared between calls.
 */
package dev.teltatro.scorza.launcher;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class EmuLauncher_Factory implements Factory<EmuLauncher> {
  private final Provider<Context> contextProvider;

  private EmuLauncher_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public EmuLauncher get() {
    return newInstance(contextProvider.get());
  }

  public static EmuLauncher_Factory create(Provider<Context> contextProvider) {
    return new EmuLauncher_Factory(contextProvider);
  }

  public static EmuLauncher newInstance(Context context) {
    return new EmuLauncher(context);
  }
}
