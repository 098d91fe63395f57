/*
 * Builds a RommClient from the connection store and the HTTP client. Both are resolved from
 * providers only when get runs, then handed to RommModule.provideRommClient, and a null result is
 * rejected.
 */
package dev.teltatro.scorza.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

import dev.teltatro.scorza.romm.RommClient;
import dev.teltatro.scorza.romm.RommConnectionStore;
import dev.teltatro.scorza.romm.RommHttp;

public final class RommModule_ProvideRommClientFactory implements Factory<RommClient> {
  private final Provider<RommConnectionStore> storeProvider;

  private final Provider<RommHttp> httpProvider;

  /**
   * Stores both providers uncalled, so no store read or HTTP setup happens at construction.
   */
  private RommModule_ProvideRommClientFactory(Provider<RommConnectionStore> storeProvider,
      Provider<RommHttp> httpProvider) {
    this.storeProvider = storeProvider;
    this.httpProvider = httpProvider;
  }

  @Override
  public RommClient get() {
    // Left-to-right evaluation fetches the store before the HTTP client, and if the store provider
    // throws, the HTTP provider is never called; both lookups repeat on each call.
    return provideRommClient(storeProvider.get(), httpProvider.get());
  }

  public static RommModule_ProvideRommClientFactory create(
      Provider<RommConnectionStore> storeProvider, Provider<RommHttp> httpProvider) {
    return new RommModule_ProvideRommClientFactory(storeProvider, httpProvider);
  }

  public static RommClient provideRommClient(RommConnectionStore store, RommHttp http) {
    // checkNotNullFromProvides converts a null from the module into a NullPointerException.
    return Preconditions.checkNotNullFromProvides(RommModule.INSTANCE.provideRommClient(store, http));
  }
}
