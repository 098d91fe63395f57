/*
 * Dagger factory that builds a ControllerHintTable from a Context via
 * ControllerBindingsModule.INSTANCE. The mapping resolver and controller bridge factories both
 * consume the table, while this factory calls the module again on each get() and keeps no table
 * between calls.
 */
package dev.teltatro.scorza.di;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

import dev.teltatro.scorza.input.hints.ControllerHintTable;

public final class ControllerBindingsModule_ProvideControllerHintTableFactory implements Factory<ControllerHintTable> {
  private final Provider<Context> contextProvider;

  private ControllerBindingsModule_ProvideControllerHintTableFactory(
      Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public ControllerHintTable get() {
    return provideControllerHintTable(contextProvider.get());
  }

  public static ControllerBindingsModule_ProvideControllerHintTableFactory create(
      Provider<Context> contextProvider) {
    return new ControllerBindingsModule_ProvideControllerHintTableFactory(contextProvider);
  }

  public static ControllerHintTable provideControllerHintTable(Context context) {
    // A null from the module raises a NullPointerException instead of being injected.
    return Preconditions.checkNotNullFromProvides(ControllerBindingsModule.INSTANCE.provideControllerHintTable(context));
  }
}
