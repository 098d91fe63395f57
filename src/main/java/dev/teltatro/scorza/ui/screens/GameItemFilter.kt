/*
 * Predicate that accepts only SystemListViewModel game list items.
 */
package dev.teltatro.scorza.ui.screens

import dev.teltatro.scorza.ui.viewmodel.SystemListViewModel

private object GameItemFilter : (Any?) -> Boolean {
    override fun invoke(it: Any?) = it is SystemListViewModel.ListItem.GameItem
}
