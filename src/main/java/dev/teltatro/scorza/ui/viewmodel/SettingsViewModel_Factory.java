/*
 * Builds SettingsViewModel objects for Dagger from providers of SettingsRepository, AppFonts,
 * Context and RommConnectionStore. create stores the providers, and get reads each once, in that
 * order, and passes the values to newInstance, which calls the constructor. Every get therefore
 * yields a new SettingsViewModel.
 */
package dev.teltatro.scorza.ui.viewmodel;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Provider;

import dev.teltatro.scorza.di.AppFonts;
import dev.teltatro.scorza.romm.RommConnectionStore;
import dev.teltatro.scorza.settings.SettingsRepository;

public final class SettingsViewModel_Factory implements Factory<SettingsViewModel> {
  private final Provider<SettingsRepository> settingsProvider;

  private final Provider<AppFonts> appFontsProvider;

  private final Provider<Context> contextProvider;

  /**
   * Named after the newInstance parameter rommStore rather than the full type name
   * RommConnectionStore.
   */
  private final Provider<RommConnectionStore> rommStoreProvider;

  private SettingsViewModel_Factory(Provider<SettingsRepository> settingsProvider,
      Provider<AppFonts> appFontsProvider, Provider<Context> contextProvider,
      Provider<RommConnectionStore> rommStoreProvider) {
    this.settingsProvider = settingsProvider;
    this.appFontsProvider = appFontsProvider;
    this.contextProvider = contextProvider;
    this.rommStoreProvider = rommStoreProvider;
  }

  /**
   * If any provider throws, the ones before it in the list have already been read and no view
   * model is returned.
   */
  @Override
  public SettingsViewModel get() {
    return newInstance(settingsProvider.get(), appFontsProvider.get(), contextProvider.get(), rommStoreProvider.get());
  }

  public static SettingsViewModel_Factory create(Provider<SettingsRepository> settingsProvider,
      Provider<AppFonts> appFontsProvider, Provider<Context> contextProvider,
      Provider<RommConnectionStore> rommStoreProvider) {
    return new SettingsViewModel_Factory(settingsProvider, appFontsProvider, contextProvider, rommStoreProvider);
  }

  /**
   * All four parameter types are distinct, so the compiler checks the argument order.
   */
  public static SettingsViewModel newInstance(SettingsRepository settings, AppFonts appFonts,
      Context context, RommConnectionStore rommStore) {
    return new SettingsViewModel(settings, appFonts, context, rommStore);
  }
}
