/*
 * Builds a DialogInputHandler, which takes 38 collaborators. They include navigation, repositories
 * and stores from the db package, launch, core and update services, several view models, RomM
 * connection, download, art and pairing types, an RaPreloadController, and the save-sync types.
 * The factory keeps one Provider per collaborator. Each get() resolves all 38 in a fixed order and
 * passes them by position to newInstance, which calls the constructor. Nothing is cached here, so
 * each get() makes a new handler; whether the collaborators themselves are shared is up to their
 * own providers.
 */
package dev.teltatro.scorza.input;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Provider;

import dev.teltatro.scorza.config.PlatformConfig;
import dev.teltatro.scorza.db.AppsRepository;
import dev.teltatro.scorza.db.CollectionsRepository;
import dev.teltatro.scorza.db.GameOverrideStore;
import dev.teltatro.scorza.db.RecentlyPlayedRepository;
import dev.teltatro.scorza.db.RomScanner;
import dev.teltatro.scorza.db.RomsRepository;
import dev.teltatro.scorza.input.screen.SaveSlotsInputHandler;
import dev.teltatro.scorza.launcher.InstalledCoreService;
import dev.teltatro.scorza.launcher.LaunchManager;
import dev.teltatro.scorza.navigation.NavigationController;
import dev.teltatro.scorza.ra.RaPreloadController;
import dev.teltatro.scorza.romm.RommConnectionStore;
import dev.teltatro.scorza.romm.RommDevicePairing;
import dev.teltatro.scorza.romm.art.RommArtFetcher;
import dev.teltatro.scorza.romm.download.RommDownloader;
import dev.teltatro.scorza.romm.sync.DeviceRegistrar;
import dev.teltatro.scorza.romm.sync.PendingConflictStore;
import dev.teltatro.scorza.romm.sync.SaveSyncService;
import dev.teltatro.scorza.romm.sync.SaveSyncStatusHolder;
import dev.teltatro.scorza.romm.sync.SlotManager;
import dev.teltatro.scorza.romm.sync.SyncHistoryStore;
import dev.teltatro.scorza.settings.SettingsRepository;
import dev.teltatro.scorza.ui.viewmodel.ControllersViewModel;
import dev.teltatro.scorza.ui.viewmodel.GameListViewModel;
import dev.teltatro.scorza.ui.viewmodel.RommBrowseViewModel;
import dev.teltatro.scorza.ui.viewmodel.SettingsViewModel;
import dev.teltatro.scorza.ui.viewmodel.SystemListViewModel;
import dev.teltatro.scorza.updater.UpdateManager;
import dev.teltatro.scorza.util.ArtworkLookup;
import dev.teltatro.scorza.util.AtomicRename;
import dev.teltatro.scorza.util.RomDirectoryWalker;
import dev.teltatro.ui.components.OsdController;

import kotlinx.coroutines.CoroutineScope;

/**
 * Implements Dagger's Factory; a component calls get() to obtain a handler, and each call
 * constructs a new one.
 */
public final class DialogInputHandler_Factory implements Factory<DialogInputHandler> {
  /**
   * Fields follow the same order as the parameters of the constructor, create, get and
   * newInstance. Keeping that order in all places is what lines each provider up with its
   * constructor argument.
   */
  private final Provider<NavigationController> navProvider;

  /**
   * Supplies the CoroutineScope handed to the handler; which dispatcher backs it is decided by its
   * binding, not checked here.
   */
  private final Provider<CoroutineScope> ioScopeProvider;

  private final Provider<Context> contextProvider;

  private final Provider<SettingsRepository> settingsProvider;

  /**
   * collectionManagerProvider supplies a CollectionsRepository; the declared type, not the field
   * name, decides what is injected.
   */
  private final Provider<CollectionsRepository> collectionManagerProvider;

  private final Provider<RecentlyPlayedRepository> recentlyPlayedManagerProvider;

  /**
   * Supplies a PlatformConfig, the type ScanModule's providePlatformConfig returns.
   */
  private final Provider<PlatformConfig> platformResolverProvider;

  private final Provider<InstalledCoreService> installedCoreServiceProvider;

