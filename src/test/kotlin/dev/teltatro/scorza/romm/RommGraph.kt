/*
 * Builds the RomM object graph for tests by calling each module provider function directly, in
 * dependency order, on a TestLibrary rooted at the given folder, and starts a RommServer for it to
 * talk to. Each test owns one instance: connect brings it to a paired state, and close stops the
 * server and the library. Two top-level helpers bound waits at ten seconds. await suspends on a
 * Flow's first matching value, and waitFor polls a plain condition every 20 ms.
 */
package dev.teltatro.scorza.romm

import dev.teltatro.scorza.db.TestLibrary
import dev.teltatro.scorza.di.CoroutineModule_ProvideIoScopeFactory
import dev.teltatro.scorza.di.DatabaseModule_ProvideRommLinkRepositoryFactory
import dev.teltatro.scorza.di.RommModule_ProvideDeviceRegistrarFactory
import dev.teltatro.scorza.di.RommModule_ProvidePlatformMapFactory
import dev.teltatro.scorza.di.RommModule_ProvideRommArtDownloaderFactory
import dev.teltatro.scorza.di.RommModule_ProvideRommArtFetcherFactory
import dev.teltatro.scorza.di.RommModule_ProvideRommBrowseViewModelFactory
import dev.teltatro.scorza.di.RommModule_ProvideRommClientFactory
import dev.teltatro.scorza.di.RommModule_ProvideRommDatabaseFactory
import dev.teltatro.scorza.di.RommModule_ProvideRommDevicePairingFactory
import dev.teltatro.scorza.di.RommModule_ProvideRommDownloaderFactory
import dev.teltatro.scorza.di.RommModule_ProvideRommHttpFactory
import dev.teltatro.scorza.di.RommModule_ProvideRommLibraryFactory
import dev.teltatro.scorza.di.RommModule_ProvideRommSlugMapFactory
import dev.teltatro.scorza.di.RommModule_ProvideRommSyncCoordinatorFactory
import dev.teltatro.stubs.romm.RommServer
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import java.io.File

/**
 * The RomM classes joined as the Dagger component joins them, on a storage root made by the test,
 * with a stand-in RomM server started for the test.
 */
class RommGraph(root: File) {
    val lib = TestLibrary(root)
    /**
     * The server starts as soon as the graph is constructed, so every graph must be closed to stop
     * it.
     */
    val server: RommServer = RommServer().start()
    /**
     * The connection store holds the host, base URL and token. The http wrapper, client, pairing,
     * sync and fetchers are all given this one store, so they see what connect writes.
     */
    val store = RommConnectionStore_Factory.newInstance(lib.context)
    val http = RommModule_ProvideRommHttpFactory.provideRommHttp(store)
    val client = RommModule_ProvideRommClientFactory.provideRommClient(store, http)
    val registrar = RommModule_ProvideDeviceRegistrarFactory.provideDeviceRegistrar(lib.settings, client)
    /**
     * One IO scope is shared by pairing, the art fetcher and the downloader, and SyncGraph passes
     * the same scope to its scheduler.
     */
    val ioScope = CoroutineModule_ProvideIoScopeFactory.provideIoScope()
    val pairing = RommModule_ProvideRommDevicePairingFactory.provideRommDevicePairing(client, store, lib.settings, registrar, lib.context, ioScope)
    val cache = RommModule_ProvideRommDatabaseFactory.provideRommDatabase(lib.paths)
    val library = RommModule_ProvideRommLibraryFactory.provideRommLibrary(cache)
    /**
     * The platform map combines the RomM slug map from the app context with the library's platform
     * config. Sync is given it to tie server platforms to local tags.
     */
    val platformMap = RommModule_ProvidePlatformMapFactory.providePlatformMap(
        RommModule_ProvideRommSlugMapFactory.provideRommSlugMap(lib.context), lib.platformConfig,
    )
    val sync = RommModule_ProvideRommSyncCoordinatorFactory.provideRommSyncCoordinator(client, platformMap, cache, store, lib.context)
    val links = DatabaseModule_ProvideRommLinkRepositoryFactory.provideRommLinkRepository(lib.db, lib.paths)
    val artDownloader = RommModule_ProvideRommArtDownloaderFactory.provideRommArtDownloader(http, lib.paths)
    val artFetcher = RommModule_ProvideRommArtFetcherFactory.provideRommArtFetcher(
        lib.roms, lib.artwork, cache, links, store, artDownloader, lib.paths, lib.settings, ioScope,
    )
    val downloader = RommModule_ProvideRommDownloaderFactory.provideRommDownloader(
        client, links, lib.artwork, artDownloader, lib.scheduler, store, http, lib.paths, lib.settings, ioScope,
    )
    val browse = RommModule_ProvideRommBrowseViewModelFactory.provideRommBrowseViewModel(
        library, sync, cache, lib.roms, links, lib.settings, client, lib.paths, store,
    )

    /** What a user does first: types the server's host, then pairs with a code the server shows. */
    fun connect() = runBlocking {
        // resolveBaseUrl also stores the base URL, so it must run before exchangeCode, which talks
        // to that URL and saves the returned token.
        store.host = server.host()
        client.resolveBaseUrl(store.host)
        // The server has to know the code before the client offers it, and the same string is then
        // exchanged.
        server.pairingCode("CODE-1")
        client.exchangeCode("CODE-1")
    }

    /**
     * Stops the server first, then closes the test library.
     */
    fun close() {
        server.stop()
        lib.close()
    }
}

/**
 * Suspends on the flow until a value satisfies condition, or throws a timeout cancellation after
 * 10 000 ms. On a StateFlow that already holds a matching value, it returns at once.
 */
fun <T> Flow<T>.await(condition: (T) -> Boolean): T = runBlocking { withTimeout(10_000) { first(condition) } }

/**
 * Polls condition every 20 ms and throws IllegalStateException with "Timed out" once 10 s pass
 * without it holding. The condition is checked before the deadline, so one that is already true
 * returns without sleeping.
 */
fun waitFor(condition: () -> Boolean) {
    val end = System.currentTimeMillis() + 10_000
    while (!condition()) {
        check(System.currentTimeMillis() < end) { "Timed out" }
        Thread.sleep(20)
    }
}
