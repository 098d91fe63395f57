/*
 * Supplies a RommCacheMatcher by resolving the RomM cache database from its provider when
 * requested, passing it to RommModule.provideRommCacheMatcher and null-checking the result.
 */
package dev.teltatro.scorza.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

import dev.teltatro.scorza.romm.cache.RommDatabase;
import dev.teltatro.scorza.romm.sync.RommCacheMatcher;

public final class RommModule_ProvideRommCacheMatcherFactory implements Factory<RommCacheMatcher> {
  private final Provider<RommDatabase> cacheProvider;

  /**
   * Keeps the provider unresolved until get, so construction never opens or touches the cache.
   */
  private RommModule_ProvideRommCacheMatcherFactory(Provider<RommDatabase> cacheProvider) {
    this.cacheProvider = cacheProvider;
  }

  @Override
  public RommCacheMatcher get() {
    // Every call resolves the cache again and goes back to the module, because nothing is stored
    // here.
    return provideRommCacheMatcher(cacheProvider.get());
  }

  public static RommModule_ProvideRommCacheMatcherFactory create(
      Provider<RommDatabase> cacheProvider) {
    return new RommModule_ProvideRommCacheMatcherFactory(cacheProvider);
  }

  public static RommCacheMatcher provideRommCacheMatcher(RommDatabase cache) {
    // A null from the module raises NullPointerException rather than being returned.
    return Preconditions.checkNotNullFromProvides(RommModule.INSTANCE.provideRommCacheMatcher(cache));
  }
}
