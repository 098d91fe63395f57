package dev.teltatro.scorza.libretro

internal class OverlayImageComparator : Comparator<java.io.File> {
    /**
     * Sorts by file name only, case-sensitively; uppercase letters precede lowercase.
     */
    override fun compare(o1: java.io.File, o2: java.io.File): Int = o1.name.compareTo(o2.name)
}
