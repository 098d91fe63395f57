/*
 * Creates SetupCoordinator objects for Dagger from a Context provider. get asks the provider for a
 * Context on each call and passes it through newInstance to the constructor.
 */
package dev.teltatro.scorza.setup;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class SetupCoordinator_Factory implements Factory<SetupCoordinator> {
  private final Provider<Context> contextProvider;

  private SetupCoordinator_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public SetupCoordinator get() {
    return newInstance(contextProvider.get());
  }

  public static SetupCoordinator_Factory create(Provider<Context> contextProvider) {
    return new SetupCoordinator_Factory(contextProvider);
  }

  /**
   * A direct constructor call, usable without Dagger when a Context is already held.
   */
  public static SetupCoordinator newInstance(Context context) {
    return new SetupCoordinator(context);
  }
}
