/*
 * Builds IntentAuditor objects from providers of Context, PlatformConfig and SettingsRepository.
 * create wraps the three providers, and each get asks them in that order and passes the results to
 * newInstance, which constructs a new auditor.
 */
package dev.teltatro.scorza.launcher;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Provider;

import dev.teltatro.scorza.config.PlatformConfig;
import dev.teltatro.scorza.settings.SettingsRepository;

public final class IntentAuditor_Factory implements Factory<IntentAuditor> {
  private final Provider<Context> contextProvider;

  private final Provider<PlatformConfig> platformConfigProvider;

  private final Provider<SettingsRepository> settingsProvider;

  private IntentAuditor_Factory(Provider<Context> contextProvider,
      Provider<PlatformConfig> platformConfigProvider,
      Provider<SettingsRepository> settingsProvider) {
    this.contextProvider = contextProvider;
    this.platformConfigProvider = platformConfigProvider;
    this.settingsProvider = settingsProvider;
  }

  @Override
  public IntentAuditor get() {
    // Arguments evaluate left to right, so a failure in the Context provider stops the other two
    // from being queried. No auditor is cached between calls.
    return newInstance(contextProvider.get(), platformConfigProvider.get(), settingsProvider.get());
  }

  public static IntentAuditor_Factory create(Provider<Context> contextProvider,
      Provider<PlatformConfig> platformConfigProvider,
      Provider<SettingsRepository> settingsProvider) {
    return new IntentAuditor_Factory(contextProvider, platformConfigProvider, settingsProvider);
  }

  /**
   * This is the direct construction path for callers already holding all three objects.
   */
  public static IntentAuditor newInstance(Context context, PlatformConfig platformConfig,
      SettingsRepository settings) {
    return new IntentAuditor(context, platformConfig, settings);
  }
}
