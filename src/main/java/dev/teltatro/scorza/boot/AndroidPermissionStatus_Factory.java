/*
 * Builds a new AndroidPermissionStatus from the injected Context on every get call.
 */
package dev.teltatro.scorza.boot;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class AndroidPermissionStatus_Factory implements Factory<AndroidPermissionStatus> {
  private final Provider<Context> contextProvider;

  private AndroidPermissionStatus_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public AndroidPermissionStatus get() {
    // The Context is fetched from its provider on each call, not stored.
    return newInstance(contextProvider.get());
  }

  public static AndroidPermissionStatus_Factory create(Provider<Context> contextProvider) {
    return new AndroidPermissionStatus_Factory(contextProvider);
  }

  /**
   * Static path for callers that already hold a Context, skipping the provider.
   */
  public static AndroidPermissionStatus newInstance(Context context) {
    return new AndroidPermissionStatus(context);
  }
}
