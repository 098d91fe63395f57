/*
 * Wires the RomM server integration as process-wide singletons. RommHttp is built from the
 * connection store, and RommClient sits on top of it. The save sync parts (device registrar, local
 * save resolver, backup manager, three stores over the app database, status holder and cache
 * matcher) all feed SaveSyncService, which SlotManager and SyncScheduler then consume. A separate
 * chain covers the library cache (RommDatabase, RommLibrary, the slug and platform maps and the
 * sync coordinator) and the art and ROM downloads. Everything that works in the background
 * receives the shared @IoScope scope.
 */
package dev.teltatro.scorza.di

import android.content.Context
import coil.ImageLoader
import coil.disk.DiskCache
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.android.qualifiers.ApplicationContext
import dagger.hilt.components.SingletonComponent
import dev.teltatro.scorza.config.PlatformConfig
import dev.teltatro.scorza.db.RommLinkRepository
import dev.teltatro.scorza.db.RomsRepository
import dev.teltatro.scorza.db.ScanScheduler
import dev.teltatro.scorza.romm.PlatformMap
import dev.teltatro.scorza.romm.RommClient
import dev.teltatro.scorza.romm.RommConnectionStore
import dev.teltatro.scorza.romm.RommDevicePairing
import dev.teltatro.scorza.romm.RommHttp
import dev.teltatro.scorza.romm.RommLibrary
import dev.teltatro.scorza.romm.RommSlugMap
import dev.teltatro.scorza.romm.art.RommArtDownloader
import dev.teltatro.scorza.romm.art.RommArtFetcher
import dev.teltatro.scorza.romm.cache.RommDatabase
import dev.teltatro.scorza.romm.cache.RommSyncCoordinator
import dev.teltatro.scorza.romm.download.RommDownloader
import dev.teltatro.scorza.db.TeltatroDatabase
import dev.teltatro.scorza.romm.sync.DeviceRegistrar
import dev.teltatro.scorza.romm.sync.LocalSaveResolver
import dev.teltatro.scorza.romm.sync.PendingConflictStore
import dev.teltatro.scorza.romm.sync.RestorePromotionStore
import dev.teltatro.scorza.romm.sync.RommCacheMatcher
import dev.teltatro.scorza.romm.sync.SaveBackupManager
import dev.teltatro.scorza.romm.sync.SaveSyncService
import dev.teltatro.scorza.romm.sync.SaveSyncStatusHolder
import dev.teltatro.scorza.romm.sync.SaveSyncStore
import dev.teltatro.scorza.romm.sync.SlotManager
import dev.teltatro.scorza.romm.sync.SyncHistoryStore
import dev.teltatro.scorza.romm.sync.SyncScheduler
import dev.teltatro.scorza.settings.SettingsRepository
import dev.teltatro.scorza.ui.viewmodel.RommBrowseViewModel
import dev.teltatro.scorza.util.ArtworkLookup
import kotlinx.coroutines.CoroutineScope
import java.io.File
import javax.inject.Singleton

@Module
@InstallIn(SingletonComponent::class)
object RommModule {
    /**
     * The one HTTP layer, built from the connection store. The client, the sync scheduler, both
     * downloaders and the image loader all receive this same instance.
     */
    @Provides
    @Singleton
    fun provideRommHttp(rommStore: RommConnectionStore): RommHttp = RommHttp(rommStore)

    /**
     * The client gets both the connection store and the shared HTTP layer, rather than a second
     * HTTP instance of its own.
     */
    @Provides
    @Singleton
    fun provideRommClient(rommStore: RommConnectionStore, http: RommHttp): RommClient = RommClient(rommStore, http)

    /**
     * The registrar is the one source of this device's registration. Save sync, slot management
     * and pairing all take it from here.
     */
    @Provides
    @Singleton
    fun provideDeviceRegistrar(settings: SettingsRepository, client: RommClient): DeviceRegistrar =
        DeviceRegistrar(settings, client)

    /**
     * Both the resolver and the backup manager take the paths provider. That provider reads the
     * storage root from settings on every access, so a root chosen after startup still applies.
     */
    @Provides
    @Singleton
    fun provideLocalSaveResolver(paths: TeltatroPathsProvider): LocalSaveResolver = LocalSaveResolver(paths)

