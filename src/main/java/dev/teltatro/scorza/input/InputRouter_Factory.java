/*
 * Assembles an InputRouter from thirty-one dependencies: navigation, a dialog handler, twelve
 * input handlers from the screen package, a scroll-list handler factory, config and override
 * stores, the emulator mapping builder, launcher actions, binding and registry objects, settings,
 * installer, downloader, on-screen display, preload controller and a coroutine scope. create()
 * captures one provider per dependency. get() asks every provider in constructor order and passes
 * the results to newInstance(), which calls the InputRouter constructor. Each get() therefore
 * resolves the whole set again and constructs a new router.
 */
package dev.teltatro.scorza.input;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Provider;

import dev.teltatro.scorza.config.PlatformConfig;
import dev.teltatro.scorza.db.GameOverrideStore;
import dev.teltatro.scorza.input.runtime.ScreenInputRegistry;
import dev.teltatro.scorza.input.screen.ControllerDetailInputHandler;
import dev.teltatro.scorza.input.screen.ControllersInputHandler;
import dev.teltatro.scorza.input.screen.EditButtonsInputHandler;
import dev.teltatro.scorza.input.screen.GameListInputHandler;
import dev.teltatro.scorza.input.screen.GuideInputHandler;
import dev.teltatro.scorza.input.screen.InputTesterInputHandler;
import dev.teltatro.scorza.input.screen.LoggingSettingsInputHandler;
import dev.teltatro.scorza.input.screen.OnboardingInputHandler;
import dev.teltatro.scorza.input.screen.SaveSlotsInputHandler;
import dev.teltatro.scorza.input.screen.SaveStatePickerInputHandler;
import dev.teltatro.scorza.input.screen.ScrollListInputHandler;
import dev.teltatro.scorza.input.screen.SettingsInputHandler;
import dev.teltatro.scorza.input.screen.SystemListInputHandler;
import dev.teltatro.scorza.launcher.InstalledCoreService;
import dev.teltatro.scorza.navigation.NavigationController;
import dev.teltatro.scorza.ra.RaPreloadController;
import dev.teltatro.scorza.romm.download.RommDownloader;
import dev.teltatro.scorza.settings.GlobalOverridesManager;
import dev.teltatro.scorza.settings.SettingsRepository;
import dev.teltatro.scorza.ui.viewmodel.RommBrowseViewModel;
import dev.teltatro.ui.components.OsdController;

import kotlinx.coroutines.CoroutineScope;

public final class InputRouter_Factory implements Factory<InputRouter> {
  /**
   * Fields hold providers rather than resolved objects, so creating the factory builds none of the
   * router's dependencies; they are looked up only when get() runs.
   */
  private final Provider<NavigationController> navProvider;

  /**
   * Second positional argument everywhere: in the constructor, create(), get() and newInstance().
   * Moving it in one list but not the others breaks the match with InputRouter's constructor.
   */
  private final Provider<DialogInputHandler> dialogHandlerProvider;

  /**
   * The next twelve providers give one handler each, all of types from the screen package; each
   * get() takes exactly one object from each of them.
   */
  private final Provider<SystemListInputHandler> systemListHandlerProvider;

  private final Provider<GameListInputHandler> gameListHandlerProvider;

  private final Provider<SettingsInputHandler> settingsHandlerProvider;

  private final Provider<OnboardingInputHandler> onboardingHandlerProvider;

  private final Provider<InputTesterInputHandler> inputTesterHandlerProvider;

  private final Provider<SaveStatePickerInputHandler> saveStatePickerHandlerProvider;

  private final Provider<SaveSlotsInputHandler> saveSlotsHandlerProvider;

  private final Provider<GuideInputHandler> guideHandlerProvider;

  private final Provider<ControllerDetailInputHandler> controllerDetailHandlerProvider;

  private final Provider<ControllersInputHandler> controllersHandlerProvider;

  /**
   * The router receives whatever EditButtonsInputHandler this provider returns at get() time;
   * whether it is shared with other holders depends on how the provider was bound.
   */
  private final Provider<EditButtonsInputHandler> editButtonsHandlerProvider;

  private final Provider<LoggingSettingsInputHandler> loggingSettingsHandlerProvider;

  /**
   * Typed as the nested ScrollListInputHandler.Factory rather than a handler, so the router gets
   * that factory object and no scroll-list handler instance.
   */
  private final Provider<ScrollListInputHandler.Factory> scrollListFactoryProvider;

