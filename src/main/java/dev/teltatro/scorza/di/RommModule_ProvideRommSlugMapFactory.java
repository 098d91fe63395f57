/*
 * Builds a RommSlugMap from an Android Context through RommModule.INSTANCE.provideRommSlugMap. get
 * resolves the context and then delegates to the static method, which throws on a null result.
 */
package dev.teltatro.scorza.di;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

import dev.teltatro.scorza.romm.RommSlugMap;

public final class RommModule_ProvideRommSlugMapFactory implements Factory<RommSlugMap> {
  private final Provider<Context> contextProvider;

  private RommModule_ProvideRommSlugMapFactory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public RommSlugMap get() {
    // The context is resolved on every call and nothing is cached, so the module builds again each
    // time.
    return provideRommSlugMap(contextProvider.get());
  }

  public static RommModule_ProvideRommSlugMapFactory create(Provider<Context> contextProvider) {
    return new RommModule_ProvideRommSlugMapFactory(contextProvider);
  }

  public static RommSlugMap provideRommSlugMap(Context context) {
    return Preconditions.checkNotNullFromProvides(RommModule.INSTANCE.provideRommSlugMap(context));
  }
}
