/*
 * Dagger factory that hands AtomicRename creation to AppModule.INSTANCE, giving it settings, a ROM
 * directory walker and an artwork lookup. create() stores the three providers, and each get()
 * resolves them in that order, settings then walker then artwork, before passing the values to
 * provideAtomicRename. The static provideAtomicRename runs the same construction for callers that
 * already hold the three values.
 */
package dev.teltatro.scorza.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

import dev.teltatro.scorza.settings.SettingsRepository;
import dev.teltatro.scorza.util.ArtworkLookup;
import dev.teltatro.scorza.util.AtomicRename;
import dev.teltatro.scorza.util.RomDirectoryWalker;

public final class AppModule_ProvideAtomicRenameFactory implements Factory<AtomicRename> {
  private final Provider<SettingsRepository> settingsProvider;

  private final Provider<RomDirectoryWalker> walkerProvider;

  private final Provider<ArtworkLookup> artworkProvider;

  private AppModule_ProvideAtomicRenameFactory(Provider<SettingsRepository> settingsProvider,
      Provider<RomDirectoryWalker> walkerProvider, Provider<ArtworkLookup> artworkProvider) {
    this.settingsProvider = settingsProvider;
    this.walkerProvider = walkerProvider;
    this.artworkProvider = artworkProvider;
  }

  @Override
  public AtomicRename get() {
    return provideAtomicRename(settingsProvider.get(), walkerProvider.get(), artworkProvider.get());
  }

  public static AppModule_ProvideAtomicRenameFactory create(
      Provider<SettingsRepository> settingsProvider, Provider<RomDirectoryWalker> walkerProvider,
      Provider<ArtworkLookup> artworkProvider) {
    return new AppModule_ProvideAtomicRenameFactory(settingsProvider, walkerProvider, artworkProvider);
  }

  public static AtomicRename provideAtomicRename(SettingsRepository settings,
      RomDirectoryWalker walker, ArtworkLookup lookup) {
    // A null from the module method becomes a NullPointerException here rather than being
    // returned, so a faulty provides method fails when it is injected and not later, when it is
    // first used.
    return Preconditions.checkNotNullFromProvides(AppModule.INSTANCE.provideAtomicRename(settings, walker, lookup));
  }
}
