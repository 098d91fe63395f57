/*
 * Fills the dependency fields of a MainActivity from a fixed set of Dagger providers. create hands
 * every provider to the private constructor, which only stores them, so nothing is resolved until
 * injectMembers runs for a given activity. injectMembers then walks the fields in one fixed order
 * and routes each value through a public static setter that writes straight into the activity
 * field. Most fields receive the object a provider returns at that moment, while some receive the
 * provider itself so the activity can defer or repeat resolution later. The injector keeps no
 * state beyond its providers, so one instance can fill any number of activities.
 */
package dev.teltatro.scorza;

import coil.ImageLoader;

import dagger.MembersInjector;
import dagger.internal.Provider;

import dev.teltatro.scorza.boot.BootSequencer;
import dev.teltatro.scorza.boot.StartStorageDependentHolder;
import dev.teltatro.scorza.config.PlatformConfig;
import dev.teltatro.scorza.db.TeltatroDatabase;
import dev.teltatro.scorza.db.CollectionsRepository;
import dev.teltatro.scorza.db.RomScanner;
import dev.teltatro.scorza.db.RomsRepository;
import dev.teltatro.scorza.di.AppFonts;
import dev.teltatro.scorza.di.TeltatroPathsProvider;
import dev.teltatro.scorza.di.IoScope;
import dev.teltatro.scorza.input.BindingController;
import dev.teltatro.scorza.input.ControllerBlacklist;
import dev.teltatro.scorza.input.EditButtonsController;
import dev.teltatro.scorza.input.InputRouter;
import dev.teltatro.scorza.input.InputTesterController;
import dev.teltatro.scorza.input.LauncherActions;
import dev.teltatro.scorza.input.repo.MappingRepository;
import dev.teltatro.scorza.input.runtime.ActiveMappingHolder;
import dev.teltatro.scorza.input.runtime.ControllerBridge;
import dev.teltatro.scorza.input.runtime.InputDispatcher;
import dev.teltatro.scorza.input.runtime.MenuNavigationPoller;
import dev.teltatro.scorza.input.runtime.PortRouter;
import dev.teltatro.scorza.input.runtime.ScreenInputRegistry;
import dev.teltatro.scorza.input.runtime.StickAutoRepeat;
import dev.teltatro.scorza.input.screen.OnboardingInputHandler;
import dev.teltatro.scorza.launcher.InstalledCoreService;
import dev.teltatro.scorza.launcher.LaunchManager;
import dev.teltatro.scorza.launcher.LaunchState;
import dev.teltatro.scorza.navigation.NavigationController;
import dev.teltatro.scorza.romm.RommClient;
import dev.teltatro.scorza.romm.RommConnectionStore;
import dev.teltatro.scorza.romm.RommDevicePairing;
import dev.teltatro.scorza.romm.art.RommArtFetcher;
import dev.teltatro.scorza.romm.download.RommDownloader;
import dev.teltatro.scorza.romm.sync.SaveSyncStatusHolder;
import dev.teltatro.scorza.romm.sync.SyncScheduler;
import dev.teltatro.scorza.settings.SettingsRepository;
import dev.teltatro.scorza.setup.SetupCoordinator;
import dev.teltatro.scorza.ui.viewmodel.ControllersViewModel;
import dev.teltatro.scorza.ui.viewmodel.GameListViewModel;
import dev.teltatro.scorza.ui.viewmodel.InputTesterViewModel;
import dev.teltatro.scorza.ui.viewmodel.RommBrowseViewModel;
import dev.teltatro.scorza.ui.viewmodel.SettingsViewModel;
import dev.teltatro.scorza.ui.viewmodel.SystemListViewModel;
import dev.teltatro.scorza.updater.UpdateManager;
import dev.teltatro.ui.components.OsdController;

import kotlinx.coroutines.CoroutineScope;

/**
 * Implements Dagger's MembersInjector for MainActivity. The static setters below assign activity
 * fields directly from this same package, so making one of those fields private, renaming it or
 * changing its type stops this class compiling until the matching setter and injectMembers line
 * are changed with it.
 */
