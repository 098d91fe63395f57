/*
 * Builds a RommDownloader by resolving ten dependencies and passing them to
 * RommModule.INSTANCE.provideRommDownloader. The private constructor stores the providers without
 * resolving them, and create is the only way to get a factory. get resolves every provider on each
 * call and then delegates. The static provideRommDownloader lets a caller skip the providers and
 * pass instances it already holds, and it throws if the module returns null.
 */
package dev.teltatro.scorza.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

import dev.teltatro.scorza.db.RommLinkRepository;
import dev.teltatro.scorza.db.ScanScheduler;
import dev.teltatro.scorza.romm.RommClient;
import dev.teltatro.scorza.romm.RommConnectionStore;
import dev.teltatro.scorza.romm.RommHttp;
import dev.teltatro.scorza.romm.art.RommArtDownloader;
import dev.teltatro.scorza.romm.download.RommDownloader;
import dev.teltatro.scorza.settings.SettingsRepository;
import dev.teltatro.scorza.util.ArtworkLookup;

import kotlinx.coroutines.CoroutineScope;

public final class RommModule_ProvideRommDownloaderFactory implements Factory<RommDownloader> {
  /**
   * Each provider field stays unresolved, so no dependency is built until get runs. The fields
   * match the parameters of the module method one for one.
   */
  private final Provider<RommClient> clientProvider;

  private final Provider<RommLinkRepository> linksProvider;

  private final Provider<ArtworkLookup> artworkProvider;

  private final Provider<RommArtDownloader> artDownloaderProvider;

  private final Provider<ScanScheduler> scanSchedulerProvider;

  private final Provider<RommConnectionStore> storeProvider;

  private final Provider<RommHttp> httpProvider;

  private final Provider<TeltatroPathsProvider> pathsProvider;

  private final Provider<SettingsRepository> settingsProvider;

  private final Provider<CoroutineScope> ioScopeProvider;

  /**
   * Private, so instances come only from create. The arguments are stored as given, with no null
   * checks at this point.
   */
  private RommModule_ProvideRommDownloaderFactory(Provider<RommClient> clientProvider,
      Provider<RommLinkRepository> linksProvider, Provider<ArtworkLookup> artworkProvider,
      Provider<RommArtDownloader> artDownloaderProvider,
      Provider<ScanScheduler> scanSchedulerProvider, Provider<RommConnectionStore> storeProvider,
      Provider<RommHttp> httpProvider, Provider<TeltatroPathsProvider> pathsProvider,
      Provider<SettingsRepository> settingsProvider, Provider<CoroutineScope> ioScopeProvider) {
    this.clientProvider = clientProvider;
    this.linksProvider = linksProvider;
    this.artworkProvider = artworkProvider;
    this.artDownloaderProvider = artDownloaderProvider;
    this.scanSchedulerProvider = scanSchedulerProvider;
    this.storeProvider = storeProvider;
    this.httpProvider = httpProvider;
    this.pathsProvider = pathsProvider;
    this.settingsProvider = settingsProvider;
    this.ioScopeProvider = ioScopeProvider;
  }

  @Override
  public RommDownloader get() {
    // Java evaluates the ten provider calls left to right, so client is resolved first and ioScope
    // last. If any provider throws, the later ones are never called and the module method does not
    // run. The factory caches nothing, so every call reaches the module again.
    return provideRommDownloader(clientProvider.get(), linksProvider.get(), artworkProvider.get(), artDownloaderProvider.get(), scanSchedulerProvider.get(), storeProvider.get(), httpProvider.get(), pathsProvider.get(), settingsProvider.get(), ioScopeProvider.get());
  }

  /**
   * The only public way to build this factory. It passes the providers straight to the constructor
   * in the same order.
   */
  public static RommModule_ProvideRommDownloaderFactory create(Provider<RommClient> clientProvider,
      Provider<RommLinkRepository> linksProvider, Provider<ArtworkLookup> artworkProvider,
      Provider<RommArtDownloader> artDownloaderProvider,
      Provider<ScanScheduler> scanSchedulerProvider, Provider<RommConnectionStore> storeProvider,
      Provider<RommHttp> httpProvider, Provider<TeltatroPathsProvider> pathsProvider,
      Provider<SettingsRepository> settingsProvider, Provider<CoroutineScope> ioScopeProvider) {
    return new RommModule_ProvideRommDownloaderFactory(clientProvider, linksProvider, artworkProvider, artDownloaderProvider, scanSchedulerProvider, storeProvider, httpProvider, pathsProvider, settingsProvider, ioScopeProvider);
  }

  public static RommDownloader provideRommDownloader(RommClient client, RommLinkRepository links,
      ArtworkLookup artwork, RommArtDownloader artDownloader, ScanScheduler scanScheduler,
      RommConnectionStore store, RommHttp http, TeltatroPathsProvider paths,
      SettingsRepository settings, CoroutineScope ioScope) {
    // checkNotNullFromProvides returns a non-null result unchanged and throws NullPointerException
    // if the module returned null. A missing downloader therefore fails here and not at some later
    // use.
    return Preconditions.checkNotNullFromProvides(RommModule.INSTANCE.provideRommDownloader(client, links, artwork, artDownloader, scanScheduler, store, http, paths, settings, ioScope));
  }
}
