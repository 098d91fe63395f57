package dev.teltatro.scorza.server

import java.io.File
import kotlin.collections.Grouping

// Groups save files by their lowercased name without extension
internal class PlatformSavesGrouping(private val source: Iterable<File>) : Grouping<File, String> {
    override fun sourceIterator(): Iterator<File> = source.iterator()
    /**
     * Strips only the last extension: Game.Sav and game.srm share key game.
     */
    override fun keyOf(element: File): String = element.nameWithoutExtension.lowercase()
}
