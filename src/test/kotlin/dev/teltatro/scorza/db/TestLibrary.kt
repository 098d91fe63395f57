/*
 * Builds the library's data layer by hand from the generated Dagger factories, in dependency
 * order. Settings give the paths, the paths open the database and the artwork and arcade lookups,
 * and these feed the walker, scanner and repositories. The scheduler and watcher sit on the
 * scanner and a PlatformConfig. Tests write files with file(), scan through scheduler, and call
 * close() last, which stops background scans before the database closes.
 */
package dev.teltatro.scorza.db

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import dev.teltatro.scorza.R
import dev.teltatro.scorza.config.CoreInfoRepository
import dev.teltatro.scorza.config.PlatformConfig
import dev.teltatro.scorza.di.AppModule_ProvideAtomicRenameFactory
import dev.teltatro.scorza.di.DatabaseModule_ProvideAppsRepositoryFactory
import dev.teltatro.scorza.di.DatabaseModule_ProvideArcadeTitleLookupFactory
import dev.teltatro.scorza.di.DatabaseModule_ProvideArtworkLookupFactory
import dev.teltatro.scorza.di.DatabaseModule_ProvideCollectionsRepositoryFactory
import dev.teltatro.scorza.di.DatabaseModule_ProvideGameOverrideStoreFactory
import dev.teltatro.scorza.di.DatabaseModule_ProvideRecentlyPlayedRepositoryFactory
import dev.teltatro.scorza.di.DatabaseModule_ProvideRomDirectoryWalkerFactory
import dev.teltatro.scorza.di.DatabaseModule_ProvideRomScannerFactory
import dev.teltatro.scorza.di.DatabaseModule_ProvideRomsRepositoryFactory
import dev.teltatro.scorza.di.DatabaseModule_ProvideTeltatroDatabaseFactory
import dev.teltatro.scorza.di.TeltatroPathsProvider_Factory
import dev.teltatro.scorza.scanner.RomDirectoryWatcher_Factory
import dev.teltatro.scorza.settings.SettingsRepository
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.job
import kotlinx.coroutines.runBlocking
import java.io.File

/**
 * The data layer joined as the Dagger component joins it, on a storage root made by the test.
 * PlatformConfig is built as ScanModule builds it (ScanModule waits for LaunchManager).
 */
class TestLibrary(val root: File) {
    val context: Application = ApplicationProvider.getApplicationContext()
    /**
     * The root is set before the paths provider is built from these settings, with a trailing
     * slash as the app stores it.
     */
    val settings = SettingsRepository(context).apply { sdCardRoot = root.path + "/" }
    val paths = TeltatroPathsProvider_Factory.newInstance(settings)
    /**
     * Fields initialise top to bottom, so each provider may only use fields declared above it.
     */
    val db = DatabaseModule_ProvideTeltatroDatabaseFactory.provideTeltatroDatabase(paths)
    val artwork = DatabaseModule_ProvideArtworkLookupFactory.provideArtworkLookup(paths)
    val arcade = DatabaseModule_ProvideArcadeTitleLookupFactory.provideArcadeTitleLookup(paths)
    val walker = DatabaseModule_ProvideRomDirectoryWalkerFactory.provideRomDirectoryWalker(paths, arcade, context)
    val scanner = DatabaseModule_ProvideRomScannerFactory.provideRomScanner(db, walker, artwork)
    val roms = DatabaseModule_ProvideRomsRepositoryFactory.provideRomsRepository(paths, db, artwork)
    val apps = DatabaseModule_ProvideAppsRepositoryFactory.provideAppsRepository(db, artwork)
    val collections = DatabaseModule_ProvideCollectionsRepositoryFactory.provideCollectionsRepository(db)
    val recent = DatabaseModule_ProvideRecentlyPlayedRepositoryFactory.provideRecentlyPlayedRepository(db)
    val overrides = DatabaseModule_ProvideGameOverrideStoreFactory.provideGameOverrideStore(db)
    val atomicRename = AppModule_ProvideAtomicRenameFactory.provideAtomicRename(settings, walker, artwork)
    /**
     * Also callable as a function, so a test can build a second config over the same stored data.
     */
    val platformConfig = platformConfig()
    val scheduler = ScanScheduler_Factory.newInstance(scanner, platformConfig)
    val watcher = RomDirectoryWatcher_Factory.newInstance(scheduler, platformConfig)

    fun platformConfig() = PlatformConfig(
        teltatroRoot = { paths.root },
        assets = context.assets,
        coreInfo = CoreInfoRepository(context.assets, context.filesDir, 1L).apply { load() },
        cores = listOf("snes9x"),
        emptyOverride = context.getString(R.string.value_empty_override),
        needsSetupLabel = context.getString(R.string.value_needs_setup),
    )

    /** Writes a file under the root, making its folders. */
    fun file(relPath: String, text: String = "x"): File =
        File(root, relPath).apply { parentFile!!.mkdirs(); writeText(text) }

    /**
     * Closes the database once the watcher is stopped and the rescans it asked for (on the
     * scheduler's own scope, after their debounce) are ended, so none reaches the closed database.
     */
    fun close() {
        // Stopped first so no new rescan can be queued while the scheduler's scope is drained.
        watcher.stop()
        // Reads the scheduler's private scope field by reflection, since the scheduler does not
        // expose it; renaming that field breaks this line.
        val scans = ScanScheduler::class.java.getDeclaredField("scope").apply { isAccessible = true }.get(scheduler) as CoroutineScope
        // cancelAndJoin waits for each running scan to finish cancelling before db.close() runs.
        runBlocking { scans.coroutineContext.job.children.toList().forEach { it.cancelAndJoin() } }
        db.close()
    }
}
