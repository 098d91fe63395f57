/*
 * Orders offline platforms by lowercased name, so "arcade" sorts before "Handheld", although 'H'
 * precedes 'a' in raw character order.
 */
package dev.teltatro.scorza.input

import dev.teltatro.scorza.navigation.LauncherScreen

import kotlin.comparisons.compareValues

internal class RefreshOfflinePlatformsComparator : Comparator<LauncherScreen.RaOfflinePlatform> {
    override fun compare(a: LauncherScreen.RaOfflinePlatform, b: LauncherScreen.RaOfflinePlatform) =
        compareValues(a.name.lowercase(), b.name.lowercase())
}