  private final Provider<LaunchManager> launchManagerProvider;

  private final Provider<UpdateManager> updateManagerProvider;

  private final Provider<AtomicRename> atomicRenameProvider;

  /**
   * scannerProvider yields a RomScanner from the db package; the directory walker and atomic
   * rename helper next to it come from util.
   */
  private final Provider<RomScanner> scannerProvider;

  private final Provider<RomDirectoryWalker> romDirectoryWalkerProvider;

  /**
   * Three view-model providers follow (settings, game list, system list). They are asked again on
   * every get(), so whether the handler shares an instance with other users depends on how those
   * providers are scoped.
   */
  private final Provider<SettingsViewModel> settingsViewModelProvider;

  private final Provider<GameListViewModel> gameListViewModelProvider;

  private final Provider<SystemListViewModel> systemListViewModelProvider;

  /**
   * The next providers supply db-package types for ROMs, per-game overrides and apps, followed by
   * an artwork lookup from util.
   */
  private final Provider<RomsRepository> romsRepositoryProvider;

  private final Provider<GameOverrideStore> gameOverrideStoreProvider;

  private final Provider<AppsRepository> appsRepositoryProvider;

  private final Provider<ArtworkLookup> artworkLookupProvider;

  /**
   * LauncherActions, ActivityActions and EmulatorMappingBuilder have no import, so they resolve to
   * types in this input package.
   */
  private final Provider<LauncherActions> launcherActionsProvider;

  private final Provider<ActivityActions> activityActionsProvider;

  private final Provider<ControllersViewModel> controllersViewModelProvider;

  private final Provider<EmulatorMappingBuilder> emulatorMappingBuilderProvider;

  /**
   * This and the next three providers supply types from the romm package and its art and download
   * subpackages, together with a RomM browse view model.
   */
  private final Provider<RommConnectionStore> rommStoreProvider;

  private final Provider<RommDownloader> rommDownloaderProvider;

  private final Provider<RommBrowseViewModel> rommBrowseViewModelProvider;

  private final Provider<RommArtFetcher> rommArtFetcherProvider;

  private final Provider<RaPreloadController> raPreloadControllerProvider;

  /**
   * From here through saveSyncStatusHolderProvider, the providers supply romm.sync types: device
   * registrar, save sync service, slot manager, history, pending conflicts and status holder. A
   * SaveSlotsInputHandler sits between them.
   */
  private final Provider<DeviceRegistrar> deviceRegistrarProvider;

  private final Provider<SaveSyncService> saveSyncServiceProvider;

  private final Provider<SlotManager> slotManagerProvider;

  /**
   * SaveSlotsInputHandler is another input handler, from input.screen, injected directly. If it
   * ever needed a DialogInputHandler directly, the two would form a dependency cycle that Dagger
   * rejects.
   */
  private final Provider<SaveSlotsInputHandler> saveSlotsHandlerProvider;

  private final Provider<SyncHistoryStore> syncHistoryStoreProvider;

  private final Provider<PendingConflictStore> pendingConflictStoreProvider;

  private final Provider<SaveSyncStatusHolder> saveSyncStatusHolderProvider;

  /**
   * OsdController comes from the shared ui.components package, the same type CoreInstaller takes.
   */
  private final Provider<OsdController> osdControllerProvider;

  /**
   * rommDevicePairingProvider is last in every list; a new collaborator must go in the same
   * position in the fields, both parameter lists, get() and both constructor calls.
   */
  private final Provider<RommDevicePairing> rommDevicePairingProvider;

