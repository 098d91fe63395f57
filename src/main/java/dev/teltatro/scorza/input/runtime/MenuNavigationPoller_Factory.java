/*
 * Supplies MenuNavigationPoller instances to Dagger, passing a PortRouter and an InputDispatcher
 * from the stored providers to the poller's constructor when get() is called.
 */
package dev.teltatro.scorza.input.runtime;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class MenuNavigationPoller_Factory implements Factory<MenuNavigationPoller> {
  private final Provider<PortRouter> portRouterProvider;

  private final Provider<InputDispatcher> dispatcherProvider;

  private MenuNavigationPoller_Factory(Provider<PortRouter> portRouterProvider,
      Provider<InputDispatcher> dispatcherProvider) {
    this.portRouterProvider = portRouterProvider;
    this.dispatcherProvider = dispatcherProvider;
  }

  @Override
  public MenuNavigationPoller get() {
    // Java evaluates arguments left to right, so the port router is fetched before the dispatcher.
    // newInstance passes them on by position, so it must stay in step with the poller's
    // constructor.
    return newInstance(portRouterProvider.get(), dispatcherProvider.get());
  }

  public static MenuNavigationPoller_Factory create(Provider<PortRouter> portRouterProvider,
      Provider<InputDispatcher> dispatcherProvider) {
    return new MenuNavigationPoller_Factory(portRouterProvider, dispatcherProvider);
  }

  public static MenuNavigationPoller newInstance(PortRouter portRouter,
      InputDispatcher dispatcher) {
    return new MenuNavigationPoller(portRouter, dispatcher);
  }
}