public final class MainActivity_MembersInjector implements MembersInjector<MainActivity> {
  /**
   * Each field holds the provider for one MainActivity member; it is set once by the constructor
   * and read on every injectMembers call. A dagger.internal.Provider is passed wherever a
   * javax.inject.Provider parameter is declared, which compiles only because the former is a
   * subtype of the latter.
   */
  private final Provider<SettingsRepository> settingsProvider;

  /**
   * Handed to the activity unresolved, so PlatformConfig is not built during injection; an object
   * appears only when the activity calls get on its own field.
   */
  private final Provider<PlatformConfig> platformConfigProvider;

  private final Provider<NavigationController> navProvider;

  private final Provider<InputRouter> routerProvider;

  private final Provider<OnboardingInputHandler> onboardingHandlerProvider;

  private final Provider<InputDispatcher> inputDispatcherProvider;

  private final Provider<ScreenInputRegistry> screenInputRegistryProvider;

  private final Provider<MenuNavigationPoller> menuNavigationPollerProvider;

  private final Provider<StickAutoRepeat> stickAutoRepeatProvider;

  private final Provider<ControllerBridge> controllerBridgeProvider;

  private final Provider<PortRouter> portRouterProvider;

  private final Provider<ActiveMappingHolder> activeMappingHolderProvider;

  private final Provider<BindingController> bindingControllerProvider;

  private final Provider<OsdController> osdControllerProvider;

  private final Provider<InputTesterController> inputTesterControllerProvider;

  private final Provider<UpdateManager> updateManagerProvider;

  private final Provider<SetupCoordinator> setupCoordinatorProvider;

  /**
   * Like platformConfigProvider, this one is passed through whole, so LaunchManager creation is
   * left to the activity rather than happening at injection time.
   */
  private final Provider<LaunchManager> launchManagerProvider;

  /**
   * Resolved during injectMembers, unlike the LaunchManager provider above, so a LaunchState
   * exists as soon as injection finishes even if no LaunchManager has been built yet.
   */
  private final Provider<LaunchState> launchStateProvider;

  /**
   * This provider and every one from here through controllersViewModelProvider is given to the
   * activity as a provider; none of these objects are created while injectMembers runs.
   */
  private final Provider<InstalledCoreService> installedCoreServiceProvider;

  private final Provider<RomsRepository> romsRepositoryProvider;

  private final Provider<RomScanner> romScannerProvider;

  private final Provider<CollectionsRepository> collectionsRepositoryProvider;

  private final Provider<TeltatroDatabase> teltatroDatabaseProvider;

  private final Provider<LauncherActions> launcherActionsProvider;

  private final Provider<SystemListViewModel> systemListViewModelProvider;

  private final Provider<GameListViewModel> gameListViewModelProvider;

  private final Provider<SettingsViewModel> settingsViewModelProvider;

  private final Provider<InputTesterViewModel> inputTesterViewModelProvider;

  private final Provider<ControllersViewModel> controllersViewModelProvider;

  /**
   * Sits between deferred entries but is resolved eagerly; the provider on the next field goes
   * back to being passed through.
   */
  private final Provider<EditButtonsController> editButtonsControllerProvider;

  /**
   * Passed through as a provider, so each use in the activity can call get again; whether that
   * yields a new or shared MappingRepository depends on the binding's scope.
   */
  private final Provider<MappingRepository> mappingRepositoryProvider;

  /**
   * This field and all that follow are resolved immediately in injectMembers, so their
   * construction cost and any failure fall inside the injection call.
   */
  private final Provider<BootSequencer> bootSequencerProvider;

  private final Provider<StartStorageDependentHolder> startStorageDependentHolderProvider;

  private final Provider<AppFonts> appFontsProvider;

  private final Provider<ControllerBlacklist> controllerBlacklistProvider;

  private final Provider<RommConnectionStore> rommStoreProvider;

  private final Provider<RommClient> rommClientProvider;

  private final Provider<RommDevicePairing> rommDevicePairingProvider;

  private final Provider<RommBrowseViewModel> rommBrowseViewModelProvider;

  /**
   * Supplies a coil ImageLoader that ends up in the activity's rommImageLoader field; which loader
   * configuration arrives is set by the binding, not by this class.
   */
  private final Provider<ImageLoader> rommImageLoaderProvider;

  private final Provider<RommDownloader> rommDownloaderProvider;

  private final Provider<RommArtFetcher> rommArtFetcherProvider;

