package dev.teltatro.scorza.util

import android.content.Context
import dev.teltatro.scorza.di.TeltatroPathsProvider
import java.io.File
import java.util.Locale

/**
 * Walks the ROM folder: lists the platform folders and the game files inside one, with the names
 * the library shows. Arcade files are named by their short name ("sf2.zip"), so their titles come
 * from [arcadeTitleLookup].
 */
class RomDirectoryWalker(
    private val paths: TeltatroPathsProvider,
    private val arcadeTitleLookup: ArcadeTitleLookup,
    private val context: Context,
) {
    data class RomFile(val file: File, val relPath: String, val displayName: String, val tags: String?)

    val romDirectory: File get() = paths.romDirectory

    fun platformFolders(): List<File> =
        romDirectory.listFiles { f -> f.isDirectory && !f.name.startsWith(".") }.orEmpty().sortedBy { it.name }

    /** Game files under [dir] and its subfolders whose extension is one of [extensions]. */
    fun walk(dir: File, extensions: Set<String>, arcade: Boolean): List<RomFile> {
        val exts = extensions.map { it.lowercase(Locale.ROOT) }.toSet()
        val base = romDirectory.absoluteFile
        return dir.walkTopDown()
            .onEnter { !it.name.startsWith(".") || it == dir }
            .filter { it.isFile && !it.name.startsWith(".") && it.extension.lowercase(Locale.ROOT) in exts }
            .map { file ->
                val (name, tags) = splitName(file.nameWithoutExtension)
                val title = if (arcade) arcadeTitleLookup.title(file.nameWithoutExtension) else null
                RomFile(
                    file = file,
                    relPath = file.absoluteFile.relativeTo(base).invariantSeparatorsPath,
                    displayName = title ?: name,
                    tags = if (title != null) null else tags,
                )
            }
            .toList()
    }

    companion object {
        private val TAG = Regex("""\s*[(\[][^)\]]*[)\]]""")

        /** "Game (USA) [!]" gives "Game" and "(USA) [!]"; a name without brackets has no tags. */
        fun splitName(baseName: String): Pair<String, String?> {
            val tags = TAG.findAll(baseName).map { it.value.trim() }.toList()
            val name = baseName.replace(TAG, "").trim().ifEmpty { baseName.trim() }
            return name to tags.joinToString(" ").ifEmpty { null }
        }
    }
}
