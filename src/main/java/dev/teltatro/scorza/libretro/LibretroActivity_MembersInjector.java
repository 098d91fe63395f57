/*
 * Fills twelve dependency fields of a LibretroActivity from providers supplied at creation. The
 * static create method builds an injector holding one provider per dependency. injectMembers then
 * asks each provider for a value and hands it to the matching static inject method, which writes
 * the activity field directly. The static inject methods can also be called alone to set one field
 * without building an injector. Because each assignment is a direct field write, LibretroActivity
 * must declare these fields visible to this package.
 */
package dev.teltatro.scorza.libretro;

import dagger.MembersInjector;
import dagger.internal.Provider;

import dev.teltatro.scorza.db.RomsRepository;
import dev.teltatro.scorza.input.BindingController;
import dev.teltatro.scorza.input.runtime.ActiveMappingHolder;
import dev.teltatro.scorza.input.runtime.ControllerBridge;
import dev.teltatro.scorza.input.runtime.InputDispatcher;
import dev.teltatro.scorza.input.runtime.MenuNavigationPoller;
import dev.teltatro.scorza.input.runtime.PortRouter;
import dev.teltatro.scorza.input.runtime.ScreenInputRegistry;
import dev.teltatro.scorza.input.runtime.StickAutoRepeat;
import dev.teltatro.scorza.settings.SettingsRepository;
import dev.teltatro.scorza.ui.viewmodel.ControllersViewModel;
import dev.teltatro.ui.components.OsdController;

public final class LibretroActivity_MembersInjector implements MembersInjector<LibretroActivity> {
  /**
   * Each provider field is final and set once in the constructor. Its get is called only inside
   * injectMembers, so nothing is resolved until an activity is injected.
   */
  private final Provider<SettingsRepository> settingsProvider;

  private final Provider<RomsRepository> romsRepositoryProvider;

  private final Provider<PortRouter> portRouterProvider;

  private final Provider<ControllerBridge> controllerBridgeProvider;

  private final Provider<ScreenInputRegistry> screenInputRegistryProvider;

  private final Provider<InputDispatcher> inputDispatcherProvider;

  private final Provider<MenuNavigationPoller> menuNavigationPollerProvider;

  private final Provider<StickAutoRepeat> stickAutoRepeatProvider;

  private final Provider<ActiveMappingHolder> activeMappingHolderProvider;

  private final Provider<ControllersViewModel> controllersViewModelProvider;

  private final Provider<BindingController> bindingControllerProvider;

  private final Provider<OsdController> osdControllerProvider;

  /**
   * Private, so instances come only through create. The arguments are stored one-to-one in the
   * matching fields, and no argument is checked for null here.
   */
  private LibretroActivity_MembersInjector(Provider<SettingsRepository> settingsProvider,
      Provider<RomsRepository> romsRepositoryProvider,
      Provider<PortRouter> portRouterProvider,
      Provider<ControllerBridge> controllerBridgeProvider,
      Provider<ScreenInputRegistry> screenInputRegistryProvider,
      Provider<InputDispatcher> inputDispatcherProvider,
      Provider<MenuNavigationPoller> menuNavigationPollerProvider,
      Provider<StickAutoRepeat> stickAutoRepeatProvider,
      Provider<ActiveMappingHolder> activeMappingHolderProvider,
      Provider<ControllersViewModel> controllersViewModelProvider,
      Provider<BindingController> bindingControllerProvider,
      Provider<OsdController> osdControllerProvider) {
    this.settingsProvider = settingsProvider;
    this.romsRepositoryProvider = romsRepositoryProvider;
    this.portRouterProvider = portRouterProvider;
    this.controllerBridgeProvider = controllerBridgeProvider;
    this.screenInputRegistryProvider = screenInputRegistryProvider;
    this.inputDispatcherProvider = inputDispatcherProvider;
    this.menuNavigationPollerProvider = menuNavigationPollerProvider;
    this.stickAutoRepeatProvider = stickAutoRepeatProvider;
    this.activeMappingHolderProvider = activeMappingHolderProvider;
    this.controllersViewModelProvider = controllersViewModelProvider;
    this.bindingControllerProvider = bindingControllerProvider;
    this.osdControllerProvider = osdControllerProvider;
  }

