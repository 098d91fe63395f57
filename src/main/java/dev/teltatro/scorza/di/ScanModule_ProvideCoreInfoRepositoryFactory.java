/*
 * Supplies a CoreInfoRepository built from an Android Context by ScanModule's
 * provideCoreInfoRepository. It resolves the Context provider again on every get() and rejects a
 * null result.
 */
package dev.teltatro.scorza.di;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

import dev.teltatro.scorza.config.CoreInfoRepository;

public final class ScanModule_ProvideCoreInfoRepositoryFactory implements Factory<CoreInfoRepository> {
  private final Provider<Context> contextProvider;

  /**
   * Private, so create is the only entry point.
   */
  private ScanModule_ProvideCoreInfoRepositoryFactory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public CoreInfoRepository get() {
    return provideCoreInfoRepository(contextProvider.get());
  }

  public static ScanModule_ProvideCoreInfoRepositoryFactory create(
      Provider<Context> contextProvider) {
    return new ScanModule_ProvideCoreInfoRepositoryFactory(contextProvider);
  }

  public static CoreInfoRepository provideCoreInfoRepository(Context context) {
    // A null from the module method becomes a NullPointerException here instead of being returned.
    return Preconditions.checkNotNullFromProvides(ScanModule.INSTANCE.provideCoreInfoRepository(context));
  }
}
