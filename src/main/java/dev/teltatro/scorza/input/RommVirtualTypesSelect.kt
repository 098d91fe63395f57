/*
 * Opens the virtual collection list for the type under the cursor by pushing RommCollectionList
 * with the VIRTUAL group and that type's tag from virtualTypeCounts.
 */
package dev.teltatro.scorza.input

import dev.teltatro.scorza.navigation.LauncherScreen
import dev.teltatro.scorza.romm.RommCollectionGroup

class RommVirtualTypesSelect(
    private val current: () -> LauncherScreen?, private val router: InputRouter
) : () -> Unit {
    override fun invoke() {
        // Nothing happens without a current screen.
        val screen = (current() ?: return) as LauncherScreen.RommVirtualTypes
        val type = router.rommBrowseViewModel.virtualTypeCounts.value.getOrNull(screen.selectedIndex) ?: return
        // The first component is the tag. An out-of-range index pushes nothing.
        val tag = type.first
        router.nav.push(LauncherScreen.RommCollectionList(RommCollectionGroup.VIRTUAL, tag))
    }
}