  private final Provider<SyncScheduler> syncSchedulerProvider;

  private final Provider<SaveSyncStatusHolder> saveSyncStatusHolderProvider;

  /**
   * Despite the name, this is a provider of a TeltatroPathsProvider object; it is resolved
   * eagerly, so the activity field holds that object, not a Dagger provider.
   */
  private final Provider<TeltatroPathsProvider> teltatroPathsProvider;

  /**
   * Supplies the CoroutineScope that injectIoScope writes into the activity's ioScope field.
   */
  private final Provider<CoroutineScope> ioScopeProvider;

  /**
   * Private, so create is the only way to obtain an injector. There are no null checks: a null
   * provider shows up later, either as a NullPointerException inside injectMembers for an eager
   * entry or in the activity when it calls get on a pass-through field.
   */
  private MainActivity_MembersInjector(Provider<SettingsRepository> settingsProvider,
      Provider<PlatformConfig> platformConfigProvider, Provider<NavigationController> navProvider,
      Provider<InputRouter> routerProvider,
      Provider<OnboardingInputHandler> onboardingHandlerProvider,
      Provider<InputDispatcher> inputDispatcherProvider,
      Provider<ScreenInputRegistry> screenInputRegistryProvider,
      Provider<MenuNavigationPoller> menuNavigationPollerProvider,
      Provider<StickAutoRepeat> stickAutoRepeatProvider,
      Provider<ControllerBridge> controllerBridgeProvider,
      Provider<PortRouter> portRouterProvider,
      Provider<ActiveMappingHolder> activeMappingHolderProvider,
      Provider<BindingController> bindingControllerProvider,
      Provider<OsdController> osdControllerProvider,
      Provider<InputTesterController> inputTesterControllerProvider,
      Provider<UpdateManager> updateManagerProvider,
      Provider<SetupCoordinator> setupCoordinatorProvider,
      Provider<LaunchManager> launchManagerProvider, Provider<LaunchState> launchStateProvider,
      Provider<InstalledCoreService> installedCoreServiceProvider,
      Provider<RomsRepository> romsRepositoryProvider, Provider<RomScanner> romScannerProvider,
      Provider<CollectionsRepository> collectionsRepositoryProvider,
      Provider<TeltatroDatabase> teltatroDatabaseProvider,
      Provider<LauncherActions> launcherActionsProvider,
      Provider<SystemListViewModel> systemListViewModelProvider,
      Provider<GameListViewModel> gameListViewModelProvider,
      Provider<SettingsViewModel> settingsViewModelProvider,
      Provider<InputTesterViewModel> inputTesterViewModelProvider,
      Provider<ControllersViewModel> controllersViewModelProvider,
      Provider<EditButtonsController> editButtonsControllerProvider,
      Provider<MappingRepository> mappingRepositoryProvider,
      Provider<BootSequencer> bootSequencerProvider,
      Provider<StartStorageDependentHolder> startStorageDependentHolderProvider,
      Provider<AppFonts> appFontsProvider, Provider<ControllerBlacklist> controllerBlacklistProvider,
      Provider<RommConnectionStore> rommStoreProvider, Provider<RommClient> rommClientProvider,
      Provider<RommDevicePairing> rommDevicePairingProvider,
      Provider<RommBrowseViewModel> rommBrowseViewModelProvider,
      Provider<ImageLoader> rommImageLoaderProvider,
      Provider<RommDownloader> rommDownloaderProvider,
      Provider<RommArtFetcher> rommArtFetcherProvider,
      Provider<SyncScheduler> syncSchedulerProvider,
      Provider<SaveSyncStatusHolder> saveSyncStatusHolderProvider,
      Provider<TeltatroPathsProvider> teltatroPathsProvider,
      Provider<CoroutineScope> ioScopeProvider) {
    // Each argument is copied to the same-named final field; the order of these assignments has no
    // effect, and the set of providers cannot change after construction.
    this.settingsProvider = settingsProvider;
    this.platformConfigProvider = platformConfigProvider;
    this.navProvider = navProvider;
    this.routerProvider = routerProvider;
    this.onboardingHandlerProvider = onboardingHandlerProvider;
    this.inputDispatcherProvider = inputDispatcherProvider;
    this.screenInputRegistryProvider = screenInputRegistryProvider;
    this.menuNavigationPollerProvider = menuNavigationPollerProvider;
    this.stickAutoRepeatProvider = stickAutoRepeatProvider;
    this.controllerBridgeProvider = controllerBridgeProvider;
    this.portRouterProvider = portRouterProvider;
    this.activeMappingHolderProvider = activeMappingHolderProvider;
    this.bindingControllerProvider = bindingControllerProvider;
    this.osdControllerProvider = osdControllerProvider;
    this.inputTesterControllerProvider = inputTesterControllerProvider;
    this.updateManagerProvider = updateManagerProvider;
    this.setupCoordinatorProvider = setupCoordinatorProvider;
    this.launchManagerProvider = launchManagerProvider;
    this.launchStateProvider = launchStateProvider;
    this.installedCoreServiceProvider = installedCoreServiceProvider;
    this.romsRepositoryProvider = romsRepositoryProvider;
    this.romScannerProvider = romScannerProvider;
    this.collectionsRepositoryProvider = collectionsRepositoryProvider;
    this.teltatroDatabaseProvider = teltatroDatabaseProvider;
    this.launcherActionsProvider = launcherActionsProvider;
    this.systemListViewModelProvider = systemListViewModelProvider;
    this.gameListViewModelProvider = gameListViewModelProvider;
    this.settingsViewModelProvider = settingsViewModelProvider;
    this.inputTesterViewModelProvider = inputTesterViewModelProvider;
    this.controllersViewModelProvider = controllersViewModelProvider;
    this.editButtonsControllerProvider = editButtonsControllerProvider;
    this.mappingRepositoryProvider = mappingRepositoryProvider;
    this.bootSequencerProvider = bootSequencerProvider;
    this.startStorageDependentHolderProvider = startStorageDependentHolderProvider;
    this.appFontsProvider = appFontsProvider;
    this.controllerBlacklistProvider = controllerBlacklistProvider;
    this.rommStoreProvider = rommStoreProvider;
    this.rommClientProvider = rommClientProvider;
    this.rommDevicePairingProvider = rommDevicePairingProvider;
    this.rommBrowseViewModelProvider = rommBrowseViewModelProvider;
    this.rommImageLoaderProvider = rommImageLoaderProvider;
    this.rommDownloaderProvider = rommDownloaderProvider;
    this.rommArtFetcherProvider = rommArtFetcherProvider;
    this.syncSchedulerProvider = syncSchedulerProvider;
    this.saveSyncStatusHolderProvider = saveSyncStatusHolderProvider;
    this.teltatroPathsProvider = teltatroPathsProvider;
    this.ioScopeProvider = ioScopeProvider;
  }