    /**
     * The backup manager is handed the same LocalSaveResolver singleton, so it finds local saves
     * the way the sync service does.
     */
    @Provides
    @Singleton
    fun provideSaveBackupManager(paths: TeltatroPathsProvider, resolver: LocalSaveResolver): SaveBackupManager =
        SaveBackupManager(paths, resolver)

    /**
     * This store and the next two sit on the app's own TeltatroDatabase, not on the RomM cache
     * database.
     */
    @Provides
    @Singleton
    fun provideSyncHistoryStore(db: TeltatroDatabase): SyncHistoryStore = SyncHistoryStore(db)

    @Provides
    @Singleton
    fun providePendingConflictStore(db: TeltatroDatabase): PendingConflictStore = PendingConflictStore(db)

    @Provides
    @Singleton
    fun provideRestorePromotionStore(db: TeltatroDatabase): RestorePromotionStore = RestorePromotionStore(db)

    /**
     * A single status holder. SaveSyncService and SyncScheduler both receive this instance, so
     * status one of them sets is what the other reads.
     */
    @Provides
    @Singleton
    fun provideSaveSyncStatusHolder(): SaveSyncStatusHolder = SaveSyncStatusHolder()

    /**
     * The matcher reads the RomM cache database (RommDatabase), unlike the stores above, which use
     * TeltatroDatabase.
     */
    @Provides
    @Singleton
    fun provideRommCacheMatcher(cache: RommDatabase): RommCacheMatcher = RommCacheMatcher(cache)

    /**
     * The centre of save sync, built from the client, the stores, the resolver, the backup
     * manager, the matcher and the ROM repository. SlotManager and SyncScheduler below depend on
     * it. Giving it either of them as a constructor dependency would form a cycle, which Dagger
     * rejects.
     */
    @Provides
    @Singleton
    fun provideSaveSyncService(
        client: RommClient,
        rommStore: RommConnectionStore,
        settings: SettingsRepository,
        registrar: DeviceRegistrar,
        store: SaveSyncStore,
        resolver: LocalSaveResolver,
        links: RommLinkRepository,
        paths: TeltatroPathsProvider,
        backupManager: SaveBackupManager,
        history: SyncHistoryStore,
        pendingConflicts: PendingConflictStore,
        promotions: RestorePromotionStore,
        statusHolder: SaveSyncStatusHolder,
        matcher: RommCacheMatcher,
        roms: RomsRepository,
    ): SaveSyncService = SaveSyncService(
        client, rommStore, settings, registrar, store, resolver, links, paths, backupManager, history,
        pendingConflicts, promotions, statusHolder, matcher, roms,
    )

    /**
     * SlotManager takes SaveSyncService as well as the lower-level pieces that service uses, so
     * both work on the same store, resolver and registrar.
     */
    @Provides
    @Singleton
    fun provideSlotManager(
        client: RommClient,
        store: SaveSyncStore,
        resolver: LocalSaveResolver,
        registrar: DeviceRegistrar,
        paths: TeltatroPathsProvider,
        service: SaveSyncService,
    ): SlotManager = SlotManager(client, store, resolver, registrar, paths, service)

    /**
     * The scheduler takes the shared IO scope to run its work, and the HTTP layer alongside the
     * service and status holder.
     */
    @Provides
    @Singleton
    fun provideSyncScheduler(
        @ApplicationContext context: Context,
        service: SaveSyncService,
        statusHolder: SaveSyncStatusHolder,
        platformConfig: PlatformConfig,
        settings: SettingsRepository,
        paths: TeltatroPathsProvider,
        @IoScope ioScope: CoroutineScope,
        http: RommHttp,
    ): SyncScheduler = SyncScheduler(context, service, statusHolder, platformConfig, settings, paths, ioScope, http)

    /**
     * The cache database takes the paths provider instead of a fixed path, so it follows the root
     * held in settings when the provider is read.
     */
    @Provides
    @Singleton
    fun provideRommDatabase(paths: TeltatroPathsProvider): RommDatabase = RommDatabase(paths)

    /**
     * The library view reads from the same RommDatabase singleton the sync coordinator fills.
     */
    @Provides
    @Singleton
    fun provideRommLibrary(db: RommDatabase): RommLibrary = RommLibrary(db)

    /**
     * The slug map is built from the application context alone.
     */
    @Provides
    @Singleton
    fun provideRommSlugMap(@ApplicationContext context: Context): RommSlugMap = RommSlugMap(context)

