/*
 * Supplies a RestorePromotionStore by resolving the TeltatroDatabase from its provider at request
 * time, passing it to RommModule.provideRestorePromotionStore and refusing a null result.
 */
package dev.teltatro.scorza.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

import dev.teltatro.scorza.db.TeltatroDatabase;
import dev.teltatro.scorza.romm.sync.RestorePromotionStore;

public final class RommModule_ProvideRestorePromotionStoreFactory implements Factory<RestorePromotionStore> {
  private final Provider<TeltatroDatabase> dbProvider;

  /**
   * Stores the provider without calling it, so no database is touched until get runs.
   */
  private RommModule_ProvideRestorePromotionStoreFactory(Provider<TeltatroDatabase> dbProvider) {
    this.dbProvider = dbProvider;
  }

  @Override
  public RestorePromotionStore get() {
    // Nothing is cached, so each call resolves the database again and asks the module for a store.
    return provideRestorePromotionStore(dbProvider.get());
  }

  public static RommModule_ProvideRestorePromotionStoreFactory create(
      Provider<TeltatroDatabase> dbProvider) {
    return new RommModule_ProvideRestorePromotionStoreFactory(dbProvider);
  }

  public static RestorePromotionStore provideRestorePromotionStore(TeltatroDatabase db) {
    // checkNotNullFromProvides turns a null from the module into a NullPointerException.
    return Preconditions.checkNotNullFromProvides(RommModule.INSTANCE.provideRestorePromotionStore(db));
  }
}