  /**
   * Assigns fields strictly in the order listed. If one get throws, the fields after it keep
   * whatever values they held before, so a half-injected activity is possible when a dependency
   * fails to build. Calling this again on the same activity overwrites every field with fresh
   * results.
   */
  @Override
  public void injectMembers(MainActivity instance) {
    // Worked order: settings is resolved first, then platformConfig is stored as a provider
    // without being built, then nav is resolved; if navProvider.get() threw, router and everything
    // after it would stay unassigned.
    injectSettings(instance, settingsProvider.get());
    // Passes the provider object itself, matching the javax.inject.Provider parameter of
    // injectPlatformConfig.
    injectPlatformConfig(instance, platformConfigProvider);
    injectNav(instance, navProvider.get());
    injectRouter(instance, routerProvider.get());
    injectOnboardingHandler(instance, onboardingHandlerProvider.get());
    injectInputDispatcher(instance, inputDispatcherProvider.get());
    injectScreenInputRegistry(instance, screenInputRegistryProvider.get());
    injectMenuNavigationPoller(instance, menuNavigationPollerProvider.get());
    injectStickAutoRepeat(instance, stickAutoRepeatProvider.get());
    injectControllerBridge(instance, controllerBridgeProvider.get());
    injectPortRouter(instance, portRouterProvider.get());
    injectActiveMappingHolder(instance, activeMappingHolderProvider.get());
    injectBindingController(instance, bindingControllerProvider.get());
    injectOsdController(instance, osdControllerProvider.get());
    injectInputTesterController(instance, inputTesterControllerProvider.get());
    injectUpdateManager(instance, updateManagerProvider.get());
    injectSetupCoordinator(instance, setupCoordinatorProvider.get());
    // LaunchManager is deferred here while LaunchState on the next line is resolved now, so the
    // two can come into existence at different times.
    injectLaunchManager(instance, launchManagerProvider);
    injectLaunchState(instance, launchStateProvider.get());
    // From here through controllersViewModelProvider each entry passes its provider; a view model
    // or repository in this run is built only when the activity asks for it.
    injectInstalledCoreService(instance, installedCoreServiceProvider);
    injectRomsRepository(instance, romsRepositoryProvider);
    injectRomScanner(instance, romScannerProvider);
    injectCollectionsRepository(instance, collectionsRepositoryProvider);
    injectTeltatroDatabase(instance, teltatroDatabaseProvider);
    injectLauncherActions(instance, launcherActionsProvider);
    injectSystemListViewModel(instance, systemListViewModelProvider);
    injectGameListViewModel(instance, gameListViewModelProvider);
    injectSettingsViewModel(instance, settingsViewModelProvider);
    injectInputTesterViewModel(instance, inputTesterViewModelProvider);
    injectControllersViewModel(instance, controllersViewModelProvider);
    // EditButtonsController is resolved now even though it sits among deferred entries; changing
    // it to deferred also means changing the setter's parameter type and the activity field.
    injectEditButtonsController(instance, editButtonsControllerProvider.get());
    // Back to pass-through: the activity receives the MappingRepository provider, not an instance.
    injectMappingRepository(instance, mappingRepositoryProvider);
    // Every remaining entry, through the CoroutineScope, is resolved during this call.
    injectBootSequencer(instance, bootSequencerProvider.get());
    injectStartStorageDependentHolder(instance, startStorageDependentHolderProvider.get());
    injectAppFonts(instance, appFontsProvider.get());
    injectControllerBlacklist(instance, controllerBlacklistProvider.get());
    injectRommStore(instance, rommStoreProvider.get());
    injectRommClient(instance, rommClientProvider.get());
    injectRommDevicePairing(instance, rommDevicePairingProvider.get());
    injectRommBrowseViewModel(instance, rommBrowseViewModelProvider.get());
    injectRommImageLoader(instance, rommImageLoaderProvider.get());
    injectRommDownloader(instance, rommDownloaderProvider.get());
    injectRommArtFetcher(instance, rommArtFetcherProvider.get());
    injectSyncScheduler(instance, syncSchedulerProvider.get());
    injectSaveSyncStatusHolder(instance, saveSyncStatusHolderProvider.get());
    injectTeltatroPathsProvider(instance, teltatroPathsProvider.get());
    // Final assignment; when this line completes, every field listed in injectMembers has been
    // written exactly once for this call.
    injectIoScope(instance, ioScopeProvider.get());
  }

