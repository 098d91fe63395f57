/*
 * Supplies a GameOverrideStore by passing the database from dbProvider into
 * DatabaseModule.INSTANCE.provideGameOverrideStore; the static method can also be called directly
 * with a database already in hand.
 */
package dev.teltatro.scorza.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

import dev.teltatro.scorza.db.TeltatroDatabase;
import dev.teltatro.scorza.db.GameOverrideStore;

public final class DatabaseModule_ProvideGameOverrideStoreFactory implements Factory<GameOverrideStore> {
  private final Provider<TeltatroDatabase> dbProvider;

  private DatabaseModule_ProvideGameOverrideStoreFactory(Provider<TeltatroDatabase> dbProvider) {
    this.dbProvider = dbProvider;
  }

  @Override
  public GameOverrideStore get() {
    return provideGameOverrideStore(dbProvider.get());
  }

  public static DatabaseModule_ProvideGameOverrideStoreFactory create(
      Provider<TeltatroDatabase> dbProvider) {
    return new DatabaseModule_ProvideGameOverrideStoreFactory(dbProvider);
  }

  public static GameOverrideStore provideGameOverrideStore(TeltatroDatabase db) {
    // checkNotNullFromProvides throws NullPointerException if the module method returns null, so a
    // null store fails here rather than at its first use.
    return Preconditions.checkNotNullFromProvides(DatabaseModule.INSTANCE.provideGameOverrideStore(db));
  }
}
