/*
 * Populates nine dependency fields on a KitchenService that is already constructed. create stores
 * one Dagger Provider per dependency. injectMembers then calls get on each provider in a fixed
 * order and hands each result to a matching static setter, which assigns the field directly.
 * Anything KitchenService reads before injectMembers returns has not yet been set from these
 * providers. The static setters are public, so a single field can also be set by hand.
 */
package dev.teltatro.scorza.server;

import dagger.MembersInjector;
import dagger.internal.Provider;

import dev.teltatro.scorza.config.PlatformConfig;
import dev.teltatro.scorza.db.AppsRepository;
import dev.teltatro.scorza.db.RomsRepository;
import dev.teltatro.scorza.db.ScanScheduler;
import dev.teltatro.scorza.settings.SettingsRepository;
import dev.teltatro.scorza.setup.SetupCoordinator;
import dev.teltatro.scorza.util.AtomicRename;
import dev.teltatro.scorza.util.RomDirectoryWalker;

public final class KitchenService_MembersInjector implements MembersInjector<KitchenService> {
  /**
   * Every provider field is final and set once in the constructor. Only injectMembers reads them.
   */
  private final Provider<RomsRepository> romsRepositoryProvider;

  private final Provider<SettingsRepository> settingsProvider;

  private final Provider<ScanScheduler> scanSchedulerProvider;

  private final Provider<RomDirectoryWalker> romDirectoryWalkerProvider;

  private final Provider<PlatformConfig> platformConfigProvider;

  private final Provider<SetupCoordinator> setupCoordinatorProvider;

  private final Provider<ApkInstaller> apkInstallerProvider;

  private final Provider<AppsRepository> appsRepositoryProvider;

  private final Provider<AtomicRename> atomicRenameProvider;

  /**
   * Private, so instances come only through create. The parameter order matches create and the
   * field declarations.
   */
  private KitchenService_MembersInjector(Provider<RomsRepository> romsRepositoryProvider,
      Provider<SettingsRepository> settingsProvider,
      Provider<ScanScheduler> scanSchedulerProvider,
      Provider<RomDirectoryWalker> romDirectoryWalkerProvider,
      Provider<PlatformConfig> platformConfigProvider,
      Provider<SetupCoordinator> setupCoordinatorProvider,
      Provider<ApkInstaller> apkInstallerProvider, Provider<AppsRepository> appsRepositoryProvider,
      Provider<AtomicRename> atomicRenameProvider) {
    this.romsRepositoryProvider = romsRepositoryProvider;
    this.settingsProvider = settingsProvider;
    this.scanSchedulerProvider = scanSchedulerProvider;
    this.romDirectoryWalkerProvider = romDirectoryWalkerProvider;
    this.platformConfigProvider = platformConfigProvider;
    this.setupCoordinatorProvider = setupCoordinatorProvider;
    this.apkInstallerProvider = apkInstallerProvider;
    this.appsRepositoryProvider = appsRepositoryProvider;
    this.atomicRenameProvider = atomicRenameProvider;
  }

  /**
   * Each get runs just before its setter, starting with romsRepository and ending with
   * atomicRename. If a provider throws, the fields before it are already set and the ones after it
   * stay untouched.
   */
  @Override
  public void injectMembers(KitchenService instance) {
    injectRomsRepository(instance, romsRepositoryProvider.get());
    injectSettings(instance, settingsProvider.get());
    injectScanScheduler(instance, scanSchedulerProvider.get());
    injectRomDirectoryWalker(instance, romDirectoryWalkerProvider.get());
    injectPlatformConfig(instance, platformConfigProvider.get());
    injectSetupCoordinator(instance, setupCoordinatorProvider.get());
    injectApkInstaller(instance, apkInstallerProvider.get());
    injectAppsRepository(instance, appsRepositoryProvider.get());
    injectAtomicRename(instance, atomicRenameProvider.get());
  }

  /**
   * Forwards its arguments in the same order. Each parameter is a Provider of a different type, so
   * swapping two arguments fails to compile.
   */
  public static MembersInjector<KitchenService> create(Provider<RomsRepository> romsRepositoryProvider,
      Provider<SettingsRepository> settingsProvider,
      Provider<ScanScheduler> scanSchedulerProvider,
      Provider<RomDirectoryWalker> romDirectoryWalkerProvider,
      Provider<PlatformConfig> platformConfigProvider,
      Provider<SetupCoordinator> setupCoordinatorProvider,
      Provider<ApkInstaller> apkInstallerProvider, Provider<AppsRepository> appsRepositoryProvider,
      Provider<AtomicRename> atomicRenameProvider) {
    return new KitchenService_MembersInjector(romsRepositoryProvider, settingsProvider, scanSchedulerProvider, romDirectoryWalkerProvider, platformConfigProvider, setupCoordinatorProvider, apkInstallerProvider, appsRepositoryProvider, atomicRenameProvider);
  }

  /**
   * Each static setter assigns one field with no null check, so passing null stores null in that
   * field.
   */
  public static void injectRomsRepository(KitchenService instance, RomsRepository romsRepository) {
    instance.romsRepository = romsRepository;
  }

  public static void injectSettings(KitchenService instance, SettingsRepository settings) {
    instance.settings = settings;
  }

  public static void injectScanScheduler(KitchenService instance, ScanScheduler scanScheduler) {
    instance.scanScheduler = scanScheduler;
  }

  public static void injectRomDirectoryWalker(KitchenService instance,
      RomDirectoryWalker romDirectoryWalker) {
    instance.romDirectoryWalker = romDirectoryWalker;
  }

  public static void injectPlatformConfig(KitchenService instance, PlatformConfig platformConfig) {
    instance.platformConfig = platformConfig;
  }

  public static void injectSetupCoordinator(KitchenService instance,
      SetupCoordinator setupCoordinator) {
    instance.setupCoordinator = setupCoordinator;
  }

  /**
   * ApkInstaller is also the type the ApkInstallReceiver injector supplies, but each injector
   * reads it from its own provider.
   */
  public static void injectApkInstaller(KitchenService instance, ApkInstaller apkInstaller) {
    instance.apkInstaller = apkInstaller;
  }

  public static void injectAppsRepository(KitchenService instance, AppsRepository appsRepository) {
    instance.appsRepository = appsRepository;
  }

  /**
   * This setter is the last one injectMembers calls, so atomicRename is the last field to be
   * filled.
   */
  public static void injectAtomicRename(KitchenService instance, AtomicRename atomicRename) {
    instance.atomicRename = atomicRename;
  }
}
