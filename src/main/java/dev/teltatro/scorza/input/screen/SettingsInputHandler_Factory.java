/*
 * Builds SettingsInputHandler objects from eighteen dependency providers. create wraps the
 * providers in a factory, and each call to get asks every provider for one value, in constructor
 * order, then passes the values to newInstance, which calls the handler constructor. Callers that
 * already hold the objects can call newInstance directly and skip the providers. The factory keeps
 * only its final provider references and no cached result, so it can be called repeatedly and each
 * get returns a distinct handler.
 */
package dev.teltatro.scorza.input.screen;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Provider;

import dev.teltatro.scorza.config.PlatformConfig;
import dev.teltatro.scorza.db.AppsRepository;
import dev.teltatro.scorza.di.TeltatroPathsProvider;
import dev.teltatro.scorza.input.ActivityActions;
import dev.teltatro.scorza.input.EmulatorMappingBuilder;
import dev.teltatro.scorza.input.InputTesterController;
import dev.teltatro.scorza.input.LauncherActions;
import dev.teltatro.scorza.launcher.InstalledCoreService;
import dev.teltatro.scorza.launcher.IntentAuditor;
import dev.teltatro.scorza.navigation.NavigationController;
import dev.teltatro.scorza.romm.RommConnectionStore;
import dev.teltatro.scorza.settings.GlobalOverridesManager;
import dev.teltatro.scorza.settings.SettingsRepository;
import dev.teltatro.scorza.setup.SetupCoordinator;
import dev.teltatro.scorza.ui.viewmodel.SettingsViewModel;
import dev.teltatro.scorza.updater.UpdateManager;

import kotlinx.coroutines.CoroutineScope;

/**
 * The eighteen fields are final and set once in the constructor, so the set of suppliers is fixed
 * for the life of the factory. Changing a dependency means building a new factory through create.
 */
public final class SettingsInputHandler_Factory implements Factory<SettingsInputHandler> {
  private final Provider<NavigationController> navProvider;

  /**
   * Only the CoroutineScope itself is handed to the handler. The factory starts no coroutines and
   * never cancels the scope, so the scope's lifetime belongs to whoever supplies it.
   */
  private final Provider<CoroutineScope> ioScopeProvider;

  private final Provider<SettingsRepository> settingsProvider;

  private final Provider<PlatformConfig> platformConfigProvider;

  private final Provider<InstalledCoreService> installedCoreServiceProvider;

  private final Provider<GlobalOverridesManager> globalOverridesProvider;

  private final Provider<AppsRepository> appsRepositoryProvider;

  private final Provider<SetupCoordinator> setupCoordinatorProvider;

  private final Provider<InputTesterController> inputTesterControllerProvider;

  private final Provider<UpdateManager> updateManagerProvider;

  private final Provider<IntentAuditor> intentAuditorProvider;

  private final Provider<SettingsViewModel> settingsViewModelProvider;

  private final Provider<LauncherActions> launcherActionsProvider;

  private final Provider<ActivityActions> activityActionsProvider;

  private final Provider<EmulatorMappingBuilder> emulatorMappingBuilderProvider;

  /**
   * Context arrives through a provider like every other dependency. Which Context the handler
   * receives is decided by the binding behind this provider, not here.
   */
  private final Provider<Context> contextProvider;

  private final Provider<RommConnectionStore> rommStoreProvider;

  private final Provider<TeltatroPathsProvider> teltatroPathsProvider;

  /**
   * The constructor is private, so create is the only way to obtain an instance from outside.
   * Arguments are stored without null checks, so a null provider is only noticed when get
   * dereferences it and throws NullPointerException.
   */
  private SettingsInputHandler_Factory(Provider<NavigationController> navProvider,
      Provider<CoroutineScope> ioScopeProvider, Provider<SettingsRepository> settingsProvider,
      Provider<PlatformConfig> platformConfigProvider,
      Provider<InstalledCoreService> installedCoreServiceProvider,
      Provider<GlobalOverridesManager> globalOverridesProvider,
      Provider<AppsRepository> appsRepositoryProvider,
      Provider<SetupCoordinator> setupCoordinatorProvider,
      Provider<InputTesterController> inputTesterControllerProvider,
      Provider<UpdateManager> updateManagerProvider, Provider<IntentAuditor> intentAuditorProvider,
      Provider<SettingsViewModel> settingsViewModelProvider,
      Provider<LauncherActions> launcherActionsProvider,
      Provider<ActivityActions> activityActionsProvider,
      Provider<EmulatorMappingBuilder> emulatorMappingBuilderProvider,
      Provider<Context> contextProvider, Provider<RommConnectionStore> rommStoreProvider,
      Provider<TeltatroPathsProvider> teltatroPathsProvider) {
    this.navProvider = navProvider;
    this.ioScopeProvider = ioScopeProvider;
    this.settingsProvider = settingsProvider;
    this.platformConfigProvider = platformConfigProvider;
    this.installedCoreServiceProvider = installedCoreServiceProvider;
    this.globalOverridesProvider = globalOverridesProvider;
    this.appsRepositoryProvider = appsRepositoryProvider;
    this.setupCoordinatorProvider = setupCoordinatorProvider;
    this.inputTesterControllerProvider = inputTesterControllerProvider;
    this.updateManagerProvider = updateManagerProvider;
    this.intentAuditorProvider = intentAuditorProvider;
    this.settingsViewModelProvider = settingsViewModelProvider;
    this.launcherActionsProvider = launcherActionsProvider;
    this.activityActionsProvider = activityActionsProvider;
    this.emulatorMappingBuilderProvider = emulatorMappingBuilderProvider;
    this.contextProvider = contextProvider;
    this.rommStoreProvider = rommStoreProvider;
    this.teltatroPathsProvider = teltatroPathsProvider;
  }