  /**
   * Config, override-store and core-service providers; the same three types are also dependencies
   * of EmulatorMappingBuilder, whose own provider follows.
   */
  private final Provider<PlatformConfig> platformConfigProvider;

  private final Provider<GameOverrideStore> gameOverrideStoreProvider;

  private final Provider<InstalledCoreService> installedCoreServiceProvider;

  /**
   * Can be an EmulatorMappingBuilder_Factory, since a Factory is itself a Provider; in that case
   * every router get() also builds a new mapping builder.
   */
  private final Provider<EmulatorMappingBuilder> emulatorMappingBuilderProvider;

  private final Provider<GlobalOverridesManager> globalOverridesProvider;

  /**
   * LauncherActions has its own factory in this package with eighteen dependencies, so resolving
   * this provider may in turn resolve all of those.
   */
  private final Provider<LauncherActions> launcherActionsProvider;

  private final Provider<BindingController> bindingControllerProvider;

  /**
   * Twenty-third argument; the registry passes straight through to the router unchanged.
   */
  private final Provider<ScreenInputRegistry> screenInputRegistryProvider;

  private final Provider<Context> contextProvider;

  private final Provider<SettingsRepository> settingsProvider;

  private final Provider<CoreInstaller> coreInstallerProvider;

  /**
   * A view model goes straight into the router; the router holds whatever instance this provider
   * yields when get() is called.
   */
  private final Provider<RommBrowseViewModel> rommBrowseViewModelProvider;

  private final Provider<RommDownloader> rommDownloaderProvider;

  private final Provider<OsdController> osdControllerProvider;

  private final Provider<RaPreloadController> raPreloadControllerProvider;

  /**
   * Last argument in every list. The scope is passed through as is, so its dispatcher and lifetime
   * are set wherever this provider is bound.
   */
  private final Provider<CoroutineScope> ioScopeProvider;

  /**
   * Private, so create() is its only caller. Thirty-one providers are taken by position, so adding
   * a dependency means inserting it at the same index here, in create(), in get() and in
   * newInstance().
   */
  private InputRouter_Factory(Provider<NavigationController> navProvider,
      Provider<DialogInputHandler> dialogHandlerProvider,
      Provider<SystemListInputHandler> systemListHandlerProvider,
      Provider<GameListInputHandler> gameListHandlerProvider,
      Provider<SettingsInputHandler> settingsHandlerProvider,
      Provider<OnboardingInputHandler> onboardingHandlerProvider,
      Provider<InputTesterInputHandler> inputTesterHandlerProvider,
      Provider<SaveStatePickerInputHandler> saveStatePickerHandlerProvider,
      Provider<SaveSlotsInputHandler> saveSlotsHandlerProvider,
      Provider<GuideInputHandler> guideHandlerProvider,
      Provider<ControllerDetailInputHandler> controllerDetailHandlerProvider,
      Provider<ControllersInputHandler> controllersHandlerProvider,
      Provider<EditButtonsInputHandler> editButtonsHandlerProvider,
      Provider<LoggingSettingsInputHandler> loggingSettingsHandlerProvider,
      Provider<ScrollListInputHandler.Factory> scrollListFactoryProvider,
      Provider<PlatformConfig> platformConfigProvider,
      Provider<GameOverrideStore> gameOverrideStoreProvider,
      Provider<InstalledCoreService> installedCoreServiceProvider,
      Provider<EmulatorMappingBuilder> emulatorMappingBuilderProvider,
      Provider<GlobalOverridesManager> globalOverridesProvider,
      Provider<LauncherActions> launcherActionsProvider,
      Provider<BindingController> bindingControllerProvider,
      Provider<ScreenInputRegistry> screenInputRegistryProvider, Provider<Context> contextProvider,
      Provider<SettingsRepository> settingsProvider,
      Provider<CoreInstaller> coreInstallerProvider,
      Provider<RommBrowseViewModel> rommBrowseViewModelProvider,
      Provider<RommDownloader> rommDownloaderProvider, Provider<OsdController> osdControllerProvider,
      Provider<RaPreloadController> raPreloadControllerProvider,
      Provider<CoroutineScope> ioScopeProvider) {
    // Plain assignments with no provider call and no null check, so a missing or failing
    // dependency shows up only on the first get(), not when the factory is built.
    this.navProvider = navProvider;
    this.dialogHandlerProvider = dialogHandlerProvider;
    this.systemListHandlerProvider = systemListHandlerProvider;
    this.gameListHandlerProvider = gameListHandlerProvider;
    this.settingsHandlerProvider = settingsHandlerProvider;
    this.onboardingHandlerProvider = onboardingHandlerProvider;
    this.inputTesterHandlerProvider = inputTesterHandlerProvider;
    this.saveStatePickerHandlerProvider = saveStatePickerHandlerProvider;
    this.saveSlotsHandlerProvider = saveSlotsHandlerProvider;
    this.guideHandlerProvider = guideHandlerProvider;
    this.controllerDetailHandlerProvider = controllerDetailHandlerProvider;
    this.controllersHandlerProvider = controllersHandlerProvider;
    this.editButtonsHandlerProvider = editButtonsHandlerProvider;
    this.loggingSettingsHandlerProvider = loggingSettingsHandlerProvider;
    this.scrollListFactoryProvider = scrollListFactoryProvider;
    this.platformConfigProvider = platformConfigProvider;
    this.gameOverrideStoreProvider = gameOverrideStoreProvider;
    this.installedCoreServiceProvider = installedCoreServiceProvider;
    this.emulatorMappingBuilderProvider = emulatorMappingBuilderProvider;
    this.globalOverridesProvider = globalOverridesProvider;
    this.launcherActionsProvider = launcherActionsProvider;
    this.bindingControllerProvider = bindingControllerProvider;
    this.screenInputRegistryProvider = screenInputRegistryProvider;
    this.contextProvider = contextProvider;
    this.settingsProvider = settingsProvider;
    this.coreInstallerProvider = coreInstallerProvider;
    this.rommBrowseViewModelProvider = rommBrowseViewModelProvider;
    this.rommDownloaderProvider = rommDownloaderProvider;
    this.osdControllerProvider = osdControllerProvider;
    this.raPreloadControllerProvider = raPreloadControllerProvider;
    this.ioScopeProvider = ioScopeProvider;
  }

