package dev.teltatro.scorza.romm.cache

import android.content.Context
import dev.teltatro.scorza.R
import dev.teltatro.scorza.romm.PlatformMap
import dev.teltatro.scorza.romm.RommClient
import dev.teltatro.scorza.romm.RommConnectionStore
import dev.teltatro.scorza.romm.RommGame
import dev.teltatro.ui.components.RommCacheSyncStatus
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

/**
 * Fills the library cache from the paired server: its platforms (each mapped to a local
 * platform), the games of every mapped platform, and its user, smart and virtual collections.
 */
class RommSyncCoordinator(
    private val client: RommClient,
    private val platformMap: PlatformMap,
    private val db: RommDatabase,
    private val rommStore: RommConnectionStore,
    private val context: Context,
) {
    /** What the sync is doing, as the platform list shows it: "headline\ndetail" and the share done. */
    data class Progress(val message: String, val fraction: Float)

    private val _status = MutableStateFlow(RommCacheSyncStatus.IDLE)
    val status: StateFlow<RommCacheSyncStatus> = _status
    private val _progress = MutableStateFlow<Progress?>(null)
    val progress: StateFlow<Progress?> = _progress
    private val mutex = Mutex()

    /** Syncs the cache; a sync asked for while one runs waits for it and runs again. True when it worked. */
    suspend fun sync(): Boolean = mutex.withLock {
        _status.value = RommCacheSyncStatus.SYNCING
        val headline = context.getString(R.string.romm_syncing)
        try {
            _progress.value = Progress(headline, 0f)
            val platforms = client.platforms().map { it.copy(teltatroTag = platformMap.tagFor(it).orEmpty()) }
            val mapped = platforms.filter { it.teltatroTag.isNotEmpty() }
            val steps = mapped.size + 1f
            val games = mutableListOf<RommGame>()
            mapped.forEachIndexed { i, platform ->
                val detail = context.getString(R.string.romm_syncing_platform, platform.displayName, i + 1, mapped.size)
                _progress.value = Progress("$headline\n$detail", i / steps)
                games += client.games(platform.id)
            }
            _progress.value = Progress("$headline\n${context.getString(R.string.romm_sync_collections)}", mapped.size / steps)
            val collections = client.collections()
            db.replaceAll(rommStore.baseUrl, platforms, games, collections)
            _status.value = RommCacheSyncStatus.IDLE
            true
        } catch (e: CancellationException) {
            _status.value = RommCacheSyncStatus.IDLE
            throw e
        } catch (_: Exception) {
            _status.value = RommCacheSyncStatus.ERROR
            false
        } finally {
            _progress.value = null
        }
    }
}