  @Override
  public void injectMembers(LibretroActivity instance) {
    injectSettings(instance, settingsProvider.get());
    injectRomsRepository(instance, romsRepositoryProvider.get());
    injectPortRouter(instance, portRouterProvider.get());
    injectControllerBridge(instance, controllerBridgeProvider.get());
    injectScreenInputRegistry(instance, screenInputRegistryProvider.get());
    injectInputDispatcher(instance, inputDispatcherProvider.get());
    injectMenuNavigationPoller(instance, menuNavigationPollerProvider.get());
    injectStickAutoRepeat(instance, stickAutoRepeatProvider.get());
    injectActiveMappingHolder(instance, activeMappingHolderProvider.get());
    injectControllersViewModel(instance, controllersViewModelProvider.get());
    injectBindingController(instance, bindingControllerProvider.get());
    // If a provider's get throws partway through, the fields before it are already overwritten.
    // The fields after it, ending with this one, keep their previous values.
    injectOsdController(instance, osdControllerProvider.get());
  }

  /**
   * Each parameter has a distinct provider type, so a swapped argument fails to compile rather
   * than wiring the wrong dependency.
   */
  public static MembersInjector<LibretroActivity> create(
      Provider<SettingsRepository> settingsProvider,
      Provider<RomsRepository> romsRepositoryProvider, Provider<PortRouter> portRouterProvider,
      Provider<ControllerBridge> controllerBridgeProvider,
      Provider<ScreenInputRegistry> screenInputRegistryProvider,
      Provider<InputDispatcher> inputDispatcherProvider,
      Provider<MenuNavigationPoller> menuNavigationPollerProvider,
      Provider<StickAutoRepeat> stickAutoRepeatProvider,
      Provider<ActiveMappingHolder> activeMappingHolderProvider,
      Provider<ControllersViewModel> controllersViewModelProvider,
      Provider<BindingController> bindingControllerProvider,
      Provider<OsdController> osdControllerProvider) {
    return new LibretroActivity_MembersInjector(settingsProvider, romsRepositoryProvider, portRouterProvider, controllerBridgeProvider, screenInputRegistryProvider, inputDispatcherProvider, menuNavigationPollerProvider, stickAutoRepeatProvider, activeMappingHolderProvider, controllersViewModelProvider, bindingControllerProvider, osdControllerProvider);
  }

  /**
   * Static, so code holding only an activity and a value can set this one field. The value is
   * stored as given, null included, with no other side effect.
   */
  public static void injectSettings(LibretroActivity instance, SettingsRepository settings) {
    instance.settings = settings;
  }

  public static void injectRomsRepository(LibretroActivity instance,
      RomsRepository romsRepository) {
    instance.romsRepository = romsRepository;
  }

  public static void injectPortRouter(LibretroActivity instance, PortRouter portRouter) {
    instance.portRouter = portRouter;
  }

  public static void injectControllerBridge(LibretroActivity instance,
      ControllerBridge controllerBridge) {
    instance.controllerBridge = controllerBridge;
  }

  public static void injectScreenInputRegistry(LibretroActivity instance,
      ScreenInputRegistry screenInputRegistry) {
    instance.screenInputRegistry = screenInputRegistry;
  }

  public static void injectInputDispatcher(LibretroActivity instance,
      InputDispatcher inputDispatcher) {
    instance.inputDispatcher = inputDispatcher;
  }

  public static void injectMenuNavigationPoller(LibretroActivity instance,
      MenuNavigationPoller menuNavigationPoller) {
    instance.menuNavigationPoller = menuNavigationPoller;
  }

  public static void injectStickAutoRepeat(LibretroActivity instance,
      StickAutoRepeat stickAutoRepeat) {
    instance.stickAutoRepeat = stickAutoRepeat;
  }

  public static void injectActiveMappingHolder(LibretroActivity instance,
      ActiveMappingHolder activeMappingHolder) {
    instance.activeMappingHolder = activeMappingHolder;
  }

  public static void injectControllersViewModel(LibretroActivity instance,
      ControllersViewModel controllersViewModel) {
    instance.controllersViewModel = controllersViewModel;
  }

  public static void injectBindingController(LibretroActivity instance,
      BindingController bindingController) {
    instance.bindingController = bindingController;
  }

  /**
   * The same direct-write rule holds here as for the other inject methods. This one runs last in
   * injectMembers, so it sees every earlier field already set.
   */
  public static void injectOsdController(LibretroActivity instance, OsdController osdController) {
    instance.osdController = osdController;
  }
}
