/*
 * Sets the downloader and art fetcher fields of a RommDownloadService. create keeps one provider
 * for each dependency. injectMembers resolves both and passes them to static setters that write
 * the fields directly, so those fields must be visible within this package.
 */
package dev.teltatro.scorza.romm.download;

import dagger.MembersInjector;
import dagger.internal.Provider;

import dev.teltatro.scorza.romm.art.RommArtFetcher;

public final class RommDownloadService_MembersInjector implements MembersInjector<RommDownloadService> {
  private final Provider<RommDownloader> downloaderProvider;

  private final Provider<RommArtFetcher> artFetcherProvider;

  private RommDownloadService_MembersInjector(Provider<RommDownloader> downloaderProvider,
      Provider<RommArtFetcher> artFetcherProvider) {
    this.downloaderProvider = downloaderProvider;
    this.artFetcherProvider = artFetcherProvider;
  }

  @Override
  public void injectMembers(RommDownloadService instance) {
    injectDownloader(instance, downloaderProvider.get());
    injectArtFetcher(instance, artFetcherProvider.get());
  }

  public static MembersInjector<RommDownloadService> create(
      Provider<RommDownloader> downloaderProvider, Provider<RommArtFetcher> artFetcherProvider) {
    return new RommDownloadService_MembersInjector(downloaderProvider, artFetcherProvider);
  }

  /**
   * Either setter can be called alone to set one field, storing the value as given with no check.
   */
  public static void injectDownloader(RommDownloadService instance, RommDownloader downloader) {
    instance.downloader = downloader;
  }

  public static void injectArtFetcher(RommDownloadService instance, RommArtFetcher artFetcher) {
    instance.artFetcher = artFetcher;
  }
}
