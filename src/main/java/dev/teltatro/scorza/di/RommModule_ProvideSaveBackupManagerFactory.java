/*
 * Builds a SaveBackupManager from a TeltatroPathsProvider and a LocalSaveResolver through
 * RommModule.INSTANCE.provideSaveBackupManager. get resolves paths before resolver and then
 * delegates, and the static method serves callers that already hold both. The SaveSyncService
 * factory takes the SaveBackupManager built here as one of its inputs.
 */
package dev.teltatro.scorza.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

import dev.teltatro.scorza.romm.sync.LocalSaveResolver;
import dev.teltatro.scorza.romm.sync.SaveBackupManager;

public final class RommModule_ProvideSaveBackupManagerFactory implements Factory<SaveBackupManager> {
  private final Provider<TeltatroPathsProvider> pathsProvider;

  private final Provider<LocalSaveResolver> resolverProvider;

  private RommModule_ProvideSaveBackupManagerFactory(Provider<TeltatroPathsProvider> pathsProvider,
      Provider<LocalSaveResolver> resolverProvider) {
    this.pathsProvider = pathsProvider;
    this.resolverProvider = resolverProvider;
  }

  @Override
  public SaveBackupManager get() {
    // Each call resolves both providers and runs the module method again. The factory does not
    // keep a built manager.
    return provideSaveBackupManager(pathsProvider.get(), resolverProvider.get());
  }

  public static RommModule_ProvideSaveBackupManagerFactory create(
      Provider<TeltatroPathsProvider> pathsProvider, Provider<LocalSaveResolver> resolverProvider) {
    return new RommModule_ProvideSaveBackupManagerFactory(pathsProvider, resolverProvider);
  }

  public static SaveBackupManager provideSaveBackupManager(TeltatroPathsProvider paths,
      LocalSaveResolver resolver) {
    // Throws NullPointerException when the module returns null.
    return Preconditions.checkNotNullFromProvides(RommModule.INSTANCE.provideSaveBackupManager(paths, resolver));
  }
}
