package dev.teltatro.scorza.db

import dev.teltatro.scorza.config.PlatformConfig
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.launch
import java.io.File
import java.util.concurrent.ConcurrentHashMap
import javax.inject.Inject
import javax.inject.Singleton

/**
 * Runs ROM scans: the full scan of the ROM folder, and rescans of one platform asked for by the
 * folder watcher or the UI. Rescan results are published on [results].
 */
@Singleton
class ScanScheduler @Inject constructor(
    private val romScanner: RomScanner,
    private val platformConfig: PlatformConfig,
) {
    data class ScanResult(val platformTag: String, val added: Int, val removed: Int, val total: Int)

    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    private val pending = ConcurrentHashMap<String, Job>()
    private val _results = MutableSharedFlow<ScanResult>(extraBufferCapacity = 64)
    val results: SharedFlow<ScanResult> = _results

    /**
     * Scans every platform folder the platform list knows, and drops platforms whose folder is
     * gone. [onProgress] gets the platform's name, the folders done and the total. Blocking.
     */
    fun scanAll(onProgress: (String, Int, Int) -> Unit = { _, _, _ -> }): List<ScanResult> {
        // A platform may be found under several folder names; its games are scanned together.
        val folders = foldersByTag()
        val results = folders.entries.mapIndexed { i, (tag, dirs) ->
            onProgress(platformConfig.displayName(tag), i, folders.size)
            romScanner.scanPlatform(tag, dirs, platformConfig.extensions(tag), platformConfig.isArcade(tag))
        }
        val gone = romScanner.removePlatformsExcept(folders.keys)
        return results + gone.map { (tag, count) -> ScanResult(platformTag = tag, added = 0, removed = count, total = 0) }
    }

    /** Rescans one platform now. Blocking. */
    fun scanPlatform(tag: String): ScanResult =
        romScanner.scanPlatform(tag, foldersByTag()[tag].orEmpty(), platformConfig.extensions(tag), platformConfig.isArcade(tag))

    private fun foldersByTag(): Map<String, List<File>> = romScanner.platformFolders()
        .mapNotNull { f -> platformConfig.tagForFolder(f.name)?.let { it to f } }
        .groupBy({ it.first }, { it.second })

    /** Rescans one platform in the background, once changes settle for [debounceMs]. */
    fun requestScan(tag: String, debounceMs: Long = 500) {
        pending.put(tag, scope.launch {
            delay(debounceMs)
            _results.emit(scanPlatform(tag))
        })?.cancel()
    }

    /** A watched platform folder changed on disk. */
    fun onFolderChanged(tag: String) {
        if (!romScanner.isRecentLauncherMutation(tag)) requestScan(tag)
    }
}
