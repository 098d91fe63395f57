package dev.teltatro.scorza.setup

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import android.os.Environment
import android.os.storage.StorageManager
import android.os.storage.StorageVolume
import androidx.core.content.ContextCompat
import dagger.hilt.android.qualifiers.ApplicationContext
import dev.teltatro.scorza.config.TeltatroPaths
import java.io.File
import javax.inject.Inject
import javax.inject.Singleton

/**
 * Storage for setup and the folder browser: the mounted volumes, a Teltatro folder already on one
 * of them, directory listing, and a watch on volumes being mounted or removed. Paths end in "/".
 * At [STORAGE_ROOT] the browser lists the volumes by label, since "/storage/" itself can't be
 * listed on every device.
 */
@Singleton
class SetupCoordinator @Inject constructor(
    @ApplicationContext private val context: Context,
) {
    fun interface StorageWatch {
        fun stop()
    }

    /** Each mounted volume as its label and its root path. */
    fun detectStorageVolumes(): List<Pair<String, String>> {
        val storage = context.getSystemService(StorageManager::class.java) ?: return emptyList()
        return storage.storageVolumes.filter { it.state == Environment.MEDIA_MOUNTED }.mapNotNull { volume ->
            val dir = volumeDirectory(storage, volume) ?: return@mapNotNull null
            volume.getDescription(context) to dir.absolutePath.trimEnd('/') + "/"
        }
    }

    private fun volumeDirectory(storage: StorageManager, volume: StorageVolume): File? {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) return volume.directory
        // Before Android 11 a volume names no folder: the app's files folder on it, cut at
        // "Android/data", gives its root.
        val files = context.getExternalFilesDirs(null).filterNotNull().firstOrNull { storage.getStorageVolume(it) == volume }
        val path = files?.absolutePath ?: return null
        val cut = path.indexOf("/Android/data/")
        return if (cut < 0) null else File(path.substring(0, cut))
    }

    /** The index of the first volume that already holds a Teltatro folder with its settings. */
    fun existingTeltatroVolumeIndex(volumes: List<Pair<String, String>>): Int? =
        volumes.indexOfFirst { (_, path) ->
            path.isNotEmpty() && TeltatroPaths(path + "Teltatro/").settingsJson.isFile
        }.takeIf { it >= 0 }

    /** The folders in [path] by name, or the volume labels at [STORAGE_ROOT]. */
    fun listDirectories(path: String): List<String> {
        if (path == STORAGE_ROOT) return detectStorageVolumes().map { it.first }
        val dirs = File(path).listFiles { file -> file.isDirectory } ?: return emptyList()
        return dirs.map { it.name }.sortedWith(String.CASE_INSENSITIVE_ORDER)
    }

    /** The path that [entry], as [listDirectories] gave it for [path], stands for. */
    fun resolveDirectoryEntry(path: String, entry: String): String {
        if (path == STORAGE_ROOT) {
            detectStorageVolumes().firstOrNull { it.first == entry }?.let { return it.second }
        }
        return "$path$entry/"
    }

    /** One level up; a volume root goes up to [STORAGE_ROOT], which has no parent. */
    fun parentDirectory(path: String): String? {
        if (path == STORAGE_ROOT) return null
        if (isVolumeRoot(path)) return STORAGE_ROOT
        val parent = File(path).parent ?: return null
        return if (parent.endsWith("/")) parent else "$parent/"
    }

    fun isVolumeRoot(path: String): Boolean = detectStorageVolumes().any { it.second == path }

    /** Calls [onChange] on the main thread each time a volume is mounted, unmounted or removed. */
    fun watchStorage(onChange: () -> Unit): StorageWatch {
        val receiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) = onChange()
        }
        val filter = IntentFilter().apply {
            addAction(Intent.ACTION_MEDIA_MOUNTED)
            addAction(Intent.ACTION_MEDIA_UNMOUNTED)
            addAction(Intent.ACTION_MEDIA_REMOVED)
            addAction(Intent.ACTION_MEDIA_BAD_REMOVAL)
            addAction(Intent.ACTION_MEDIA_EJECT)
            // Media broadcasts carry the volume as a file: URI, and a filter without the scheme
            // gets none of them.
            addDataScheme("file")
        }
        ContextCompat.registerReceiver(context, receiver, filter, ContextCompat.RECEIVER_EXPORTED)
        return StorageWatch { context.unregisterReceiver(receiver) }
    }

    companion object {
        const val STORAGE_ROOT = "/storage/"
    }
}
