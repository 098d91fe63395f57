/*
 * Builds a RommHttp from a RommConnectionStore by calling RommModule.INSTANCE.provideRommHttp,
 * resolving the store from its provider on each get. The downloader and image loader factories in
 * this package take the RommHttp type as an input.
 */
package dev.teltatro.scorza.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

import dev.teltatro.scorza.romm.RommConnectionStore;
import dev.teltatro.scorza.romm.RommHttp;

public final class RommModule_ProvideRommHttpFactory implements Factory<RommHttp> {
  private final Provider<RommConnectionStore> storeProvider;

  private RommModule_ProvideRommHttpFactory(Provider<RommConnectionStore> storeProvider) {
    this.storeProvider = storeProvider;
  }

  @Override
  public RommHttp get() {
    // The store is resolved again on every call and nothing is kept, so each call runs the module
    // method anew.
    return provideRommHttp(storeProvider.get());
  }

  public static RommModule_ProvideRommHttpFactory create(
      Provider<RommConnectionStore> storeProvider) {
    return new RommModule_ProvideRommHttpFactory(storeProvider);
  }

  public static RommHttp provideRommHttp(RommConnectionStore store) {
    // Throws NullPointerException when the module returns null.
    return Preconditions.checkNotNullFromProvides(RommModule.INSTANCE.provideRommHttp(store));
  }
}
