/*
 * Supplies a RetroArchLauncher built from an Android Context and the SettingsRepository, resolving
 * both on each get() and delegating to LaunchModule.INSTANCE.provideRetroArchLauncher.
 */
package dev.teltatro.scorza.di;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

import dev.teltatro.scorza.launcher.RetroArchLauncher;
import dev.teltatro.scorza.settings.SettingsRepository;

public final class LaunchModule_ProvideRetroArchLauncherFactory implements Factory<RetroArchLauncher> {
  private final Provider<Context> contextProvider;

  /**
   * Context comes first and settings second, the same order in which get() resolves them and
   * provideRetroArchLauncher takes them.
   */
  private final Provider<SettingsRepository> settingsProvider;

  private LaunchModule_ProvideRetroArchLauncherFactory(Provider<Context> contextProvider,
      Provider<SettingsRepository> settingsProvider) {
    this.contextProvider = contextProvider;
    this.settingsProvider = settingsProvider;
  }

  @Override
  public RetroArchLauncher get() {
    return provideRetroArchLauncher(contextProvider.get(), settingsProvider.get());
  }

  public static LaunchModule_ProvideRetroArchLauncherFactory create(
      Provider<Context> contextProvider, Provider<SettingsRepository> settingsProvider) {
    return new LaunchModule_ProvideRetroArchLauncherFactory(contextProvider, settingsProvider);
  }

  public static RetroArchLauncher provideRetroArchLauncher(Context context,
      SettingsRepository settings) {
    // A null from the module method raises NullPointerException here. RetroArchLauncher is also
    // one of the twelve inputs the LaunchManager factory in this package takes.
    return Preconditions.checkNotNullFromProvides(LaunchModule.INSTANCE.provideRetroArchLauncher(context, settings));
  }
}
