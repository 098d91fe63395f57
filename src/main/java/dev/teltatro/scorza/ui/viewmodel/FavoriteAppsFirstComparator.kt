package dev.teltatro.scorza.ui.viewmodel

import dev.teltatro.scorza.model.ListItem

// Orders apps in the given favorites set before everything else
class FavoriteAppsFirstComparator<T>(private val freshFavs: Set<Long>) : Comparator<T> {
    /**
     * False sorts before true, so favorite apps come first and ties return 0. A non-ListItem
     * argument throws ClassCastException.
     */
    override fun compare(o1: T, o2: T) = compareValues(
        !freshFavs.contains((o1 as ListItem as? ListItem.AppItem)?.app?.id),
        !freshFavs.contains((o2 as ListItem as? ListItem.AppItem)?.app?.id),
    )
}
