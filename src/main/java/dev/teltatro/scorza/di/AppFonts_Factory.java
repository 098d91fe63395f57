/*
 * Dagger factory that constructs AppFonts directly from a Context. get() fetches the Context from
 * its provider and then calls newInstance, which code that already holds a Context can also call
 * without a provider.
 */
package dev.teltatro.scorza.di;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class AppFonts_Factory implements Factory<AppFonts> {
  private final Provider<Context> contextProvider;

  private AppFonts_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public AppFonts get() {
    return newInstance(contextProvider.get());
  }

  public static AppFonts_Factory create(Provider<Context> contextProvider) {
    return new AppFonts_Factory(contextProvider);
  }

  public static AppFonts newInstance(Context context) {
    return new AppFonts(context);
  }
}
