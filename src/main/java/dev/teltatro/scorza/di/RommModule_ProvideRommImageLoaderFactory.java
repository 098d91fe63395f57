/*
 * Builds a coil ImageLoader from an Android Context, a RommHttp and a TeltatroPathsProvider via
 * RommModule.INSTANCE.provideRommImageLoader. get resolves the three providers in the order
 * context, http, paths and then delegates. The static provideRommImageLoader takes instances that
 * are already built.
 */
package dev.teltatro.scorza.di;

import android.content.Context;

import coil.ImageLoader;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

import dev.teltatro.scorza.romm.RommHttp;

public final class RommModule_ProvideRommImageLoaderFactory implements Factory<ImageLoader> {
  private final Provider<Context> contextProvider;

  private final Provider<RommHttp> httpProvider;

  private final Provider<TeltatroPathsProvider> pathsProvider;

  /**
   * Stores the three providers unresolved. Nothing is built until get is called.
   */
  private RommModule_ProvideRommImageLoaderFactory(Provider<Context> contextProvider,
      Provider<RommHttp> httpProvider, Provider<TeltatroPathsProvider> pathsProvider) {
    this.contextProvider = contextProvider;
    this.httpProvider = httpProvider;
    this.pathsProvider = pathsProvider;
  }

  @Override
  public ImageLoader get() {
    // If the http provider throws, paths is never resolved and no loader is built. The factory
    // caches nothing between calls.
    return provideRommImageLoader(contextProvider.get(), httpProvider.get(), pathsProvider.get());
  }

  public static RommModule_ProvideRommImageLoaderFactory create(
      Provider<Context> contextProvider, Provider<RommHttp> httpProvider,
      Provider<TeltatroPathsProvider> pathsProvider) {
    return new RommModule_ProvideRommImageLoaderFactory(contextProvider, httpProvider, pathsProvider);
  }

  public static ImageLoader provideRommImageLoader(Context context, RommHttp http,
      TeltatroPathsProvider paths) {
    // A null ImageLoader from the module raises NullPointerException here.
    return Preconditions.checkNotNullFromProvides(RommModule.INSTANCE.provideRommImageLoader(context, http, paths));
  }
}
