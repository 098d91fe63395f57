/*
 * Adapts ScrollListInputHandler_Factory to the ScrollListInputHandler.Factory interface. Code
 * holding that interface creates handlers by passing the per-screen functions, and Dagger fills in
 * the navigation dependency. Each static create method wraps one new adapter in an
 * InstanceFactory, whose provider returns that same adapter on every get().
 */
package dev.teltatro.scorza.input.screen;

import dagger.internal.InstanceFactory;

import javax.inject.Provider;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public final class ScrollListInputHandler_Factory_Impl implements ScrollListInputHandler.Factory {
  private final ScrollListInputHandler_Factory delegateFactory;

  ScrollListInputHandler_Factory_Impl(ScrollListInputHandler_Factory delegateFactory) {
    this.delegateFactory = delegateFactory;
  }

  @Override
  public ScrollListInputHandler create(Function0<Integer> itemCount,
      Function0<Integer> selectedIndex, Function1<? super Integer, Unit> onSelect, Function0<Unit> onLeft,
      Function0<Unit> onRight, Function0<Unit> onStart, Function0<Unit> onX, Function0<Unit> onLb,
      Function0<Unit> onRb, Function0<Unit> onPrevFirst, Function0<Unit> onNextLast,
      Function0<Unit> onSelectBtn) {
    // Forwards all twelve arguments unchanged and in order to the delegate's get().
    return delegateFactory.get(itemCount, selectedIndex, onSelect, onLeft, onRight, onStart, onX, onLb, onRb, onPrevFirst, onNextLast, onSelectBtn);
  }

  public static Provider<ScrollListInputHandler.Factory> create(
      ScrollListInputHandler_Factory delegateFactory) {
    return InstanceFactory.create(new ScrollListInputHandler_Factory_Impl(delegateFactory));
  }

  /**
   * Same as create(), but typed as Dagger's own Provider instead of javax.inject.Provider; each
   * call makes a separate adapter.
   */
  public static dagger.internal.Provider<ScrollListInputHandler.Factory> createFactoryProvider(
      ScrollListInputHandler_Factory delegateFactory) {
    return InstanceFactory.create(new ScrollListInputHandler_Factory_Impl(delegateFactory));
  }
}
