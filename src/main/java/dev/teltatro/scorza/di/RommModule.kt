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
import dev.teltatro.scorza.romm.sync.DeviceRegistrar
import dev.teltatro.scorza.settings.SettingsRepository
import dev.teltatro.scorza.ui.viewmodel.RommBrowseViewModel
import dev.teltatro.scorza.util.ArtworkLookup
import kotlinx.coroutines.CoroutineScope
import java.io.File
import javax.inject.Singleton

@Module
@InstallIn(SingletonComponent::class)
object RommModule {
    @Provides
    @Singleton
    fun provideRommHttp(store: RommConnectionStore): RommHttp = RommHttp(store)

    @Provides
    @Singleton
    fun provideRommClient(store: RommConnectionStore, http: RommHttp): RommClient = RommClient(store, http)

    @Provides
    @Singleton
    fun provideDeviceRegistrar(settings: SettingsRepository, client: RommClient): DeviceRegistrar =
        DeviceRegistrar(settings, client)

    @Provides
    @Singleton
    fun provideRommDatabase(paths: TeltatroPathsProvider): RommDatabase = RommDatabase(paths)

    @Provides
    @Singleton
    fun provideRommLibrary(db: RommDatabase): RommLibrary = RommLibrary(db)

    @Provides
    @Singleton
    fun provideRommSlugMap(@ApplicationContext context: Context): RommSlugMap = RommSlugMap(context)

    @Provides
    @Singleton
    fun providePlatformMap(slugMap: RommSlugMap, platformConfig: PlatformConfig): PlatformMap =
        PlatformMap(slugMap, platformConfig)

    @Provides
    @Singleton
    fun provideRommSyncCoordinator(
        client: RommClient,
        platformMap: PlatformMap,
        db: RommDatabase,
        rommStore: RommConnectionStore,
        @ApplicationContext context: Context,
    ): RommSyncCoordinator = RommSyncCoordinator(client, platformMap, db, rommStore, context)

    @Provides
    @Singleton
    fun provideRommArtDownloader(http: RommHttp, paths: TeltatroPathsProvider): RommArtDownloader =
        RommArtDownloader(http, paths)

    @Provides
    @Singleton
    fun provideRommArtFetcher(
        roms: RomsRepository,
        artworkLookup: ArtworkLookup,
        db: RommDatabase,
        links: RommLinkRepository,
        store: RommConnectionStore,
        artDownloader: RommArtDownloader,
        paths: TeltatroPathsProvider,
        settings: SettingsRepository,
        @IoScope ioScope: CoroutineScope,
    ): RommArtFetcher = RommArtFetcher(roms, artworkLookup, db, links, store, artDownloader, paths, settings, ioScope)

    @Provides
    @Singleton
    fun provideRommDownloader(
        client: RommClient,
        links: RommLinkRepository,
        artwork: ArtworkLookup,
        artDownloader: RommArtDownloader,
        scanScheduler: ScanScheduler,
        store: RommConnectionStore,
        http: RommHttp,
        paths: TeltatroPathsProvider,
        settings: SettingsRepository,
        @IoScope ioScope: CoroutineScope,
    ): RommDownloader =
        RommDownloader(client, links, artwork, artDownloader, scanScheduler, store, http, paths, settings, ioScope)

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

    @Provides
    @Singleton
    fun provideRommDevicePairing(
        client: RommClient,
        store: RommConnectionStore,
        settings: SettingsRepository,
        registrar: DeviceRegistrar,
        @ApplicationContext context: Context,
        @IoScope ioScope: CoroutineScope,
    ): RommDevicePairing = RommDevicePairing(client, store, settings, registrar, context, ioScope)
}