  /**
   * Static entry point wrapping the private constructor, taking the same parameters in the same
   * order. No two parameters share a type, so any swapped argument fails to compile instead of
   * silently wiring the wrong provider to a field.
   */
  public static MembersInjector<MainActivity> create(Provider<SettingsRepository> settingsProvider,
      Provider<PlatformConfig> platformConfigProvider, Provider<NavigationController> navProvider,
      Provider<InputRouter> routerProvider,
      Provider<OnboardingInputHandler> onboardingHandlerProvider,
      Provider<InputDispatcher> inputDispatcherProvider,
      Provider<ScreenInputRegistry> screenInputRegistryProvider,
      Provider<MenuNavigationPoller> menuNavigationPollerProvider,
      Provider<StickAutoRepeat> stickAutoRepeatProvider,
      Provider<ControllerBridge> controllerBridgeProvider,
      Provider<PortRouter> portRouterProvider,
      Provider<ActiveMappingHolder> activeMappingHolderProvider,
      Provider<BindingController> bindingControllerProvider,
      Provider<OsdController> osdControllerProvider,
      Provider<InputTesterController> inputTesterControllerProvider,
      Provider<UpdateManager> updateManagerProvider,
      Provider<SetupCoordinator> setupCoordinatorProvider,
      Provider<LaunchManager> launchManagerProvider, Provider<LaunchState> launchStateProvider,
      Provider<InstalledCoreService> installedCoreServiceProvider,
      Provider<RomsRepository> romsRepositoryProvider, Provider<RomScanner> romScannerProvider,
      Provider<CollectionsRepository> collectionsRepositoryProvider,
      Provider<TeltatroDatabase> teltatroDatabaseProvider,
      Provider<LauncherActions> launcherActionsProvider,
      Provider<SystemListViewModel> systemListViewModelProvider,
      Provider<GameListViewModel> gameListViewModelProvider,
      Provider<SettingsViewModel> settingsViewModelProvider,
      Provider<InputTesterViewModel> inputTesterViewModelProvider,
      Provider<ControllersViewModel> controllersViewModelProvider,
      Provider<EditButtonsController> editButtonsControllerProvider,
      Provider<MappingRepository> mappingRepositoryProvider,
      Provider<BootSequencer> bootSequencerProvider,
      Provider<StartStorageDependentHolder> startStorageDependentHolderProvider,
      Provider<AppFonts> appFontsProvider, Provider<ControllerBlacklist> controllerBlacklistProvider,
      Provider<RommConnectionStore> rommStoreProvider, Provider<RommClient> rommClientProvider,
      Provider<RommDevicePairing> rommDevicePairingProvider,
      Provider<RommBrowseViewModel> rommBrowseViewModelProvider,
      Provider<ImageLoader> rommImageLoaderProvider,
      Provider<RommDownloader> rommDownloaderProvider,
      Provider<RommArtFetcher> rommArtFetcherProvider,
      Provider<SyncScheduler> syncSchedulerProvider,
      Provider<SaveSyncStatusHolder> saveSyncStatusHolderProvider,
      Provider<TeltatroPathsProvider> teltatroPathsProvider,
      Provider<CoroutineScope> ioScopeProvider) {
    return new MainActivity_MembersInjector(settingsProvider, platformConfigProvider, navProvider, routerProvider, onboardingHandlerProvider, inputDispatcherProvider, screenInputRegistryProvider, menuNavigationPollerProvider, stickAutoRepeatProvider, controllerBridgeProvider, portRouterProvider, activeMappingHolderProvider, bindingControllerProvider, osdControllerProvider, inputTesterControllerProvider, updateManagerProvider, setupCoordinatorProvider, launchManagerProvider, launchStateProvider, installedCoreServiceProvider, romsRepositoryProvider, romScannerProvider, collectionsRepositoryProvider, teltatroDatabaseProvider, launcherActionsProvider, systemListViewModelProvider, gameListViewModelProvider, settingsViewModelProvider, inputTesterViewModelProvider, controllersViewModelProvider, editButtonsControllerProvider, mappingRepositoryProvider, bootSequencerProvider, startStorageDependentHolderProvider, appFontsProvider, controllerBlacklistProvider, rommStoreProvider, rommClientProvider, rommDevicePairingProvider, rommBrowseViewModelProvider, rommImageLoaderProvider, rommDownloaderProvider, rommArtFetcherProvider, syncSchedulerProvider, saveSyncStatusHolderProvider, teltatroPathsProvider, ioScopeProvider);
  }