    /**
     * PlatformMap pairs the slug map with PlatformConfig. RommSyncCoordinator is the one provider
     * here that takes it.
     */
    @Provides
    @Singleton
    fun providePlatformMap(slugMap: RommSlugMap, platformConfig: PlatformConfig): PlatformMap =
        PlatformMap(slugMap, platformConfig)

    /**
     * The coordinator writes into the same RommDatabase that RommLibrary and the browse view model
     * read.
     */
    @Provides
    @Singleton
    fun provideRommSyncCoordinator(
        client: RommClient,
        platformMap: PlatformMap,
        db: RommDatabase,
        rommStore: RommConnectionStore,
        @ApplicationContext context: Context,
    ): RommSyncCoordinator = RommSyncCoordinator(client, platformMap, db, rommStore, context)

    /**
     * One art downloader, shared by the art fetcher and the ROM downloader.
     */
    @Provides
    @Singleton
    fun provideRommArtDownloader(http: RommHttp, paths: TeltatroPathsProvider): RommArtDownloader =
        RommArtDownloader(http, paths)

    /**
     * The fetcher runs on the shared IO scope. It reads local ROMs and links next to the RomM
     * cache and takes the art downloader above.
     */
    @Provides
    @Singleton
    fun provideRommArtFetcher(
        roms: RomsRepository,
        artworkLookup: ArtworkLookup,
        db: RommDatabase,
        links: RommLinkRepository,
        rommStore: RommConnectionStore,
        artDownloader: RommArtDownloader,
        paths: TeltatroPathsProvider,
        settings: SettingsRepository,
        @IoScope ioScope: CoroutineScope,
    ): RommArtFetcher = RommArtFetcher(roms, artworkLookup, db, links, rommStore, artDownloader, paths, settings, ioScope)

    /**
     * The ROM downloader takes the ScanScheduler along with the client, the HTTP layer and the art
     * downloader, and runs on the shared IO scope.
     */
    @Provides
    @Singleton
    fun provideRommDownloader(
        client: RommClient,
        links: RommLinkRepository,
        artwork: ArtworkLookup,
        artDownloader: RommArtDownloader,
        scanScheduler: ScanScheduler,
        rommStore: RommConnectionStore,
        http: RommHttp,
        paths: TeltatroPathsProvider,
        settings: SettingsRepository,
        @IoScope ioScope: CoroutineScope,
    ): RommDownloader =
        RommDownloader(client, links, artwork, artDownloader, scanScheduler, rommStore, http, paths, settings, ioScope)

    /**
     * The browse view model is provided as an app-wide singleton rather than through a view-model
     * factory. Every injection point, DialogInputHandler among them, therefore shares one instance
     * whose state outlives any single activity.
     */
    @Provides
    @Singleton
    fun provideRommBrowseViewModel(
        library: RommLibrary,
        syncCoordinator: RommSyncCoordinator,
        db: RommDatabase,
        romsRepository: RomsRepository,
        linkRepository: RommLinkRepository,
        settings: SettingsRepository,
        client: RommClient,
        paths: TeltatroPathsProvider,
        rommStore: RommConnectionStore,
    ): RommBrowseViewModel = RommBrowseViewModel(
        library, syncCoordinator, db, romsRepository, linkRepository, settings, client, paths, rommStore,
    )

    /** Loads server art through the RomM HTTP client (so it carries the token), cached under data/. */
    @Provides
    @Singleton
    fun provideRommImageLoader(
        @ApplicationContext context: Context,
        http: RommHttp,
        paths: TeltatroPathsProvider,
    ): ImageLoader = ImageLoader.Builder(context)
        .okHttpClient(http.client)
        .diskCache { DiskCache.Builder().directory(File(paths.paths.dataDir, "romm_art_cache")).build() }
        .build()

    /**
     * Pairing runs on the shared IO scope and uses the same registrar as save sync.
     */
    @Provides
    @Singleton
    fun provideRommDevicePairing(
        client: RommClient,
        rommStore: RommConnectionStore,
        settings: SettingsRepository,
        registrar: DeviceRegistrar,
        @ApplicationContext context: Context,
        @IoScope ioScope: CoroutineScope,
    ): RommDevicePairing = RommDevicePairing(client, rommStore, settings, registrar, context, ioScope)
}
