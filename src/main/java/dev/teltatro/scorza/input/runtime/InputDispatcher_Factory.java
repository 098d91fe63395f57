/*
 * Builds InputDispatcher objects for Dagger by taking a PortRouter, an ActiveMappingHolder and a
 * ScreenInputRegistry from three providers and passing them to the constructor. create() only
 * stores the providers, and none of them is read until get() runs.
 */
package dev.teltatro.scorza.input.runtime;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class InputDispatcher_Factory implements Factory<InputDispatcher> {
  private final Provider<PortRouter> portRouterProvider;

  private final Provider<ActiveMappingHolder> activeMappingHolderProvider;

  private final Provider<ScreenInputRegistry> screenInputRegistryProvider;

  private InputDispatcher_Factory(Provider<PortRouter> portRouterProvider,
      Provider<ActiveMappingHolder> activeMappingHolderProvider,
      Provider<ScreenInputRegistry> screenInputRegistryProvider) {
    this.portRouterProvider = portRouterProvider;
    this.activeMappingHolderProvider = activeMappingHolderProvider;
    this.screenInputRegistryProvider = screenInputRegistryProvider;
  }

  @Override
  public InputDispatcher get() {
    // Each call asks every provider again and builds a new dispatcher, so whether dispatchers
    // share their collaborators is decided by how the providers are bound.
    return newInstance(portRouterProvider.get(), activeMappingHolderProvider.get(), screenInputRegistryProvider.get());
  }

  public static InputDispatcher_Factory create(Provider<PortRouter> portRouterProvider,
      Provider<ActiveMappingHolder> activeMappingHolderProvider,
      Provider<ScreenInputRegistry> screenInputRegistryProvider) {
    return new InputDispatcher_Factory(portRouterProvider, activeMappingHolderProvider, screenInputRegistryProvider);
  }

  public static InputDispatcher newInstance(PortRouter portRouter,
      ActiveMappingHolder activeMappingHolder, ScreenInputRegistry screenInputRegistry) {
    return new InputDispatcher(portRouter, activeMappingHolder, screenInputRegistry);
  }
}
