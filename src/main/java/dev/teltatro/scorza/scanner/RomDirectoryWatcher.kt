package dev.teltatro.scorza.scanner

import android.os.FileObserver
import dev.teltatro.scorza.config.PlatformConfig
import dev.teltatro.scorza.db.ScanScheduler
import java.io.File
import javax.inject.Inject
import javax.inject.Singleton

/**
 * Watches the platform folders in the ROM folder and asks [scanScheduler] for a rescan of a
 * platform when files are added, removed or moved in its folder.
 */
@Singleton
class RomDirectoryWatcher @Inject constructor(
    private val scanScheduler: ScanScheduler,
    private val platformConfig: PlatformConfig,
) {
    private val observers = mutableListOf<FileObserver>()

    /** Watches the folders of [tags] under [romDirectory], replacing what was watched before. */
    @Synchronized
    fun start(romDirectory: String, tags: List<String>) {
        stop()
        val wanted = tags.toSet()
        val folders = File(romDirectory).listFiles { f -> f.isDirectory }.orEmpty()
        for (folder in folders) {
            val tag = platformConfig.tagForFolder(folder.name)?.takeIf { it in wanted } ?: continue
            @Suppress("DEPRECATION")
            val observer = object : FileObserver(folder.path, MASK) {
                override fun onEvent(event: Int, path: String?) {
                    if (path != null && !path.startsWith(".")) scanScheduler.onFolderChanged(tag)
                }
            }
            observer.startWatching()
            observers += observer
        }
    }

    @Synchronized
    fun stop() {
        observers.forEach { it.stopWatching() }
        observers.clear()
    }

    private companion object {
        const val MASK = FileObserver.CREATE or FileObserver.DELETE or FileObserver.MOVED_FROM or
            FileObserver.MOVED_TO or FileObserver.CLOSE_WRITE
    }
}
