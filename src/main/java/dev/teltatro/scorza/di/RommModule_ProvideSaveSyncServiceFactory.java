/*
 * Builds a SaveSyncService from fifteen dependencies through
 * RommModule.INSTANCE.provideSaveSyncService. The private constructor stores the providers
 * unresolved, and create is the only public entry. get resolves every provider on each call and
 * hands the instances to the module. Two of the inputs are built by other factories here:
 * SaveBackupManager, which itself needs paths and a LocalSaveResolver, and SaveSyncStatusHolder.
 * The static provideSaveSyncService takes instances that are already built and throws if the
 * module returns null.
 */
package dev.teltatro.scorza.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

import dev.teltatro.scorza.db.RommLinkRepository;
import dev.teltatro.scorza.db.RomsRepository;
import dev.teltatro.scorza.romm.RommClient;
import dev.teltatro.scorza.romm.RommConnectionStore;
import dev.teltatro.scorza.romm.sync.DeviceRegistrar;
import dev.teltatro.scorza.romm.sync.LocalSaveResolver;
import dev.teltatro.scorza.romm.sync.PendingConflictStore;
import dev.teltatro.scorza.romm.sync.RestorePromotionStore;
import dev.teltatro.scorza.romm.sync.RommCacheMatcher;
import dev.teltatro.scorza.romm.sync.SaveBackupManager;
import dev.teltatro.scorza.romm.sync.SaveSyncService;
import dev.teltatro.scorza.romm.sync.SaveSyncStatusHolder;
import dev.teltatro.scorza.romm.sync.SaveSyncStore;
import dev.teltatro.scorza.romm.sync.SyncHistoryStore;
import dev.teltatro.scorza.settings.SettingsRepository;

public final class RommModule_ProvideSaveSyncServiceFactory implements Factory<SaveSyncService> {
  private final Provider<RommClient> clientProvider;

  private final Provider<RommConnectionStore> connStoreProvider;

  private final Provider<SettingsRepository> settingsProvider;

  private final Provider<DeviceRegistrar> registrarProvider;

  /**
   * Holds SaveSyncStore. The connection store has its own field, connStoreProvider, so store and
   * connStore are different types here.
   */
  private final Provider<SaveSyncStore> storeProvider;

  private final Provider<LocalSaveResolver> resolverProvider;

  private final Provider<RommLinkRepository> linksProvider;

  private final Provider<TeltatroPathsProvider> pathsProvider;

  /**
   * This is the SaveBackupManager type that its own factory builds from paths and a
   * LocalSaveResolver. This factory also asks for a LocalSaveResolver directly through
   * resolverProvider.
   */
  private final Provider<SaveBackupManager> backupManagerProvider;

  private final Provider<SyncHistoryStore> historyProvider;

  private final Provider<PendingConflictStore> pendingConflictsProvider;

  private final Provider<RestorePromotionStore> promotionsProvider;

  /**
   * The SaveSyncStatusHolder type comes from a factory in this package that has no inputs.
   */
  private final Provider<SaveSyncStatusHolder> statusHolderProvider;

  private final Provider<RommCacheMatcher> matcherProvider;

  private final Provider<RomsRepository> romsProvider;