  /**
   * Resolves all thirty-one dependencies eagerly, left to right as Java evaluates arguments, from
   * navigation first to the coroutine scope last. For example, if the sixth provider (onboarding
   * handler) throws, providers seven to thirty-one are never asked and no router is created.
   * Nothing is cached here, so two calls give two routers unless the caller wraps this factory in
   * a scoping provider.
   */
  @Override
  public InputRouter get() {
    return newInstance(navProvider.get(), dialogHandlerProvider.get(), systemListHandlerProvider.get(), gameListHandlerProvider.get(), settingsHandlerProvider.get(), onboardingHandlerProvider.get(), inputTesterHandlerProvider.get(), saveStatePickerHandlerProvider.get(), saveSlotsHandlerProvider.get(), guideHandlerProvider.get(), controllerDetailHandlerProvider.get(), controllersHandlerProvider.get(), editButtonsHandlerProvider.get(), loggingSettingsHandlerProvider.get(), scrollListFactoryProvider.get(), platformConfigProvider.get(), gameOverrideStoreProvider.get(), installedCoreServiceProvider.get(), emulatorMappingBuilderProvider.get(), globalOverridesProvider.get(), launcherActionsProvider.get(), bindingControllerProvider.get(), screenInputRegistryProvider.get(), contextProvider.get(), settingsProvider.get(), coreInstallerProvider.get(), rommBrowseViewModelProvider.get(), rommDownloaderProvider.get(), osdControllerProvider.get(), raPreloadControllerProvider.get(), ioScopeProvider.get());
  }

