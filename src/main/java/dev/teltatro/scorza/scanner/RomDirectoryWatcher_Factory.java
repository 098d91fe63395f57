/*
 * Creates RomDirectoryWatcher objects from a scan scheduler provider and a platform configuration
 * provider. create stores both providers. get resolves them and passes them to newInstance, which
 * calls the watcher's constructor with the scheduler first and the configuration second.
 */
package dev.teltatro.scorza.scanner;

import dagger.internal.Factory;
import dagger.internal.Provider;

import dev.teltatro.scorza.config.PlatformConfig;
import dev.teltatro.scorza.db.ScanScheduler;

public final class RomDirectoryWatcher_Factory implements Factory<RomDirectoryWatcher> {
  private final Provider<ScanScheduler> scanSchedulerProvider;

  private final Provider<PlatformConfig> platformConfigProvider;

  private RomDirectoryWatcher_Factory(Provider<ScanScheduler> scanSchedulerProvider,
      Provider<PlatformConfig> platformConfigProvider) {
    this.scanSchedulerProvider = scanSchedulerProvider;
    this.platformConfigProvider = platformConfigProvider;
  }

  @Override
  public RomDirectoryWatcher get() {
    // Builds a new watcher on every call. Nothing here caches it, so whether instances are shared
    // depends on how the component uses this factory.
    return newInstance(scanSchedulerProvider.get(), platformConfigProvider.get());
  }

  public static RomDirectoryWatcher_Factory create(Provider<ScanScheduler> scanSchedulerProvider,
      Provider<PlatformConfig> platformConfigProvider) {
    return new RomDirectoryWatcher_Factory(scanSchedulerProvider, platformConfigProvider);
  }

  /**
   * Builds a watcher directly when both values are already at hand, bypassing the providers
   * entirely.
   */
  public static RomDirectoryWatcher newInstance(ScanScheduler scanScheduler,
      PlatformConfig platformConfig) {
    return new RomDirectoryWatcher(scanScheduler, platformConfig);
  }
}
