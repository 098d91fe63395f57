/*
 * Pushes the next screen for the collection group chosen on the groups screen.
 */
package dev.teltatro.scorza.input

import dev.teltatro.scorza.navigation.LauncherScreen
import dev.teltatro.scorza.romm.RommCollectionGroup

class RommCollectionGroupsSelect(
    private val current: () -> LauncherScreen?,
    private val router: InputRouter,
) : () -> Unit {
    override fun invoke() {
        val screen = current() as LauncherScreen.RommCollectionGroups? ?: return
        // Indices count only enabled groups in USER, VIRTUAL, SMART order: with VIRTUAL disabled,
        // index 1 is SMART, and an index past the end returns.
        val group = listOf(
            RommCollectionGroup.USER,
            RommCollectionGroup.VIRTUAL,
            RommCollectionGroup.SMART,
        ).filter { it in router.rommBrowseViewModel.enabledGroups() }
            .getOrNull(screen.selectedIndex) ?: return
        // VIRTUAL goes to RommVirtualTypes first, while the other groups open their list directly.
        if (group == RommCollectionGroup.VIRTUAL) {
            router.nav.push(LauncherScreen.RommVirtualTypes())
        } else {
            router.nav.push(LauncherScreen.RommCollectionList(group))
        }
    }
}
