/*
 * Builds the save sync object graph for tests on top of a RommGraph. Each module provider is
 * called in dependency order, so the service, slot manager and scheduler share the same stores,
 * resolver, status holder and client. Tests call its helpers in order: connect turns sync on and
 * pairs, game puts a SNES game on the server and into the scanned library, and save returns that
 * game's local save file.
 */
package dev.teltatro.scorza.romm.sync

import dev.teltatro.scorza.di.DatabaseModule_ProvideSaveSyncStoreFactory
import dev.teltatro.scorza.di.RommModule_ProvideLocalSaveResolverFactory
import dev.teltatro.scorza.di.RommModule_ProvidePendingConflictStoreFactory
import dev.teltatro.scorza.di.RommModule_ProvideRestorePromotionStoreFactory
import dev.teltatro.scorza.di.RommModule_ProvideRommCacheMatcherFactory
import dev.teltatro.scorza.di.RommModule_ProvideSaveBackupManagerFactory
import dev.teltatro.scorza.di.RommModule_ProvideSaveSyncServiceFactory
import dev.teltatro.scorza.di.RommModule_ProvideSaveSyncStatusHolderFactory
import dev.teltatro.scorza.di.RommModule_ProvideSlotManagerFactory
import dev.teltatro.scorza.di.RommModule_ProvideSyncHistoryStoreFactory
import dev.teltatro.scorza.di.RommModule_ProvideSyncSchedulerFactory
import dev.teltatro.scorza.romm.RommGraph
import dev.teltatro.stubs.romm.RommServer
import java.io.File

/** The save sync classes joined as the Dagger component joins them, over [RommGraph]. */
class SyncGraph(root: File) {
    val romm = RommGraph(root)
    val lib = romm.lib
    val server = romm.server
    val resolver = RommModule_ProvideLocalSaveResolverFactory.provideLocalSaveResolver(lib.paths)
    val store = DatabaseModule_ProvideSaveSyncStoreFactory.provideSaveSyncStore(lib.db)
    val backups = RommModule_ProvideSaveBackupManagerFactory.provideSaveBackupManager(lib.paths, resolver)
    val history = RommModule_ProvideSyncHistoryStoreFactory.provideSyncHistoryStore(lib.db)
    val pending = RommModule_ProvidePendingConflictStoreFactory.providePendingConflictStore(lib.db)
    val promotions = RommModule_ProvideRestorePromotionStoreFactory.provideRestorePromotionStore(lib.db)
    /**
     * One status holder is shared by the service and the scheduler, so tests read every sync
     * outcome from it.
     */
    val status = RommModule_ProvideSaveSyncStatusHolderFactory.provideSaveSyncStatusHolder()
    val matcher = RommModule_ProvideRommCacheMatcherFactory.provideRommCacheMatcher(romm.cache)
    val service = RommModule_ProvideSaveSyncServiceFactory.provideSaveSyncService(
        romm.client, romm.store, lib.settings, romm.registrar, store, resolver, romm.links, lib.paths, backups, history,
        pending, promotions, status, matcher, lib.roms,
    )
    /**
     * The slot manager is given the service itself, along with the same save store, resolver and
     * registrar.
     */
    val slots = RommModule_ProvideSlotManagerFactory.provideSlotManager(romm.client, store, resolver, romm.registrar, lib.paths, service)
    val scheduler = RommModule_ProvideSyncSchedulerFactory.provideSyncScheduler(
        lib.context, service, status, lib.platformConfig, lib.settings, lib.paths, romm.ioScope, romm.http,
    )
    /**
     * Lazy, so the SNES platform is added to the server only once, on the first call to game.
     */
    private val snes by lazy { server.platform("snes", "Super Nintendo") }

    /** Save sync switched on, with a server paired by code (so this device is not registered yet). */
    fun connect() {
        // Save sync is switched on first, since with it off the scheduler reports DISABLED.
        lib.settings.rommSaveSync = true
        romm.connect()
    }

    /** A SNES game on the server and in the library; [linked] as a download from the server links it. */
    fun game(name: String, linked: Boolean = true): RommServer.Game {
        // Each game gets a one-byte ROM on the server and a local file named with the game name
        // plus (USA).sfc.
        val served = server.game(snes, name, "$name (USA).sfc", byteArrayOf(1))
        val rom = lib.file("Roms/SNES/$name (USA).sfc")
        // Linking ties the server game id to the local ROM. Unlinked games are left for the cache
        // matcher to find.
        if (linked) romm.links.link(served.id, "SNES", rom)
        // Rescanning SNES makes the library's ROM list include the new file.
        lib.scheduler.scanPlatform("SNES")
        return served
    }

    /**
     * The save sits under Saves/SNES with the ROM's base name and an .srm extension. Its folder is
     * created so tests can write to it at once.
     */
    fun save(name: String) = File(lib.root, "Saves/SNES/$name (USA).srm").apply { parentFile!!.mkdirs() }

    fun close() = romm.close()
}
