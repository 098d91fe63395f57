/*
 * Builds ApkInstaller objects for Dagger. get reads a Context from the stored provider on every
 * call and passes it to newInstance, which calls the ApkInstaller constructor directly.
 */
package dev.teltatro.scorza.server;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class ApkInstaller_Factory implements Factory<ApkInstaller> {
  private final Provider<Context> contextProvider;

  private ApkInstaller_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public ApkInstaller get() {
    return newInstance(contextProvider.get());
  }

  public static ApkInstaller_Factory create(Provider<Context> contextProvider) {
    return new ApkInstaller_Factory(contextProvider);
  }

  /**
   * Usable without any provider when a Context is already at hand.
   */
  public static ApkInstaller newInstance(Context context) {
    return new ApkInstaller(context);
  }
}
