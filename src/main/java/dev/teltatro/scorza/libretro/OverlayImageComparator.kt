/*
 * Orders files by bare name, case-sensitively, so parent directories never matter.
 */
package dev.teltatro.scorza.libretro

import java.io.File

internal class OverlayImageComparator : Comparator<File> {
    override fun compare(o1: File, o2: File): Int = o1.name.compareTo(o2.name)
}
