package dev.teltatro.scorza.romm.sync

import android.content.Context
import dev.teltatro.scorza.config.PlatformConfig
import dev.teltatro.scorza.di.TeltatroPathsProvider
import dev.teltatro.scorza.romm.RommHttp
import dev.teltatro.scorza.settings.SettingsRepository
import dev.teltatro.ui.components.SaveSyncStatus
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import java.io.File

/**
 * Runs save sync in the background, one round at a time: after a game ends and when the user
 * asks. A round finds the server first; when it can't, the status shows offline and nothing is
 * sent.
 */
class SyncScheduler(
    private val context: Context,
    private val service: SaveSyncService,
    private val statusHolder: SaveSyncStatusHolder,
    private val platformConfig: PlatformConfig,
    private val settings: SettingsRepository,
    private val paths: TeltatroPathsProvider,
    private val ioScope: CoroutineScope,
    private val http: RommHttp,
) {
    private val mutex = Mutex()

    /** Syncs every game's save. */
    fun syncNow(): Job = launch { service.syncAll() }

    /**
     * Syncs the save of the game that just ended. [romPath] is the launch's recently played key,
     * its ROM's absolute path; null (nothing to do) for anything outside the platform folders.
     */
    fun onGameEnded(romPath: String): Job? {
        val rom = File(romPath)
        val folder = rom.relativeToOrNull(paths.romDirectory)?.invariantSeparatorsPath?.substringBefore('/') ?: return null
        val tag = platformConfig.tagForFolder(folder) ?: return null
        return launch { service.syncGame(tag, rom.nameWithoutExtension) }
    }

    private fun launch(work: suspend () -> Unit): Job = ioScope.launch {
        mutex.withLock {
            if (!service.syncEnabled()) return@withLock statusHolder.settle(false, false, 0, false)
            val reachable = try {
                http.get("/api/heartbeat")
                true
            } catch (e: CancellationException) {
                throw e
            } catch (_: Exception) {
                false
            }
            if (!reachable) return@withLock statusHolder.settle(true, false, service.pendingConflictCount(), false)
            try {
                work()
            } catch (e: CancellationException) {
                throw e
            } catch (_: Exception) {
                statusHolder.set(SaveSyncStatus.ERROR)
            }
        }
    }
}
