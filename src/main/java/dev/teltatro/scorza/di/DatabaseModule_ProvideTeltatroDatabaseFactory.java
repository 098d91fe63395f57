/*
 * Dagger factory that obtains the TeltatroDatabase through DatabaseModule.INSTANCE from the paths
 * object. The apps repository factory takes this database as the first of its two inputs.
 */
package dev.teltatro.scorza.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

import dev.teltatro.scorza.db.TeltatroDatabase;

/**
 * Supplies TeltatroDatabase from TeltatroPathsProvider. Each get() calls the module method again.
 */
public final class DatabaseModule_ProvideTeltatroDatabaseFactory implements Factory<TeltatroDatabase> {
  /**
   * This is a Provider, so the paths object is looked up afresh on each get() rather than fixed at
   * create() time.
   */
  private final Provider<TeltatroPathsProvider> pathsProvider;

  private DatabaseModule_ProvideTeltatroDatabaseFactory(
      Provider<TeltatroPathsProvider> pathsProvider) {
    this.pathsProvider = pathsProvider;
  }

  @Override
  public TeltatroDatabase get() {
    return provideTeltatroDatabase(pathsProvider.get());
  }

  public static DatabaseModule_ProvideTeltatroDatabaseFactory create(
      Provider<TeltatroPathsProvider> pathsProvider) {
    return new DatabaseModule_ProvideTeltatroDatabaseFactory(pathsProvider);
  }

  public static TeltatroDatabase provideTeltatroDatabase(TeltatroPathsProvider paths) {
    // A null database from the module raises a NullPointerException.
    return Preconditions.checkNotNullFromProvides(DatabaseModule.INSTANCE.provideTeltatroDatabase(paths));
  }
}