  /**
   * Public entry point that only wraps the providers. It is cheap and touches none of them, so it
   * can run before any dependency is ready.
   */
  public static InputRouter_Factory create(Provider<NavigationController> navProvider,
      Provider<DialogInputHandler> dialogHandlerProvider,
      Provider<SystemListInputHandler> systemListHandlerProvider,
      Provider<GameListInputHandler> gameListHandlerProvider,
      Provider<SettingsInputHandler> settingsHandlerProvider,
      Provider<OnboardingInputHandler> onboardingHandlerProvider,
      Provider<InputTesterInputHandler> inputTesterHandlerProvider,
      Provider<SaveStatePickerInputHandler> saveStatePickerHandlerProvider,
      Provider<SaveSlotsInputHandler> saveSlotsHandlerProvider,
      Provider<GuideInputHandler> guideHandlerProvider,
      Provider<ControllerDetailInputHandler> controllerDetailHandlerProvider,
      Provider<ControllersInputHandler> controllersHandlerProvider,
      Provider<EditButtonsInputHandler> editButtonsHandlerProvider,
      Provider<LoggingSettingsInputHandler> loggingSettingsHandlerProvider,
      Provider<ScrollListInputHandler.Factory> scrollListFactoryProvider,
      Provider<PlatformConfig> platformConfigProvider,
      Provider<GameOverrideStore> gameOverrideStoreProvider,
      Provider<InstalledCoreService> installedCoreServiceProvider,
      Provider<EmulatorMappingBuilder> emulatorMappingBuilderProvider,
      Provider<GlobalOverridesManager> globalOverridesProvider,
      Provider<LauncherActions> launcherActionsProvider,
      Provider<BindingController> bindingControllerProvider,
      Provider<ScreenInputRegistry> screenInputRegistryProvider, Provider<Context> contextProvider,
      Provider<SettingsRepository> settingsProvider,
      Provider<CoreInstaller> coreInstallerProvider,
      Provider<RommBrowseViewModel> rommBrowseViewModelProvider,
      Provider<RommDownloader> rommDownloaderProvider, Provider<OsdController> osdControllerProvider,
      Provider<RaPreloadController> raPreloadControllerProvider,
      Provider<CoroutineScope> ioScopeProvider) {
    return new InputRouter_Factory(navProvider, dialogHandlerProvider, systemListHandlerProvider, gameListHandlerProvider, settingsHandlerProvider, onboardingHandlerProvider, inputTesterHandlerProvider, saveStatePickerHandlerProvider, saveSlotsHandlerProvider, guideHandlerProvider, controllerDetailHandlerProvider, controllersHandlerProvider, editButtonsHandlerProvider, loggingSettingsHandlerProvider, scrollListFactoryProvider, platformConfigProvider, gameOverrideStoreProvider, installedCoreServiceProvider, emulatorMappingBuilderProvider, globalOverridesProvider, launcherActionsProvider, bindingControllerProvider, screenInputRegistryProvider, contextProvider, settingsProvider, coreInstallerProvider, rommBrowseViewModelProvider, rommDownloaderProvider, osdControllerProvider, raPreloadControllerProvider, ioScopeProvider);
  }

  /**
   * Builds a router from objects that are already resolved, with no provider lookup, for callers
   * that hold the instances themselves. Parameter order mirrors get(), and the dialog handler
   * stays second and the scope last.
   */
  public static InputRouter newInstance(NavigationController nav, DialogInputHandler dialogHandler,
      SystemListInputHandler systemListHandler, GameListInputHandler gameListHandler,
      SettingsInputHandler settingsHandler, OnboardingInputHandler onboardingHandler,
      InputTesterInputHandler inputTesterHandler,
      SaveStatePickerInputHandler saveStatePickerHandler, SaveSlotsInputHandler saveSlotsHandler,
      GuideInputHandler guideHandler, ControllerDetailInputHandler controllerDetailHandler,
      ControllersInputHandler controllersHandler, EditButtonsInputHandler editButtonsHandler,
      LoggingSettingsInputHandler loggingSettingsHandler,
      ScrollListInputHandler.Factory scrollListFactory, PlatformConfig platformConfig,
      GameOverrideStore gameOverrideStore, InstalledCoreService installedCoreService,
      EmulatorMappingBuilder emulatorMappingBuilder, GlobalOverridesManager globalOverrides,
      LauncherActions launcherActions, BindingController bindingController,
      ScreenInputRegistry screenInputRegistry, Context context, SettingsRepository settings,
      CoreInstaller coreInstaller, RommBrowseViewModel rommBrowseVM, RommDownloader rommDownloader,
      OsdController osdController, RaPreloadController raPreloadController, CoroutineScope ioScope) {
    // A direct constructor call; no argument is checked or copied here, so every object reaches
    // InputRouter exactly as passed.
    return new InputRouter(nav, dialogHandler, systemListHandler, gameListHandler, settingsHandler, onboardingHandler, inputTesterHandler, saveStatePickerHandler, saveSlotsHandler, guideHandler, controllerDetailHandler, controllersHandler, editButtonsHandler, loggingSettingsHandler, scrollListFactory, platformConfig, gameOverrideStore, installedCoreService, emulatorMappingBuilder, globalOverrides, launcherActions, bindingController, screenInputRegistry, context, settings, coreInstaller, rommBrowseVM, rommDownloader, osdController, raPreloadController, ioScope);
  }
}
