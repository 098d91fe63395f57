/*
 * Builds a SyncHistoryStore from a TeltatroDatabase through
 * RommModule.INSTANCE.provideSyncHistoryStore. It resolves the database on each get and rejects a
 * null result.
 */
package dev.teltatro.scorza.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

import dev.teltatro.scorza.db.TeltatroDatabase;
import dev.teltatro.scorza.romm.sync.SyncHistoryStore;

/**
 * Supplies SyncHistoryStore on top of TeltatroDatabase, not on the RommDatabase that the library
 * and sync coordinator factories use.
 */
public final class RommModule_ProvideSyncHistoryStoreFactory implements Factory<SyncHistoryStore> {
  private final Provider<TeltatroDatabase> dbProvider;

  private RommModule_ProvideSyncHistoryStoreFactory(Provider<TeltatroDatabase> dbProvider) {
    this.dbProvider = dbProvider;
  }

  @Override
  public SyncHistoryStore get() {
    // The database provider is asked on every call and nothing is kept. The SaveSyncService
    // factory takes the store built here as its history input.
    return provideSyncHistoryStore(dbProvider.get());
  }

  public static RommModule_ProvideSyncHistoryStoreFactory create(
      Provider<TeltatroDatabase> dbProvider) {
    return new RommModule_ProvideSyncHistoryStoreFactory(dbProvider);
  }

  public static SyncHistoryStore provideSyncHistoryStore(TeltatroDatabase db) {
    // Throws NullPointerException when the module returns null, so no null store reaches the sync
    // service.
    return Preconditions.checkNotNullFromProvides(RommModule.INSTANCE.provideSyncHistoryStore(db));
  }
}
