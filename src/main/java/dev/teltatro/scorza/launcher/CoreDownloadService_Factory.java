/*
 * Builds CoreDownloadService objects from a single Context provider. create wraps the provider,
 * and each get fetches a Context and passes it to newInstance, which constructs a new service.
 */
package dev.teltatro.scorza.launcher;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class CoreDownloadService_Factory implements Factory<CoreDownloadService> {
  private final Provider<Context> contextProvider;

  /**
   * A null provider is stored as-is and fails only when get runs.
   */
  private CoreDownloadService_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public CoreDownloadService get() {
    return newInstance(contextProvider.get());
  }

  public static CoreDownloadService_Factory create(Provider<Context> contextProvider) {
    return new CoreDownloadService_Factory(contextProvider);
  }

  public static CoreDownloadService newInstance(Context context) {
    return new CoreDownloadService(context);
  }
}
