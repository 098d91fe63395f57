/*
 * Dagger factory that obtains BundledAutoconfigEntries through ControllerBindingsModule.INSTANCE
 * using a Context. The mapping resolver and controller bridge factories in this package both take
 * this type as an input. Every get() re-reads the Context provider and calls the module method
 * again, so any cost of building the entries is paid on each call.
 */
package dev.teltatro.scorza.di;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

import dev.teltatro.scorza.input.autoconfig.BundledAutoconfigEntries;

public final class ControllerBindingsModule_ProvideBundledAutoconfigEntriesFactory implements Factory<BundledAutoconfigEntries> {
  private final Provider<Context> contextProvider;

  private ControllerBindingsModule_ProvideBundledAutoconfigEntriesFactory(
      Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public BundledAutoconfigEntries get() {
    return provideBundledAutoconfigEntries(contextProvider.get());
  }

  public static ControllerBindingsModule_ProvideBundledAutoconfigEntriesFactory create(
      Provider<Context> contextProvider) {
    return new ControllerBindingsModule_ProvideBundledAutoconfigEntriesFactory(contextProvider);
  }

  public static BundledAutoconfigEntries provideBundledAutoconfigEntries(Context context) {
    // A null result from the module becomes a NullPointerException.
    return Preconditions.checkNotNullFromProvides(ControllerBindingsModule.INSTANCE.provideBundledAutoconfigEntries(context));
  }
}
