/*
 * Builds ApkLauncher objects from a Context provider and a ShellLauncher provider. create wraps
 * both, and get asks each once, Context first, then passes both to newInstance, which constructs
 * the launcher.
 */
package dev.teltatro.scorza.launcher;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class ApkLauncher_Factory implements Factory<ApkLauncher> {
  private final Provider<Context> contextProvider;

  private final Provider<ShellLauncher> shellLauncherProvider;

  private ApkLauncher_Factory(Provider<Context> contextProvider,
      Provider<ShellLauncher> shellLauncherProvider) {
    this.contextProvider = contextProvider;
    this.shellLauncherProvider = shellLauncherProvider;
  }

  @Override
  public ApkLauncher get() {
    // No instance is cached here, so a fresh ApkLauncher is built on every call.
    return newInstance(contextProvider.get(), shellLauncherProvider.get());
  }

  public static ApkLauncher_Factory create(Provider<Context> contextProvider,
      Provider<ShellLauncher> shellLauncherProvider) {
    return new ApkLauncher_Factory(contextProvider, shellLauncherProvider);
  }

  public static ApkLauncher newInstance(Context context, ShellLauncher shellLauncher) {
    return new ApkLauncher(context, shellLauncher);
  }
}
