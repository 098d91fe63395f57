/*
 * Supplies a DelfinoLauncher built from an Android Context, resolving the Context on each get()
 * and passing it to LaunchModule.INSTANCE.provideDelfinoLauncher.
 */
package dev.teltatro.scorza.di;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

import dev.teltatro.scorza.launcher.DelfinoLauncher;

public final class LaunchModule_ProvideDelfinoLauncherFactory implements Factory<DelfinoLauncher> {
  /**
   * Resolved only inside get(), so the factory can be created before any Context is requested.
   */
  private final Provider<Context> contextProvider;

  private LaunchModule_ProvideDelfinoLauncherFactory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public DelfinoLauncher get() {
    return provideDelfinoLauncher(contextProvider.get());
  }

  public static LaunchModule_ProvideDelfinoLauncherFactory create(
      Provider<Context> contextProvider) {
    return new LaunchModule_ProvideDelfinoLauncherFactory(contextProvider);
  }

  public static DelfinoLauncher provideDelfinoLauncher(Context context) {
    // A null launcher from the module method ends in NullPointerException here, before any caller
    // can use it.
    return Preconditions.checkNotNullFromProvides(LaunchModule.INSTANCE.provideDelfinoLauncher(context));
  }
}
