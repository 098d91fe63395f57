/*
 * Builds SystemListViewModel objects for Dagger from nine providers. Unlike the GameListViewModel
 * factory, it takes a RomScanner and a RomDirectoryWatcher instead of an OsdController and a
 * Context. create stores the providers, and get reads each exactly once per call, in constructor
 * order. It then passes the values to newInstance, which invokes the constructor. Nothing is
 * cached here, so each get yields a new view model. Whether the dependencies themselves are shared
 * depends on the providers passed to create.
 */
package dev.teltatro.scorza.ui.viewmodel;

import dagger.internal.Factory;
import dagger.internal.Provider;

import dev.teltatro.scorza.config.PlatformConfig;
import dev.teltatro.scorza.db.AppsRepository;
import dev.teltatro.scorza.db.CollectionsRepository;
import dev.teltatro.scorza.db.RecentlyPlayedRepository;
import dev.teltatro.scorza.db.RomScanner;
import dev.teltatro.scorza.db.RomsRepository;
import dev.teltatro.scorza.db.ScanScheduler;
import dev.teltatro.scorza.di.TeltatroPathsProvider;
import dev.teltatro.scorza.scanner.RomDirectoryWatcher;

public final class SystemListViewModel_Factory implements Factory<SystemListViewModel> {
  private final Provider<RomsRepository> romsRepositoryProvider;

  /**
   * Second in the order, so the RomScanner is read right after the RomsRepository on every get.
   */
  private final Provider<RomScanner> romScannerProvider;

  private final Provider<AppsRepository> appsRepositoryProvider;

  private final Provider<CollectionsRepository> collectionsRepositoryProvider;

  private final Provider<RecentlyPlayedRepository> recentlyPlayedRepositoryProvider;

  private final Provider<PlatformConfig> platformConfigProvider;

  /**
   * A Provider of TeltatroPathsProvider. Its get returns the paths provider object, which is
   * passed on as teltatroPaths.
   */
  private final Provider<TeltatroPathsProvider> teltatroPathsProvider;

  /**
   * Read eighth, just before the ScanScheduler, on every get.
   */
  private final Provider<RomDirectoryWatcher> romDirectoryWatcherProvider;

  private final Provider<ScanScheduler> scanSchedulerProvider;

  /**
   * Private, so instances come only from create. Each provider is kept in its own final field.
   */
  private SystemListViewModel_Factory(Provider<RomsRepository> romsRepositoryProvider,
      Provider<RomScanner> romScannerProvider,
      Provider<AppsRepository> appsRepositoryProvider,
      Provider<CollectionsRepository> collectionsRepositoryProvider,
      Provider<RecentlyPlayedRepository> recentlyPlayedRepositoryProvider,
      Provider<PlatformConfig> platformConfigProvider,
      Provider<TeltatroPathsProvider> teltatroPathsProvider,
      Provider<RomDirectoryWatcher> romDirectoryWatcherProvider,
      Provider<ScanScheduler> scanSchedulerProvider) {
    this.romsRepositoryProvider = romsRepositoryProvider;
    this.romScannerProvider = romScannerProvider;
    this.appsRepositoryProvider = appsRepositoryProvider;
    this.collectionsRepositoryProvider = collectionsRepositoryProvider;
    this.recentlyPlayedRepositoryProvider = recentlyPlayedRepositoryProvider;
    this.platformConfigProvider = platformConfigProvider;
    this.teltatroPathsProvider = teltatroPathsProvider;
    this.romDirectoryWatcherProvider = romDirectoryWatcherProvider;
    this.scanSchedulerProvider = scanSchedulerProvider;
  }

  /**
   * Providers are read in declaration order, romsRepository first and scanScheduler last. An
   * exception from one skips the rest, and no view model is built.
   */
  @Override
  public SystemListViewModel get() {
    return newInstance(romsRepositoryProvider.get(), romScannerProvider.get(), appsRepositoryProvider.get(), collectionsRepositoryProvider.get(), recentlyPlayedRepositoryProvider.get(), platformConfigProvider.get(), teltatroPathsProvider.get(), romDirectoryWatcherProvider.get(), scanSchedulerProvider.get());
  }

  /**
   * Forwards its arguments unchanged. ScanScheduler is ninth here but sixth in the
   * GameListViewModel factory, so argument lists cannot be copied between the two factories
   * without reordering.
   */
  public static SystemListViewModel_Factory create(Provider<RomsRepository> romsRepositoryProvider,
      Provider<RomScanner> romScannerProvider,
      Provider<AppsRepository> appsRepositoryProvider,
      Provider<CollectionsRepository> collectionsRepositoryProvider,
      Provider<RecentlyPlayedRepository> recentlyPlayedRepositoryProvider,
      Provider<PlatformConfig> platformConfigProvider,
      Provider<TeltatroPathsProvider> teltatroPathsProvider,
      Provider<RomDirectoryWatcher> romDirectoryWatcherProvider,
      Provider<ScanScheduler> scanSchedulerProvider) {
    return new SystemListViewModel_Factory(romsRepositoryProvider, romScannerProvider, appsRepositoryProvider, collectionsRepositoryProvider, recentlyPlayedRepositoryProvider, platformConfigProvider, teltatroPathsProvider, romDirectoryWatcherProvider, scanSchedulerProvider);
  }

  /**
   * The parameter names differ from the provider names (recentsRepo, teltatroPaths). They are
   * matched by position. Every parameter type is distinct, so a wrong order fails to compile.
   */
  public static SystemListViewModel newInstance(RomsRepository romsRepository, RomScanner romScanner,
      AppsRepository appsRepository, CollectionsRepository collectionsRepository,
      RecentlyPlayedRepository recentsRepo, PlatformConfig platformConfig,
      TeltatroPathsProvider teltatroPaths, RomDirectoryWatcher romDirectoryWatcher,
      ScanScheduler scanScheduler) {
    return new SystemListViewModel(romsRepository, romScanner, appsRepository, collectionsRepository, recentsRepo, platformConfig, teltatroPaths, romDirectoryWatcher, scanScheduler);
  }
}