  /**
   * Each static setter writes one field and nothing else: no null check and no notification to the
   * activity. Being public and static, a setter can fill a single field given an activity and a
   * value, without building the whole injector.
   */
  public static void injectSettings(MainActivity instance, SettingsRepository settings) {
    instance.settings = settings;
  }

  /**
   * Takes a javax.inject.Provider rather than a PlatformConfig, so the activity field must be
   * declared as a provider type; changing that means changing this signature and the line in
   * injectMembers together.
   */
  public static void injectPlatformConfig(MainActivity instance,
      javax.inject.Provider<PlatformConfig> platformConfig) {
    instance.platformConfig = platformConfig;
  }

  /**
   * Receives an already resolved NavigationController; a null value would simply be stored as
   * null.
   */
  public static void injectNav(MainActivity instance, NavigationController nav) {
    instance.nav = nav;
  }

  public static void injectRouter(MainActivity instance, InputRouter router) {
    instance.router = router;
  }

  public static void injectOnboardingHandler(MainActivity instance,
      OnboardingInputHandler onboardingHandler) {
    instance.onboardingHandler = onboardingHandler;
  }

  /**
   * The InputDispatcher passed here is whatever the provider returned during injectMembers; the
   * setter does not look at it.
   */
  public static void injectInputDispatcher(MainActivity instance, InputDispatcher inputDispatcher) {
    instance.inputDispatcher = inputDispatcher;
  }

