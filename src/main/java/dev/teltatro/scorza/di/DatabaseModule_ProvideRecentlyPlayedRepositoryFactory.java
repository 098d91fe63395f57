/*
 * Supplies a RecentlyPlayedRepository from the database: create() wraps a database provider, and
 * each get() resolves it and delegates to the static provideRecentlyPlayedRepository.
 */
package dev.teltatro.scorza.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

import dev.teltatro.scorza.db.TeltatroDatabase;
import dev.teltatro.scorza.db.RecentlyPlayedRepository;

public final class DatabaseModule_ProvideRecentlyPlayedRepositoryFactory implements Factory<RecentlyPlayedRepository> {
  private final Provider<TeltatroDatabase> dbProvider;

  /**
   * Private, so instances come only from create(), which keeps every construction path the same.
   */
  private DatabaseModule_ProvideRecentlyPlayedRepositoryFactory(
      Provider<TeltatroDatabase> dbProvider) {
    this.dbProvider = dbProvider;
  }

  @Override
  public RecentlyPlayedRepository get() {
    return provideRecentlyPlayedRepository(dbProvider.get());
  }

  public static DatabaseModule_ProvideRecentlyPlayedRepositoryFactory create(
      Provider<TeltatroDatabase> dbProvider) {
    return new DatabaseModule_ProvideRecentlyPlayedRepositoryFactory(dbProvider);
  }

  public static RecentlyPlayedRepository provideRecentlyPlayedRepository(TeltatroDatabase db) {
    // A null from the module method ends in NullPointerException here instead of being injected.
    return Preconditions.checkNotNullFromProvides(DatabaseModule.INSTANCE.provideRecentlyPlayedRepository(db));
  }
}
