/*
 * Supplies a RomDirectoryWalker built from three inputs: the paths provider, the arcade title
 * lookup and an Android Context. get() resolves the three providers and passes them to the static
 * provideRomDirectoryWalker, which calls DatabaseModule.INSTANCE and rejects a null result.
 */
package dev.teltatro.scorza.di;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

import dev.teltatro.scorza.util.ArcadeTitleLookup;
import dev.teltatro.scorza.util.RomDirectoryWalker;

public final class DatabaseModule_ProvideRomDirectoryWalkerFactory implements Factory<RomDirectoryWalker> {
  /**
   * Each of the three providers is stored unresolved and read only when get() runs, so creating
   * the factory builds none of its dependencies.
   */
  private final Provider<TeltatroPathsProvider> pathsProvider;

  private final Provider<ArcadeTitleLookup> arcadeTitleLookupProvider;

  private final Provider<Context> contextProvider;

  private DatabaseModule_ProvideRomDirectoryWalkerFactory(
      Provider<TeltatroPathsProvider> pathsProvider,
      Provider<ArcadeTitleLookup> arcadeTitleLookupProvider, Provider<Context> contextProvider) {
    this.pathsProvider = pathsProvider;
    this.arcadeTitleLookupProvider = arcadeTitleLookupProvider;
    this.contextProvider = contextProvider;
  }

  @Override
  public RomDirectoryWalker get() {
    // Java evaluates these arguments left to right, so paths are resolved before the title lookup
    // and the Context.
    return provideRomDirectoryWalker(pathsProvider.get(), arcadeTitleLookupProvider.get(), contextProvider.get());
  }

  public static DatabaseModule_ProvideRomDirectoryWalkerFactory create(
      Provider<TeltatroPathsProvider> pathsProvider,
      Provider<ArcadeTitleLookup> arcadeTitleLookupProvider, Provider<Context> contextProvider) {
    return new DatabaseModule_ProvideRomDirectoryWalkerFactory(pathsProvider, arcadeTitleLookupProvider, contextProvider);
  }

  public static RomDirectoryWalker provideRomDirectoryWalker(TeltatroPathsProvider paths,
      ArcadeTitleLookup arcadeTitleLookup, Context context) {
    return Preconditions.checkNotNullFromProvides(DatabaseModule.INSTANCE.provideRomDirectoryWalker(paths, arcadeTitleLookup, context));
  }
}
