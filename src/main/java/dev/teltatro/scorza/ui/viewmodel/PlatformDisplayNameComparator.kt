/*
 * Orders platforms by the natural ordering of their display names, using compareValues.
 */
package dev.teltatro.scorza.ui.viewmodel

import dev.teltatro.scorza.model.Platform

class PlatformDisplayNameComparator : Comparator<Platform> {
    override fun compare(a: Platform, b: Platform): Int = compareValues(a.displayName, b.displayName)
}
