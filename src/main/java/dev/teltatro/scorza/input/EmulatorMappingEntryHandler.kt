/*
 * Opens the platform mapping for the selected row of the current EmulatorMapping screen by pushing
 * a newly built screen onto router's navigation stack.
 */
package dev.teltatro.scorza.input

import dev.teltatro.scorza.navigation.LauncherScreen

internal class EmulatorMappingEntryHandler(
    private val current: () -> LauncherScreen?,
    private val router: InputRouter,
) : () -> Unit {
    override fun invoke() {
        val s = current() as LauncherScreen.EmulatorMapping? ?: return
        // An out-of-range selectedIndex yields null, so nothing is pushed.
        val entry = s.mappings.getOrNull(s.selectedIndex) ?: return
        router.nav.push(
            router.emulatorMappingBuilder.buildPlatformMapping(
                tag = entry.tag, platformName = entry.platformName,
                hasIndexDrift = false,
                hideNoIndexPlatforms = true,
            )
        )
    }
}