  public static void injectScreenInputRegistry(MainActivity instance,
      ScreenInputRegistry screenInputRegistry) {
    instance.screenInputRegistry = screenInputRegistry;
  }

  public static void injectMenuNavigationPoller(MainActivity instance,
      MenuNavigationPoller menuNavigationPoller) {
    instance.menuNavigationPoller = menuNavigationPoller;
  }

  public static void injectStickAutoRepeat(MainActivity instance, StickAutoRepeat stickAutoRepeat) {
    instance.stickAutoRepeat = stickAutoRepeat;
  }

  public static void injectControllerBridge(MainActivity instance, ControllerBridge controllerBridge) {
    instance.controllerBridge = controllerBridge;
  }

  public static void injectPortRouter(MainActivity instance, PortRouter portRouter) {
    instance.portRouter = portRouter;
  }

  public static void injectActiveMappingHolder(MainActivity instance,
      ActiveMappingHolder activeMappingHolder) {
    instance.activeMappingHolder = activeMappingHolder;
  }

  public static void injectBindingController(MainActivity instance,
      BindingController bindingController) {
    instance.bindingController = bindingController;
  }

  public static void injectOsdController(MainActivity instance, OsdController osdController) {
    instance.osdController = osdController;
  }

  public static void injectInputTesterController(MainActivity instance,
      InputTesterController inputTesterController) {
    instance.inputTesterController = inputTesterController;
  }

  public static void injectUpdateManager(MainActivity instance, UpdateManager updateManager) {
    instance.updateManager = updateManager;
  }

  public static void injectSetupCoordinator(MainActivity instance,
      SetupCoordinator setupCoordinator) {
    instance.setupCoordinator = setupCoordinator;
  }

  /**
   * Stores the LaunchManager provider; the activity decides when, and how often, to call get on
   * it.
   */
  public static void injectLaunchManager(MainActivity instance,
      javax.inject.Provider<LaunchManager> launchManager) {
    instance.launchManager = launchManager;
  }

  public static void injectLaunchState(MainActivity instance, LaunchState launchState) {
    instance.launchState = launchState;
  }

  /**
   * Same pass-through pattern as injectLaunchManager, applied to InstalledCoreService.
   */
  public static void injectInstalledCoreService(MainActivity instance,
      javax.inject.Provider<InstalledCoreService> installedCoreService) {
    instance.installedCoreService = installedCoreService;
  }

  /**
   * Receives a provider, so the activity field has a provider type rather than a RomsRepository.
   */
  public static void injectRomsRepository(MainActivity instance,
      javax.inject.Provider<RomsRepository> romsRepository) {
    instance.romsRepository = romsRepository;
  }

  public static void injectRomScanner(MainActivity instance,
      javax.inject.Provider<RomScanner> romScanner) {
    instance.romScanner = romScanner;
  }

  public static void injectCollectionsRepository(MainActivity instance,
      javax.inject.Provider<CollectionsRepository> collectionsRepository) {
    instance.collectionsRepository = collectionsRepository;
  }

  /**
   * The database itself is not opened here; only its provider is stored, leaving creation to the
   * first get call the activity makes.
   */
  public static void injectTeltatroDatabase(MainActivity instance,
      javax.inject.Provider<TeltatroDatabase> teltatroDatabase) {
    instance.teltatroDatabase = teltatroDatabase;
  }

  public static void injectLauncherActions(MainActivity instance,
      javax.inject.Provider<LauncherActions> launcherActions) {
    instance.launcherActions = launcherActions;
  }

  /**
   * View model setters in this group all take providers, so each screen's view model is obtained
   * by the activity on demand instead of during injection.
   */
  public static void injectSystemListViewModel(MainActivity instance,
      javax.inject.Provider<SystemListViewModel> systemListViewModel) {
    instance.systemListViewModel = systemListViewModel;
  }

  public static void injectGameListViewModel(MainActivity instance,
      javax.inject.Provider<GameListViewModel> gameListViewModel) {
    instance.gameListViewModel = gameListViewModel;
  }

