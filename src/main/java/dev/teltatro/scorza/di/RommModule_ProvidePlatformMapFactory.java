/*
 * Produces a PlatformMap from a RommSlugMap and a PlatformConfig. Each is fetched from its own
 * provider only when get runs, both are passed to RommModule.providePlatformMap, and a null result
 * is rejected.
 */
package dev.teltatro.scorza.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

import dev.teltatro.scorza.config.PlatformConfig;
import dev.teltatro.scorza.romm.PlatformMap;
import dev.teltatro.scorza.romm.RommSlugMap;

public final class RommModule_ProvidePlatformMapFactory implements Factory<PlatformMap> {
  private final Provider<RommSlugMap> slugMapProvider;

  private final Provider<PlatformConfig> platformConfigProvider;

  /**
   * Both providers are only stored, so neither the slug map nor the config is resolved until the
   * first get.
   */
  private RommModule_ProvidePlatformMapFactory(Provider<RommSlugMap> slugMapProvider,
      Provider<PlatformConfig> platformConfigProvider) {
    this.slugMapProvider = slugMapProvider;
    this.platformConfigProvider = platformConfigProvider;
  }

  @Override
  public PlatformMap get() {
    // Java evaluates arguments left to right, so the slug map is fetched before the config, and if
    // the slug map provider throws, the config provider is never called.
    return providePlatformMap(slugMapProvider.get(), platformConfigProvider.get());
  }

  public static RommModule_ProvidePlatformMapFactory create(Provider<RommSlugMap> slugMapProvider,
      Provider<PlatformConfig> platformConfigProvider) {
    return new RommModule_ProvidePlatformMapFactory(slugMapProvider, platformConfigProvider);
  }

  /**
   * Static entry point taking ready instances, for callers that already hold both values; a null
   * return from the module throws NullPointerException.
   */
  public static PlatformMap providePlatformMap(RommSlugMap slugMap, PlatformConfig platformConfig) {
    return Preconditions.checkNotNullFromProvides(RommModule.INSTANCE.providePlatformMap(slugMap, platformConfig));
  }
}
