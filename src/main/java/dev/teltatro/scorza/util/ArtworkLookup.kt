package dev.teltatro.scorza.util

import dev.teltatro.scorza.di.TeltatroPathsProvider
import java.io.File

/** Box art under the root: Art/<tag>/<game file name without extension>.<png|jpg|jpeg|webp>. */
class ArtworkLookup(private val paths: TeltatroPathsProvider) {

    fun artDir(tag: String): File = File(paths.paths.artDir, tag)

    fun artFor(tag: String, baseName: String): File? =
        EXTENSIONS.map { File(artDir(tag), "$baseName.$it") }.firstOrNull { it.isFile }

    /**
     * Renames a game's art to go with a renamed game. Returns false, moving nothing, when art
     * under the new name is in the way or a move fails; true when done or there was no art.
     */
    fun renameArt(tag: String, oldName: String, newName: String): Boolean {
        if (oldName == newName) return true
        val moves = EXTENSIONS.map { File(artDir(tag), "$oldName.$it") to File(artDir(tag), "$newName.$it") }
            .filter { it.first.isFile }
        if (moves.any { it.second.exists() }) return false
        val done = mutableListOf<Pair<File, File>>()
        for ((from, to) in moves) {
            if (!from.renameTo(to)) {
                done.forEach { (f, t) -> t.renameTo(f) }
                return false
            }
            done += from to to
        }
        return true
    }

    private companion object {
        val EXTENSIONS = listOf("png", "jpg", "jpeg", "webp")
    }
}
