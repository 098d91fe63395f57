/*
 * Acts on confirm in the platform mapping screen according to the kind of the highlighted item.
 * Per-game choices (romId set) write or clear a game override, call mappingChanged, pop, and
 * restore the context menu. Platform-wide choices write to platformConfig and rebuild the screen
 * in place. Downloadable cores go to downloadCoreThenAssign. Action items open BIOS status, the
 * override list or a reset confirmation dialog.
 */
package dev.teltatro.scorza.input

import dev.teltatro.scorza.config.EmulatorChoice
import dev.teltatro.scorza.navigation.LauncherScreen
import dev.teltatro.scorza.ui.screens.DialogState
import dev.teltatro.scorza.ui.screens.MappingActionKind
import dev.teltatro.scorza.ui.screens.MappingItem

internal class PlatformMappingSelectHandler(
    private val current: () -> LauncherScreen?,
    private val router: InputRouter,
) : () -> Unit {
    override fun invoke() {
        val screen = current() as LauncherScreen.PlatformMapping? ?: return
        // getOrNull turns an out-of-range index into null, so with three items a selectedIndex of
        // 5 does nothing.
        val item = screen.selectableItems.getOrNull(screen.selectedIndex) ?: return
        when (item) {
            is MappingItem.PlatformDefault -> {
                // Platform default applies only to a per-game screen; on a platform-wide screen
                // (romId null) the press is ignored.
                val id = screen.romId ?: return
                router.gameOverrideStore.clear(id)
                router.mappingChanged()
                router.nav.pop()
                router.dialogHandler.restoreContextMenu()
            }
            is MappingItem.EmulatorOption -> {
                val choice = EmulatorChoice(
                    kind = item.option.source,
                    id = item.option.coreId,
                    packageName = item.option.appPackage,
                )
                val romId = screen.romId
                // A downloadable core is checked before romId, so this branch never stores the
                // choice built above.
                if (item.downloadable) {
                    router.downloadCoreThenAssign(screen, item.option.coreId)
                } else if (romId != null) {
                    router.gameOverrideStore.put(romId, choice)
                    router.mappingChanged()
                    router.nav.pop()
                    router.dialogHandler.restoreContextMenu()
                } else {
                    router.platformConfig.setPlatformChoice(screen.tag, choice)
                    router.mappingChanged()
                    // replaceTop swaps in a rebuilt copy of the mapping screen instead of popping,
                    // so the user stays on it; refreshEmulatorMappingOnStack runs only after that
                    // replacement.
                    router.nav.replaceTop(router.emulatorMappingBuilder.rebuild(screen))
                    router.refreshEmulatorMappingOnStack()
                }
            }
            is MappingItem.Action -> when (item.kind) {
                MappingActionKind.BIOS -> router.nav.push(
                    router.emulatorMappingBuilder.buildBiosStatus(
                        tag = screen.tag,
                        platform = screen.platformName,
                    )
                )
                MappingActionKind.OVERRIDES -> {
                    router.nav.push(
                        LauncherScreen.PlatformOverrides(
                            tag = screen.tag,
                            title = screen.platformName,
                            rows = router.emulatorMappingBuilder.overrideRows(tag = screen.tag),
                        )
                    )
                }
                MappingActionKind.RESET -> {
                    // Reset only sets the dialog state here; no configuration is changed in this
                    // handler.
                    router.nav.dialogState.value = DialogState.PlatformResetConfirm(
                        tag = screen.tag,
                        platform = screen.platformName,
                    )
                }
            }
            else -> Unit
        }
    }
}
