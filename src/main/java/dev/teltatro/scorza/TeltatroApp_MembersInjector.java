/*
 * Sets the AppFonts member on an application instance, taking the value from a provider at
 * injection time.
 */
package dev.teltatro.scorza;

import dagger.MembersInjector;
import dagger.internal.Provider;

import dev.teltatro.scorza.di.AppFonts;

public final class TeltatroApp_MembersInjector implements MembersInjector<TeltatroApp> {
  private final Provider<AppFonts> appFontsProvider;

  private TeltatroApp_MembersInjector(Provider<AppFonts> appFontsProvider) {
    this.appFontsProvider = appFontsProvider;
  }

  public static MembersInjector<TeltatroApp> create(Provider<AppFonts> appFontsProvider) {
    return new TeltatroApp_MembersInjector(appFontsProvider);
  }

  @Override
  public void injectMembers(TeltatroApp instance) {
    // The provider is called anew on each injection; whether the same AppFonts comes back depends
    // on how that binding is scoped.
    injectAppFonts(instance, appFontsProvider.get());
  }

  public static void injectAppFonts(TeltatroApp instance, AppFonts appFonts) {
    instance.appFonts = appFonts;
  }
}
