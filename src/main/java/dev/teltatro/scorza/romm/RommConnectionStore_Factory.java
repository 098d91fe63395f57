/*
 * Produces RommConnectionStore objects from a single Context provider, creating a new store on
 * each get call.
 */
package dev.teltatro.scorza.romm;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class RommConnectionStore_Factory implements Factory<RommConnectionStore> {
  private final Provider<Context> contextProvider;

  private RommConnectionStore_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public RommConnectionStore get() {
    // The context is taken from the provider on every call rather than captured when the factory
    // is created.
    return newInstance(contextProvider.get());
  }

  public static RommConnectionStore_Factory create(Provider<Context> contextProvider) {
    return new RommConnectionStore_Factory(contextProvider);
  }

  public static RommConnectionStore newInstance(Context context) {
    return new RommConnectionStore(context);
  }
}