  /**
   * Private, so create() is the only way in. It only stores the 38 providers and resolves none of
   * them, so building the factory runs no dependency code.
   */
  private DialogInputHandler_Factory(Provider<NavigationController> navProvider,
      Provider<CoroutineScope> ioScopeProvider, Provider<Context> contextProvider,
      Provider<SettingsRepository> settingsProvider,
      Provider<CollectionsRepository> collectionManagerProvider,
      Provider<RecentlyPlayedRepository> recentlyPlayedManagerProvider,
      Provider<PlatformConfig> platformResolverProvider,
      Provider<InstalledCoreService> installedCoreServiceProvider,
      Provider<LaunchManager> launchManagerProvider, Provider<UpdateManager> updateManagerProvider,
      Provider<AtomicRename> atomicRenameProvider, Provider<RomScanner> scannerProvider,
      Provider<RomDirectoryWalker> romDirectoryWalkerProvider,
      Provider<SettingsViewModel> settingsViewModelProvider,
      Provider<GameListViewModel> gameListViewModelProvider,
      Provider<SystemListViewModel> systemListViewModelProvider,
      Provider<RomsRepository> romsRepositoryProvider,
      Provider<GameOverrideStore> gameOverrideStoreProvider,
      Provider<AppsRepository> appsRepositoryProvider, Provider<ArtworkLookup> artworkLookupProvider,
      Provider<LauncherActions> launcherActionsProvider,
      Provider<ActivityActions> activityActionsProvider,
      Provider<ControllersViewModel> controllersViewModelProvider,
      Provider<EmulatorMappingBuilder> emulatorMappingBuilderProvider,
      Provider<RommConnectionStore> rommStoreProvider,
      Provider<RommDownloader> rommDownloaderProvider,
      Provider<RommBrowseViewModel> rommBrowseViewModelProvider,
      Provider<RommArtFetcher> rommArtFetcherProvider,
      Provider<RaPreloadController> raPreloadControllerProvider,
      Provider<DeviceRegistrar> deviceRegistrarProvider,
      Provider<SaveSyncService> saveSyncServiceProvider, Provider<SlotManager> slotManagerProvider,
      Provider<SaveSlotsInputHandler> saveSlotsHandlerProvider,
      Provider<SyncHistoryStore> syncHistoryStoreProvider,
      Provider<PendingConflictStore> pendingConflictStoreProvider,
      Provider<SaveSyncStatusHolder> saveSyncStatusHolderProvider,
      Provider<OsdController> osdControllerProvider,
      Provider<RommDevicePairing> rommDevicePairingProvider) {
    // Assignments keep references only; a null provider would not be noticed until get()
    // dereferences it.
    this.navProvider = navProvider;
    this.ioScopeProvider = ioScopeProvider;
    this.contextProvider = contextProvider;
    this.settingsProvider = settingsProvider;
    this.collectionManagerProvider = collectionManagerProvider;
    this.recentlyPlayedManagerProvider = recentlyPlayedManagerProvider;
    this.platformResolverProvider = platformResolverProvider;
    this.installedCoreServiceProvider = installedCoreServiceProvider;
    this.launchManagerProvider = launchManagerProvider;
    this.updateManagerProvider = updateManagerProvider;
    this.atomicRenameProvider = atomicRenameProvider;
    this.scannerProvider = scannerProvider;
    this.romDirectoryWalkerProvider = romDirectoryWalkerProvider;
    this.settingsViewModelProvider = settingsViewModelProvider;
    this.gameListViewModelProvider = gameListViewModelProvider;
    this.systemListViewModelProvider = systemListViewModelProvider;
    this.romsRepositoryProvider = romsRepositoryProvider;
    this.gameOverrideStoreProvider = gameOverrideStoreProvider;
    this.appsRepositoryProvider = appsRepositoryProvider;
    this.artworkLookupProvider = artworkLookupProvider;
    this.launcherActionsProvider = launcherActionsProvider;
    this.activityActionsProvider = activityActionsProvider;
    this.controllersViewModelProvider = controllersViewModelProvider;
    this.emulatorMappingBuilderProvider = emulatorMappingBuilderProvider;
    this.rommStoreProvider = rommStoreProvider;
    this.rommDownloaderProvider = rommDownloaderProvider;
    this.rommBrowseViewModelProvider = rommBrowseViewModelProvider;
    this.rommArtFetcherProvider = rommArtFetcherProvider;
    this.raPreloadControllerProvider = raPreloadControllerProvider;
    this.deviceRegistrarProvider = deviceRegistrarProvider;
    this.saveSyncServiceProvider = saveSyncServiceProvider;
    this.slotManagerProvider = slotManagerProvider;
    this.saveSlotsHandlerProvider = saveSlotsHandlerProvider;
    this.syncHistoryStoreProvider = syncHistoryStoreProvider;
    this.pendingConflictStoreProvider = pendingConflictStoreProvider;
    this.saveSyncStatusHolderProvider = saveSyncStatusHolderProvider;
    this.osdControllerProvider = osdControllerProvider;
    this.rommDevicePairingProvider = rommDevicePairingProvider;
  }