  @Override
  public SettingsInputHandler get() {
    // Java evaluates arguments left to right, so the providers are queried in order from
    // navProvider to teltatroPathsProvider. If one throws, the later ones are not queried and no
    // handler is built. Nothing is cached here, so whether repeated calls share dependency
    // instances depends only on what each provider returns.
    return newInstance(navProvider.get(), ioScopeProvider.get(), settingsProvider.get(), platformConfigProvider.get(), installedCoreServiceProvider.get(), globalOverridesProvider.get(), appsRepositoryProvider.get(), setupCoordinatorProvider.get(), inputTesterControllerProvider.get(), updateManagerProvider.get(), intentAuditorProvider.get(), settingsViewModelProvider.get(), launcherActionsProvider.get(), activityActionsProvider.get(), emulatorMappingBuilderProvider.get(), contextProvider.get(), rommStoreProvider.get(), teltatroPathsProvider.get());
  }

  /**
   * This static entry point wires the factory. It only forwards its arguments and does no
   * validation, so wiring errors surface later, on the first get.
   */
  public static SettingsInputHandler_Factory create(Provider<NavigationController> navProvider,
      Provider<CoroutineScope> ioScopeProvider, Provider<SettingsRepository> settingsProvider,
      Provider<PlatformConfig> platformConfigProvider,
      Provider<InstalledCoreService> installedCoreServiceProvider,
      Provider<GlobalOverridesManager> globalOverridesProvider,
      Provider<AppsRepository> appsRepositoryProvider,
      Provider<SetupCoordinator> setupCoordinatorProvider,
      Provider<InputTesterController> inputTesterControllerProvider,
      Provider<UpdateManager> updateManagerProvider, Provider<IntentAuditor> intentAuditorProvider,
      Provider<SettingsViewModel> settingsViewModelProvider,
      Provider<LauncherActions> launcherActionsProvider,
      Provider<ActivityActions> activityActionsProvider,
      Provider<EmulatorMappingBuilder> emulatorMappingBuilderProvider,
      Provider<Context> contextProvider, Provider<RommConnectionStore> rommStoreProvider,
      Provider<TeltatroPathsProvider> teltatroPathsProvider) {
    return new SettingsInputHandler_Factory(navProvider, ioScopeProvider, settingsProvider, platformConfigProvider, installedCoreServiceProvider, globalOverridesProvider, appsRepositoryProvider, setupCoordinatorProvider, inputTesterControllerProvider, updateManagerProvider, intentAuditorProvider, settingsViewModelProvider, launcherActionsProvider, activityActionsProvider, emulatorMappingBuilderProvider, contextProvider, rommStoreProvider, teltatroPathsProvider);
  }

  /**
   * Every parameter type is distinct, so any reordering that no longer matches the
   * SettingsInputHandler constructor fails to compile rather than silently swapping dependencies.
   * Calling this directly skips the providers entirely.
   */
  public static SettingsInputHandler newInstance(NavigationController nav,
      CoroutineScope ioScope, SettingsRepository settings, PlatformConfig platformConfig,
      InstalledCoreService installedCoreService, GlobalOverridesManager globalOverrides,
      AppsRepository appsRepository, SetupCoordinator setupCoordinator,
      InputTesterController inputTesterController, UpdateManager updateManager,
      IntentAuditor intentAuditor, SettingsViewModel settingsVm, LauncherActions launcherActions,
      ActivityActions activityActions, EmulatorMappingBuilder emulatorMappingBuilder,
      Context context, RommConnectionStore rommStore, TeltatroPathsProvider teltatroPaths) {
    // A new handler is created on every call, and the factory never reuses one.
    return new SettingsInputHandler(nav, ioScope, settings, platformConfig, installedCoreService, globalOverrides, appsRepository, setupCoordinator, inputTesterController, updateManager, intentAuditor, settingsVm, launcherActions, activityActions, emulatorMappingBuilder, context, rommStore, teltatroPaths);
  }
}
