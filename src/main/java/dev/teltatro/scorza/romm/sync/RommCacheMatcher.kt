package dev.teltatro.scorza.romm.sync

import dev.teltatro.scorza.romm.cache.RommDatabase
import java.io.File

/** Finds the server game of a local game that was not downloaded from it, in the RomM library cache. */
class RommCacheMatcher(private val cache: RommDatabase) {

    /** The cached game of platform [tag] whose file (or folder) name, without extension, is [base]. */
    fun romId(tag: String, base: String): Int? {
        val platforms = cache.platforms().filter { it.teltatroTag.equals(tag, ignoreCase = true) }
        return platforms.flatMap { cache.games(it.id) }.firstOrNull { game ->
            (listOf(game.fsName) + game.files.map { it.fileName })
                .any { File(it).nameWithoutExtension.equals(base, ignoreCase = true) }
        }?.id
    }
}