  @Override
  public DialogInputHandler get() {
    // All 38 providers are resolved eagerly, left to right, before the handler exists. If any
    // provider throws, no handler is built, though the providers before it have already been
    // called.
    return newInstance(navProvider.get(), ioScopeProvider.get(), contextProvider.get(), settingsProvider.get(), collectionManagerProvider.get(), recentlyPlayedManagerProvider.get(), platformResolverProvider.get(), installedCoreServiceProvider.get(), launchManagerProvider.get(), updateManagerProvider.get(), atomicRenameProvider.get(), scannerProvider.get(), romDirectoryWalkerProvider.get(), settingsViewModelProvider.get(), gameListViewModelProvider.get(), systemListViewModelProvider.get(), romsRepositoryProvider.get(), gameOverrideStoreProvider.get(), appsRepositoryProvider.get(), artworkLookupProvider.get(), launcherActionsProvider.get(), activityActionsProvider.get(), controllersViewModelProvider.get(), emulatorMappingBuilderProvider.get(), rommStoreProvider.get(), rommDownloaderProvider.get(), rommBrowseViewModelProvider.get(), rommArtFetcherProvider.get(), raPreloadControllerProvider.get(), deviceRegistrarProvider.get(), saveSyncServiceProvider.get(), slotManagerProvider.get(), saveSlotsHandlerProvider.get(), syncHistoryStoreProvider.get(), pendingConflictStoreProvider.get(), saveSyncStatusHolderProvider.get(), osdControllerProvider.get(), rommDevicePairingProvider.get());
  }

  /**
   * Takes the providers in constructor order and returns a new factory on each call, unlike the
   * no-argument factories in this package, which share one instance.
   */
  public static DialogInputHandler_Factory create(Provider<NavigationController> navProvider,
      Provider<CoroutineScope> ioScopeProvider, Provider<Context> contextProvider,
      Provider<SettingsRepository> settingsProvider,
      Provider<CollectionsRepository> collectionManagerProvider,
      Provider<RecentlyPlayedRepository> recentlyPlayedManagerProvider,
      Provider<PlatformConfig> platformResolverProvider,
      Provider<InstalledCoreService> installedCoreServiceProvider,
      Provider<LaunchManager> launchManagerProvider, Provider<UpdateManager> updateManagerProvider,
      Provider<AtomicRename> atomicRenameProvider, Provider<RomScanner> scannerProvider,
      Provider<RomDirectoryWalker> romDirectoryWalkerProvider,
      Provider<SettingsViewModel> settingsViewModelProvider,
      Provider<GameListViewModel> gameListViewModelProvider,
      Provider<SystemListViewModel> systemListViewModelProvider,
      Provider<RomsRepository> romsRepositoryProvider,
      Provider<GameOverrideStore> gameOverrideStoreProvider,
      Provider<AppsRepository> appsRepositoryProvider, Provider<ArtworkLookup> artworkLookupProvider,
      Provider<LauncherActions> launcherActionsProvider,
      Provider<ActivityActions> activityActionsProvider,
      Provider<ControllersViewModel> controllersViewModelProvider,
      Provider<EmulatorMappingBuilder> emulatorMappingBuilderProvider,
      Provider<RommConnectionStore> rommStoreProvider,
      Provider<RommDownloader> rommDownloaderProvider,
      Provider<RommBrowseViewModel> rommBrowseViewModelProvider,
      Provider<RommArtFetcher> rommArtFetcherProvider,
      Provider<RaPreloadController> raPreloadControllerProvider,
      Provider<DeviceRegistrar> deviceRegistrarProvider,
      Provider<SaveSyncService> saveSyncServiceProvider, Provider<SlotManager> slotManagerProvider,
      Provider<SaveSlotsInputHandler> saveSlotsHandlerProvider,
      Provider<SyncHistoryStore> syncHistoryStoreProvider,
      Provider<PendingConflictStore> pendingConflictStoreProvider,
      Provider<SaveSyncStatusHolder> saveSyncStatusHolderProvider,
      Provider<OsdController> osdControllerProvider,
      Provider<RommDevicePairing> rommDevicePairingProvider) {
    return new DialogInputHandler_Factory(navProvider, ioScopeProvider, contextProvider, settingsProvider, collectionManagerProvider, recentlyPlayedManagerProvider, platformResolverProvider, installedCoreServiceProvider, launchManagerProvider, updateManagerProvider, atomicRenameProvider, scannerProvider, romDirectoryWalkerProvider, settingsViewModelProvider, gameListViewModelProvider, systemListViewModelProvider, romsRepositoryProvider, gameOverrideStoreProvider, appsRepositoryProvider, artworkLookupProvider, launcherActionsProvider, activityActionsProvider, controllersViewModelProvider, emulatorMappingBuilderProvider, rommStoreProvider, rommDownloaderProvider, rommBrowseViewModelProvider, rommArtFetcherProvider, raPreloadControllerProvider, deviceRegistrarProvider, saveSyncServiceProvider, slotManagerProvider, saveSlotsHandlerProvider, syncHistoryStoreProvider, pendingConflictStoreProvider, saveSyncStatusHolderProvider, osdControllerProvider, rommDevicePairingProvider);
  }

