/*
 * Builds ShellLauncher objects from one Context provider. create wraps the provider, and each get
 * fetches a Context and passes it to newInstance, which constructs a new launcher, so results are
 * never shared.
 */
package dev.teltatro.scorza.launcher;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class ShellLauncher_Factory implements Factory<ShellLauncher> {
  private final Provider<Context> contextProvider;

  private ShellLauncher_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public ShellLauncher get() {
    return newInstance(contextProvider.get());
  }

  public static ShellLauncher_Factory create(Provider<Context> contextProvider) {
    return new ShellLauncher_Factory(contextProvider);
  }

  public static ShellLauncher newInstance(Context context) {
    return new ShellLauncher(context);
  }
}
