/*
 * Builds InstalledCoreService objects from a Context provider and a SettingsRepository provider.
 * create wraps both, and each get fetches the Context, then the repository, and passes them to
 * newInstance, which constructs a new service.
 */
package dev.teltatro.scorza.launcher;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Provider;

import dev.teltatro.scorza.settings.SettingsRepository;

public final class InstalledCoreService_Factory implements Factory<InstalledCoreService> {
  private final Provider<Context> contextProvider;

  private final Provider<SettingsRepository> settingsProvider;

  private InstalledCoreService_Factory(Provider<Context> contextProvider,
      Provider<SettingsRepository> settingsProvider) {
    this.contextProvider = contextProvider;
    this.settingsProvider = settingsProvider;
  }

  @Override
  public InstalledCoreService get() {
    return newInstance(contextProvider.get(), settingsProvider.get());
  }

  public static InstalledCoreService_Factory create(Provider<Context> contextProvider,
      Provider<SettingsRepository> settingsProvider) {
    return new InstalledCoreService_Factory(contextProvider, settingsProvider);
  }

  /**
   * This can be called directly with existing objects, bypassing the providers. Like get, it
   * returns a new service each time.
   */
  public static InstalledCoreService newInstance(Context context, SettingsRepository settings) {
    return new InstalledCoreService(context, settings);
  }
}
