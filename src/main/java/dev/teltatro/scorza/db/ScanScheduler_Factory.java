/*
 * Dagger factory that builds a ScanScheduler from a RomScanner and a PlatformConfig, each taken
 * from its own Provider. create() stores both providers once, and every get() asks them again,
 * scanner first and config second, before passing the results to newInstance. Whether the
 * scheduler shares its scanner or config with other objects depends only on the providers handed
 * to create().
 */
package dev.teltatro.scorza.db;

import dagger.internal.Factory;
import dagger.internal.Provider;

import dev.teltatro.scorza.config.PlatformConfig;

public final class ScanScheduler_Factory implements Factory<ScanScheduler> {
  private final Provider<RomScanner> romScannerProvider;

  private final Provider<PlatformConfig> platformConfigProvider;

  private ScanScheduler_Factory(Provider<RomScanner> romScannerProvider,
      Provider<PlatformConfig> platformConfigProvider) {
    this.romScannerProvider = romScannerProvider;
    this.platformConfigProvider = platformConfigProvider;
  }

  @Override
  public ScanScheduler get() {
    return newInstance(romScannerProvider.get(), platformConfigProvider.get());
  }

  public static ScanScheduler_Factory create(Provider<RomScanner> romScannerProvider,
      Provider<PlatformConfig> platformConfigProvider) {
    return new ScanScheduler_Factory(romScannerProvider, platformConfigProvider);
  }

  public static ScanScheduler newInstance(RomScanner romScanner, PlatformConfig platformConfig) {
    // This is a plain constructor call with no null check, so code that already holds both values
    // can call it directly without any providers.
    return new ScanScheduler(romScanner, platformConfig);
  }
}