  /**
   * Builds a handler from ready values without any providers. It adds no null checks, so a null
   * argument reaches the DialogInputHandler constructor unchanged.
   */
  public static DialogInputHandler newInstance(NavigationController nav, CoroutineScope ioScope,
      Context context, SettingsRepository settings, CollectionsRepository collectionManager,
      RecentlyPlayedRepository recentlyPlayedManager, PlatformConfig platformResolver,
      InstalledCoreService installedCoreService, LaunchManager launchManager,
      UpdateManager updateManager, AtomicRename atomicRename, RomScanner scanner,
      RomDirectoryWalker romDirectoryWalker, SettingsViewModel settingsViewModel,
      GameListViewModel gameListViewModel, SystemListViewModel systemListViewModel,
      RomsRepository romsRepository, GameOverrideStore gameOverrideStore,
      AppsRepository appsRepository, ArtworkLookup artworkLookup,
      LauncherActions launcherActions, ActivityActions activityActions,
      ControllersViewModel controllersViewModel, EmulatorMappingBuilder emulatorMappingBuilder,
      RommConnectionStore rommStore, RommDownloader rommDownloader,
      RommBrowseViewModel rommBrowseViewModel, RommArtFetcher rommArtFetcher,
      RaPreloadController raPreloadController, DeviceRegistrar deviceRegistrar,
      SaveSyncService saveSyncService, SlotManager slotManager,
      SaveSlotsInputHandler saveSlotsHandler, SyncHistoryStore syncHistoryStore,
      PendingConflictStore pendingConflictStore, SaveSyncStatusHolder saveSyncStatusHolder,
      OsdController osdController, RommDevicePairing rommDevicePairing) {
    // A constructor call cannot yield null, so no checkNotNullFromProvides wrapping is used here.
    return new DialogInputHandler(nav, ioScope, context, settings, collectionManager, recentlyPlayedManager, platformResolver, installedCoreService, launchManager, updateManager, atomicRename, scanner, romDirectoryWalker, settingsViewModel, gameListViewModel, systemListViewModel, romsRepository, gameOverrideStore, appsRepository, artworkLookup, launcherActions, activityActions, controllersViewModel, emulatorMappingBuilder, rommStore, rommDownloader, rommBrowseViewModel, rommArtFetcher, raPreloadController, deviceRegistrar, saveSyncService, slotManager, saveSlotsHandler, syncHistoryStore, pendingConflictStore, saveSyncStatusHolder, osdController, rommDevicePairing);
  }
}
