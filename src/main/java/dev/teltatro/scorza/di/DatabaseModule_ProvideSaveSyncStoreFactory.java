/*
 * Supplies a SaveSyncStore, from the romm.sync package, by resolving the database from dbProvider
 * and passing it to DatabaseModule.INSTANCE.provideSaveSyncStore.
 */
package dev.teltatro.scorza.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

import dev.teltatro.scorza.db.TeltatroDatabase;
import dev.teltatro.scorza.romm.sync.SaveSyncStore;

public final class DatabaseModule_ProvideSaveSyncStoreFactory implements Factory<SaveSyncStore> {
  private final Provider<TeltatroDatabase> dbProvider;

  private DatabaseModule_ProvideSaveSyncStoreFactory(Provider<TeltatroDatabase> dbProvider) {
    this.dbProvider = dbProvider;
  }

  @Override
  public SaveSyncStore get() {
    // No store is held here. Whether repeated calls share one store depends on dbProvider and the
    // module method.
    return provideSaveSyncStore(dbProvider.get());
  }

  public static DatabaseModule_ProvideSaveSyncStoreFactory create(
      Provider<TeltatroDatabase> dbProvider) {
    return new DatabaseModule_ProvideSaveSyncStoreFactory(dbProvider);
  }

  public static SaveSyncStore provideSaveSyncStore(TeltatroDatabase db) {
    return Preconditions.checkNotNullFromProvides(DatabaseModule.INSTANCE.provideSaveSyncStore(db));
  }
}