  public static void injectSettingsViewModel(MainActivity instance,
      javax.inject.Provider<SettingsViewModel> settingsViewModel) {
    instance.settingsViewModel = settingsViewModel;
  }

  public static void injectInputTesterViewModel(MainActivity instance,
      javax.inject.Provider<InputTesterViewModel> inputTesterViewModel) {
    instance.inputTesterViewModel = inputTesterViewModel;
  }

  public static void injectControllersViewModel(MainActivity instance,
      javax.inject.Provider<ControllersViewModel> controllersViewModel) {
    instance.controllersViewModel = controllersViewModel;
  }

  /**
   * Takes a resolved EditButtonsController, unlike the provider-taking setters around it.
   */
  public static void injectEditButtonsController(MainActivity instance,
      EditButtonsController editButtonsController) {
    instance.editButtonsController = editButtonsController;
  }

  /**
   * Stores a provider; each get call on the activity field follows the binding's scope for whether
   * the MappingRepository is shared.
   */
  public static void injectMappingRepository(MainActivity instance,
      javax.inject.Provider<MappingRepository> mappingRepository) {
    instance.mappingRepository = mappingRepository;
  }

  /**
   * From this setter on, every parameter is a resolved object, matching the eager get calls at the
   * end of injectMembers.
   */
  public static void injectBootSequencer(MainActivity instance, BootSequencer bootSequencer) {
    instance.bootSequencer = bootSequencer;
  }

  public static void injectStartStorageDependentHolder(MainActivity instance,
      StartStorageDependentHolder startStorageDependentHolder) {
    instance.startStorageDependentHolder = startStorageDependentHolder;
  }

  public static void injectAppFonts(MainActivity instance, AppFonts appFonts) {
    instance.appFonts = appFonts;
  }

  public static void injectControllerBlacklist(MainActivity instance,
      ControllerBlacklist controllerBlacklist) {
    instance.controllerBlacklist = controllerBlacklist;
  }

  /**
   * The romm setters that follow each store one already resolved object in its field; none of them
   * connect to anything or call methods on the value.
   */
  public static void injectRommStore(MainActivity instance, RommConnectionStore rommStore) {
    instance.rommStore = rommStore;
  }

  public static void injectRommClient(MainActivity instance, RommClient rommClient) {
    instance.rommClient = rommClient;
  }

  public static void injectRommDevicePairing(MainActivity instance,
      RommDevicePairing rommDevicePairing) {
    instance.rommDevicePairing = rommDevicePairing;
  }

  public static void injectRommBrowseViewModel(MainActivity instance,
      RommBrowseViewModel rommBrowseViewModel) {
    instance.rommBrowseViewModel = rommBrowseViewModel;
  }

  /**
   * Stores the ImageLoader as given; the setter keeps no reference of its own.
   */
  public static void injectRommImageLoader(MainActivity instance, ImageLoader rommImageLoader) {
    instance.rommImageLoader = rommImageLoader;
  }

  public static void injectRommDownloader(MainActivity instance, RommDownloader rommDownloader) {
    instance.rommDownloader = rommDownloader;
  }

  public static void injectRommArtFetcher(MainActivity instance, RommArtFetcher rommArtFetcher) {
    instance.rommArtFetcher = rommArtFetcher;
  }

  public static void injectSyncScheduler(MainActivity instance, SyncScheduler syncScheduler) {
    instance.syncScheduler = syncScheduler;
  }

  public static void injectSaveSyncStatusHolder(MainActivity instance,
      SaveSyncStatusHolder saveSyncStatusHolder) {
    instance.saveSyncStatusHolder = saveSyncStatusHolder;
  }

  /**
   * Stores the TeltatroPathsProvider object itself, which is why the parameter type is the plain
   * class rather than a Provider.
   */
  public static void injectTeltatroPathsProvider(MainActivity instance,
      TeltatroPathsProvider teltatroPathsProvider) {
    instance.teltatroPathsProvider = teltatroPathsProvider;
  }

  /**
   * The IoScope annotation marks which CoroutineScope this setter expects; the body only assigns
   * the value it is given.
   */
  @IoScope
  public static void injectIoScope(MainActivity instance, CoroutineScope ioScope) {
    instance.ioScope = ioScope;
  }
}
