/*
 * Orders offline platforms alphabetically by name, lowercasing both names first so letter case
 * never affects order, and case-only differences compare equal.
 */
package dev.teltatro.scorza.input

import dev.teltatro.scorza.navigation.LauncherScreen

import java.util.Comparator

import kotlin.comparisons.compareValues

class PlatformNameComparator : Comparator<LauncherScreen.RaOfflinePlatform> {
    override fun compare(a: LauncherScreen.RaOfflinePlatform, b: LauncherScreen.RaOfflinePlatform): Int =
        compareValues(a.name.lowercase(), b.name.lowercase())
}
