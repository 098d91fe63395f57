/*
 * Builds a RommArtDownloader from an HTTP client and the paths dependency, both resolved from
 * providers when get is called. The pair goes to RommModule.provideRommArtDownloader and the
 * result is null-checked.
 */
package dev.teltatro.scorza.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

import dev.teltatro.scorza.romm.RommHttp;
import dev.teltatro.scorza.romm.art.RommArtDownloader;

public final class RommModule_ProvideRommArtDownloaderFactory implements Factory<RommArtDownloader> {
  private final Provider<RommHttp> httpProvider;

  private final Provider<TeltatroPathsProvider> pathsProvider;

  /**
   * Only stores the two providers; neither the HTTP client nor the paths are resolved here.
   */
  private RommModule_ProvideRommArtDownloaderFactory(Provider<RommHttp> httpProvider,
      Provider<TeltatroPathsProvider> pathsProvider) {
    this.httpProvider = httpProvider;
    this.pathsProvider = pathsProvider;
  }

  @Override
  public RommArtDownloader get() {
    // The HTTP client is fetched before the paths because arguments are evaluated left to right,
    // and both are fetched again on every call, since this factory keeps no instance.
    return provideRommArtDownloader(httpProvider.get(), pathsProvider.get());
  }

  public static RommModule_ProvideRommArtDownloaderFactory create(Provider<RommHttp> httpProvider,
      Provider<TeltatroPathsProvider> pathsProvider) {
    return new RommModule_ProvideRommArtDownloaderFactory(httpProvider, pathsProvider);
  }

  /**
   * Static form for callers that already hold both dependencies; a null from the module throws
   * NullPointerException.
   */
  public static RommArtDownloader provideRommArtDownloader(RommHttp http,
      TeltatroPathsProvider paths) {
    return Preconditions.checkNotNullFromProvides(RommModule.INSTANCE.provideRommArtDownloader(http, paths));
  }
}
