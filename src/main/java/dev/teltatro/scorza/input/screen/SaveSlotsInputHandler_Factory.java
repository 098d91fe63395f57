/*
 * Supplies SaveSlotsInputHandler to Dagger from a NavigationController, a SlotManager and a
 * CoroutineScope, all taken from providers when get() runs.
 */
package dev.teltatro.scorza.input.screen;

import dagger.internal.Factory;
import dagger.internal.Provider;

import dev.teltatro.scorza.navigation.NavigationController;
import dev.teltatro.scorza.romm.sync.SlotManager;

import kotlinx.coroutines.CoroutineScope;

public final class SaveSlotsInputHandler_Factory implements Factory<SaveSlotsInputHandler> {
  private final Provider<NavigationController> navProvider;

  private final Provider<SlotManager> slotManagerProvider;

  /**
   * The scope provider comes last in every parameter list here, matching the handler's
   * constructor, where the scope becomes ioScope.
   */
  private final Provider<CoroutineScope> ioScopeProvider;

  private SaveSlotsInputHandler_Factory(Provider<NavigationController> navProvider,
      Provider<SlotManager> slotManagerProvider, Provider<CoroutineScope> ioScopeProvider) {
    this.navProvider = navProvider;
    this.slotManagerProvider = slotManagerProvider;
    this.ioScopeProvider = ioScopeProvider;
  }

  @Override
  public SaveSlotsInputHandler get() {
    // Each call builds a new handler from fresh provider reads. The factory never stores the scope
    // it passes on, so the scope's lifetime is not managed here.
    return newInstance(navProvider.get(), slotManagerProvider.get(), ioScopeProvider.get());
  }

  public static SaveSlotsInputHandler_Factory create(Provider<NavigationController> navProvider,
      Provider<SlotManager> slotManagerProvider, Provider<CoroutineScope> ioScopeProvider) {
    return new SaveSlotsInputHandler_Factory(navProvider, slotManagerProvider, ioScopeProvider);
  }

  /**
   * Direct construction path that uses no providers, with arguments in constructor order.
   */
  public static SaveSlotsInputHandler newInstance(NavigationController nav, SlotManager slotManager,
      CoroutineScope ioScope) {
    return new SaveSlotsInputHandler(nav, slotManager, ioScope);
  }
}
