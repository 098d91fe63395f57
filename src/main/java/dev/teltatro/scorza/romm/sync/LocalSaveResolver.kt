package dev.teltatro.scorza.romm.sync

import dev.teltatro.scorza.di.TeltatroPathsProvider
import java.io.File
import java.security.MessageDigest

/**
 * Where a game's save lives on the device: Saves/<tag>/<base>.<ext> under the storage root, where
 * base is the ROM's file name without extension. A game is known to save sync by its key,
 * "<tag>/<base>".
 */
class LocalSaveResolver(private val paths: TeltatroPathsProvider) {

    fun gameKey(tag: String, base: String): String = "$tag/$base"

    /** The game's save file: the one there is (any extension, case aside), else where a new one goes. */
    fun saveFile(tag: String, base: String): File {
        val dir = File(paths.paths.rootDir, "Saves/$tag")
        return dir.listFiles()?.firstOrNull { it.isFile && it.nameWithoutExtension.equals(base, ignoreCase = true) }
            ?: File(dir, "$base.srm")
    }

    /** The SHA-256 of [file]'s content in hex; null when there is no such file. */
    fun hash(file: File): String? {
        if (!file.isFile) return null
        return MessageDigest.getInstance("SHA-256").digest(file.readBytes()).joinToString("") { "%02x".format(it) }
    }
}
