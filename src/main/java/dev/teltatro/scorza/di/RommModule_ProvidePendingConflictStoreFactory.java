/*
 * Supplies a PendingConflictStore by pulling the TeltatroDatabase from its provider when asked and
 * handing it to RommModule.providePendingConflictStore, with a null check on the result.
 */
package dev.teltatro.scorza.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

import dev.teltatro.scorza.db.TeltatroDatabase;
import dev.teltatro.scorza.romm.sync.PendingConflictStore;

public final class RommModule_ProvidePendingConflictStoreFactory implements Factory<PendingConflictStore> {
  private final Provider<TeltatroDatabase> dbProvider;

  /**
   * Private, so create is the only way to get an instance; the provider is stored but not called.
   */
  private RommModule_ProvidePendingConflictStoreFactory(Provider<TeltatroDatabase> dbProvider) {
    this.dbProvider = dbProvider;
  }

  @Override
  public PendingConflictStore get() {
    // The database is resolved at call time rather than at construction, so building the factory
    // does no database work.
    return providePendingConflictStore(dbProvider.get());
  }

  public static RommModule_ProvidePendingConflictStoreFactory create(
      Provider<TeltatroDatabase> dbProvider) {
    return new RommModule_ProvidePendingConflictStoreFactory(dbProvider);
  }

  public static PendingConflictStore providePendingConflictStore(TeltatroDatabase db) {
    // A null from the module becomes a NullPointerException here rather than a null store.
    return Preconditions.checkNotNullFromProvides(RommModule.INSTANCE.providePendingConflictStore(db));
  }
}