  /**
   * All fifteen parameter types are distinct, so swapping two arguments here, in create or in the
   * module call is a compile error and cannot be a silent mix-up.
   */
  private RommModule_ProvideSaveSyncServiceFactory(Provider<RommClient> clientProvider,
      Provider<RommConnectionStore> connStoreProvider, Provider<SettingsRepository> settingsProvider,
      Provider<DeviceRegistrar> registrarProvider, Provider<SaveSyncStore> storeProvider,
      Provider<LocalSaveResolver> resolverProvider, Provider<RommLinkRepository> linksProvider,
      Provider<TeltatroPathsProvider> pathsProvider, Provider<SaveBackupManager> backupManagerProvider,
      Provider<SyncHistoryStore> historyProvider,
      Provider<PendingConflictStore> pendingConflictsProvider,
      Provider<RestorePromotionStore> promotionsProvider,
      Provider<SaveSyncStatusHolder> statusHolderProvider, Provider<RommCacheMatcher> matcherProvider,
      Provider<RomsRepository> romsProvider) {
    this.clientProvider = clientProvider;
    this.connStoreProvider = connStoreProvider;
    this.settingsProvider = settingsProvider;
    this.registrarProvider = registrarProvider;
    this.storeProvider = storeProvider;
    this.resolverProvider = resolverProvider;
    this.linksProvider = linksProvider;
    this.pathsProvider = pathsProvider;
    this.backupManagerProvider = backupManagerProvider;
    this.historyProvider = historyProvider;
    this.pendingConflictsProvider = pendingConflictsProvider;
    this.promotionsProvider = promotionsProvider;
    this.statusHolderProvider = statusHolderProvider;
    this.matcherProvider = matcherProvider;
    this.romsProvider = romsProvider;
  }

  @Override
  public SaveSyncService get() {
    // Providers are resolved in the order client, connStore, settings, registrar, store, resolver,
    // links, paths, backupManager, history, pendingConflicts, promotions, statusHolder, matcher,
    // roms. If, for example, the backupManager provider throws, the six after it are never asked
    // and the service is not built. Nothing is cached, so each call goes through the module again.
    return provideSaveSyncService(clientProvider.get(), connStoreProvider.get(), settingsProvider.get(), registrarProvider.get(), storeProvider.get(), resolverProvider.get(), linksProvider.get(), pathsProvider.get(), backupManagerProvider.get(), historyProvider.get(), pendingConflictsProvider.get(), promotionsProvider.get(), statusHolderProvider.get(), matcherProvider.get(), romsProvider.get());
  }

  /**
   * Passes the providers unchecked to the private constructor in the same order.
   */
  public static RommModule_ProvideSaveSyncServiceFactory create(
      Provider<RommClient> clientProvider, Provider<RommConnectionStore> connStoreProvider,
      Provider<SettingsRepository> settingsProvider, Provider<DeviceRegistrar> registrarProvider,
      Provider<SaveSyncStore> storeProvider, Provider<LocalSaveResolver> resolverProvider,
      Provider<RommLinkRepository> linksProvider, Provider<TeltatroPathsProvider> pathsProvider,
      Provider<SaveBackupManager> backupManagerProvider, Provider<SyncHistoryStore> historyProvider,
      Provider<PendingConflictStore> pendingConflictsProvider,
      Provider<RestorePromotionStore> promotionsProvider,
      Provider<SaveSyncStatusHolder> statusHolderProvider, Provider<RommCacheMatcher> matcherProvider,
      Provider<RomsRepository> romsProvider) {
    return new RommModule_ProvideSaveSyncServiceFactory(clientProvider, connStoreProvider, settingsProvider, registrarProvider, storeProvider, resolverProvider, linksProvider, pathsProvider, backupManagerProvider, historyProvider, pendingConflictsProvider, promotionsProvider, statusHolderProvider, matcherProvider, romsProvider);
  }

  public static SaveSyncService provideSaveSyncService(RommClient client,
      RommConnectionStore connStore, SettingsRepository settings, DeviceRegistrar registrar,
      SaveSyncStore store, LocalSaveResolver resolver, RommLinkRepository links,
      TeltatroPathsProvider paths, SaveBackupManager backupManager, SyncHistoryStore history,
      PendingConflictStore pendingConflicts, RestorePromotionStore promotions,
      SaveSyncStatusHolder statusHolder, RommCacheMatcher matcher, RomsRepository roms) {
    // Null from the module raises NullPointerException, so a call either returns a service or
    // fails here.
    return Preconditions.checkNotNullFromProvides(RommModule.INSTANCE.provideSaveSyncService(client, connStore, settings, registrar, store, resolver, links, paths, backupManager, history, pendingConflicts, promotions, statusHolder, matcher, roms));
  }
}
