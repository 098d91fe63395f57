/*
 * Supplies a PlatformConfig by passing paths, a Context and a CoreInfoRepository to ScanModule's
 * providePlatformConfig. CoreInfoRepository is the type the sibling ScanModule core-info factory
 * produces. Each get() resolves all three providers first, then calls the static method, which
 * rejects null.
 */
package dev.teltatro.scorza.di;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

import dev.teltatro.scorza.config.CoreInfoRepository;
import dev.teltatro.scorza.config.PlatformConfig;

public final class ScanModule_ProvidePlatformConfigFactory implements Factory<PlatformConfig> {
  private final Provider<TeltatroPathsProvider> pathsProvider;

  private final Provider<Context> contextProvider;

  private final Provider<CoreInfoRepository> coreInfoProvider;

  private ScanModule_ProvidePlatformConfigFactory(Provider<TeltatroPathsProvider> pathsProvider,
      Provider<Context> contextProvider, Provider<CoreInfoRepository> coreInfoProvider) {
    this.pathsProvider = pathsProvider;
    this.contextProvider = contextProvider;
    this.coreInfoProvider = coreInfoProvider;
  }

  @Override
  public PlatformConfig get() {
    // No value is kept between calls: each get() resolves the three providers in this order and
    // asks the module for a config again.
    return providePlatformConfig(pathsProvider.get(), contextProvider.get(), coreInfoProvider.get());
  }

  public static ScanModule_ProvidePlatformConfigFactory create(
      Provider<TeltatroPathsProvider> pathsProvider, Provider<Context> contextProvider,
      Provider<CoreInfoRepository> coreInfoProvider) {
    return new ScanModule_ProvidePlatformConfigFactory(pathsProvider, contextProvider, coreInfoProvider);
  }

  public static PlatformConfig providePlatformConfig(TeltatroPathsProvider paths, Context context,
      CoreInfoRepository coreInfo) {
    // If the module returns null, this throws a NullPointerException rather than passing null on.
    return Preconditions.checkNotNullFromProvides(ScanModule.INSTANCE.providePlatformConfig(paths, context, coreInfo));
  }
}
