/*
 * Assisted factory behind ScrollListInputHandler: only the NavigationController comes from Dagger,
 * while each caller supplies the item count, the selected index and the button callbacks. Because
 * get() needs these arguments at call time, this class does not implement Dagger's Factory and is
 * reached through ScrollListInputHandler_Factory_Impl.
 */
package dev.teltatro.scorza.input.screen;

import dagger.internal.Provider;

import dev.teltatro.scorza.navigation.NavigationController;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public final class ScrollListInputHandler_Factory {
  private final Provider<NavigationController> navProvider;

  private ScrollListInputHandler_Factory(Provider<NavigationController> navProvider) {
    this.navProvider = navProvider;
  }

  /**
   * itemCount and selectedIndex are passed as functions rather than numbers, so their values are
   * computed each time they are invoked. onSelect takes an Integer, and every other callback takes
   * no argument.
   */
  public ScrollListInputHandler get(Function0<Integer> itemCount, Function0<Integer> selectedIndex,
      Function1<? super Integer, Unit> onSelect, Function0<Unit> onLeft, Function0<Unit> onRight,
      Function0<Unit> onStart, Function0<Unit> onX, Function0<Unit> onLb, Function0<Unit> onRb,
      Function0<Unit> onPrevFirst, Function0<Unit> onNextLast, Function0<Unit> onSelectBtn) {
    // The navigation controller is resolved at this point and goes first, ahead of the twelve
    // caller arguments in their given order.
    return newInstance(navProvider.get(), itemCount, selectedIndex, onSelect, onLeft, onRight, onStart, onX, onLb, onRb, onPrevFirst, onNextLast, onSelectBtn);
  }

  public static ScrollListInputHandler_Factory create(Provider<NavigationController> navProvider) {
    return new ScrollListInputHandler_Factory(navProvider);
  }

  public static ScrollListInputHandler newInstance(NavigationController nav,
      Function0<Integer> itemCount, Function0<Integer> selectedIndex,
      Function1<? super Integer, Unit> onSelect, Function0<Unit> onLeft, Function0<Unit> onRight,
      Function0<Unit> onStart, Function0<Unit> onX, Function0<Unit> onLb, Function0<Unit> onRb,
      Function0<Unit> onPrevFirst, Function0<Unit> onNextLast, Function0<Unit> onSelectBtn) {
    return new ScrollListInputHandler(nav, itemCount, selectedIndex, onSelect, onLeft, onRight, onStart, onX, onLb, onRb, onPrevFirst, onNextLast, onSelectBtn);
  }
}
