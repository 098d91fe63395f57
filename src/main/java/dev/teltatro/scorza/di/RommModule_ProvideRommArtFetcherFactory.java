/*
 * Assembles a RommArtFetcher from nine dependencies: ROM and link repositories, an artwork lookup,
 * the RomM cache database, the connection store, an art downloader, paths, settings and a
 * coroutine scope. Each is held as a provider and resolved only when get runs. They are then
 * passed in a fixed order to RommModule.provideRommArtFetcher, whose result is checked for null.
 */
package dev.teltatro.scorza.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

import dev.teltatro.scorza.db.RommLinkRepository;
import dev.teltatro.scorza.db.RomsRepository;
import dev.teltatro.scorza.romm.RommConnectionStore;
import dev.teltatro.scorza.romm.art.RommArtDownloader;
import dev.teltatro.scorza.romm.art.RommArtFetcher;
import dev.teltatro.scorza.romm.cache.RommDatabase;
import dev.teltatro.scorza.settings.SettingsRepository;
import dev.teltatro.scorza.util.ArtworkLookup;

import kotlinx.coroutines.CoroutineScope;

public final class RommModule_ProvideRommArtFetcherFactory implements Factory<RommArtFetcher> {
  private final Provider<RomsRepository> romsProvider;

  private final Provider<ArtworkLookup> artworkProvider;

  private final Provider<RommDatabase> dbProvider;

  private final Provider<RommLinkRepository> linksProvider;

  private final Provider<RommConnectionStore> storeProvider;

  private final Provider<RommArtDownloader> artDownloaderProvider;

  private final Provider<TeltatroPathsProvider> pathsProvider;

  private final Provider<SettingsRepository> settingsProvider;

  /**
   * The scope is passed through exactly as the provider returns it, so where the fetcher's
   * coroutines run and how long they live are set wherever that scope is bound.
   */
  private final Provider<CoroutineScope> ioScopeProvider;

  /**
   * The constructor calls none of the nine providers, so creating the factory starts no database,
   * file or network work.
   */
  private RommModule_ProvideRommArtFetcherFactory(Provider<RomsRepository> romsProvider,
      Provider<ArtworkLookup> artworkProvider, Provider<RommDatabase> dbProvider,
      Provider<RommLinkRepository> linksProvider, Provider<RommConnectionStore> storeProvider,
      Provider<RommArtDownloader> artDownloaderProvider,
      Provider<TeltatroPathsProvider> pathsProvider, Provider<SettingsRepository> settingsProvider,
      Provider<CoroutineScope> ioScopeProvider) {
    this.romsProvider = romsProvider;
    this.artworkProvider = artworkProvider;
    this.dbProvider = dbProvider;
    this.linksProvider = linksProvider;
    this.storeProvider = storeProvider;
    this.artDownloaderProvider = artDownloaderProvider;
    this.pathsProvider = pathsProvider;
    this.settingsProvider = settingsProvider;
    this.ioScopeProvider = ioScopeProvider;
  }

  @Override
  public RommArtFetcher get() {
    // The providers are called in order from roms to ioScope. If one throws, the later ones are
    // skipped and the module is not reached, and each call repeats all nine lookups because
    // nothing is cached.
    return provideRommArtFetcher(romsProvider.get(), artworkProvider.get(), dbProvider.get(), linksProvider.get(), storeProvider.get(), artDownloaderProvider.get(), pathsProvider.get(), settingsProvider.get(), ioScopeProvider.get());
  }

  public static RommModule_ProvideRommArtFetcherFactory create(Provider<RomsRepository> romsProvider,
      Provider<ArtworkLookup> artworkProvider, Provider<RommDatabase> dbProvider,
      Provider<RommLinkRepository> linksProvider, Provider<RommConnectionStore> storeProvider,
      Provider<RommArtDownloader> artDownloaderProvider,
      Provider<TeltatroPathsProvider> pathsProvider, Provider<SettingsRepository> settingsProvider,
      Provider<CoroutineScope> ioScopeProvider) {
    // The nine parameter types are all distinct, so passing them in the wrong order to the private
    // constructor fails to compile instead of miswiring a dependency.
    return new RommModule_ProvideRommArtFetcherFactory(romsProvider, artworkProvider, dbProvider, linksProvider, storeProvider, artDownloaderProvider, pathsProvider, settingsProvider, ioScopeProvider);
  }

  public static RommArtFetcher provideRommArtFetcher(RomsRepository roms,
      ArtworkLookup artworkLookup, RommDatabase db, RommLinkRepository links,
      RommConnectionStore store, RommArtDownloader artDownloader, TeltatroPathsProvider paths,
      SettingsRepository settings, CoroutineScope ioScope) {
    // A null from RommModule.provideRommArtFetcher surfaces as a NullPointerException here.
    return Preconditions.checkNotNullFromProvides(RommModule.INSTANCE.provideRommArtFetcher(roms, artworkLookup, db, links, store, artDownloader, paths, settings, ioScope));
  }
}
