/*
 * Drives onboarding across two screens: a permissions screen and a directory browser. On the
 * permissions screen the user grants permissions, cycles storage volumes and continues. Picking a
 * custom folder pushes the directory browser. Each action checks which of the two screens is on
 * top and ignores any other. State changes are applied by replacing the top screen with modified
 * copies, while directory listings and path handling come from SetupCoordinator. What the browser
 * does with a chosen folder depends on its purpose. For setup, it writes the path back into the
 * permissions screen lower in the stack. For ROM directory and SD root, it saves to settings and
 * raises a restart dialog.
 */
package dev.teltatro.scorza.input.screen

import dev.teltatro.scorza.input.ActivityActions
import dev.teltatro.scorza.input.LauncherActions
import dev.teltatro.scorza.input.ScreenInputHandler
import dev.teltatro.scorza.navigation.BrowsePurpose
import dev.teltatro.scorza.navigation.LauncherScreen
import dev.teltatro.scorza.navigation.NavigationController
import dev.teltatro.scorza.navigation.OnboardingPermission
import dev.teltatro.scorza.settings.SettingsRepository
import dev.teltatro.scorza.setup.SetupCoordinator
import dev.teltatro.scorza.setup.SetupCoordinator.Companion.STORAGE_ROOT
import dev.teltatro.scorza.ui.screens.DialogState

import javax.inject.Inject

class OnboardingInputHandler @Inject constructor(
    private val nav: NavigationController,
    private val settings: SettingsRepository,
    private val setupCoordinator: SetupCoordinator,
    private val activityActions: ActivityActions,
    private val launcherActions: LauncherActions
) : ScreenInputHandler {

    /**
     * Invoked with the raw target path on continue; while null, Confirm on the continue row and
     * Start do nothing.
     */
    var onFolderChosen: ((String) -> Unit)? = null
    /**
     * Called with the focused permission row when Confirm is pressed on a row that is not yet
     * granted.
     */
    var onRequestPermission: ((OnboardingPermission) -> Unit)? = null

    override fun onUp() {
        when (val screen = nav.currentScreen) {
            is LauncherScreen.OnboardingPermissions -> {
                nav.replaceTop(screen.moved(-1))
            }
            is LauncherScreen.DirectoryBrowser -> {
                // Every directory except STORAGE_ROOT shows an extra select row at index 0, so one
                // slot is added; 3 entries below a folder give 4 items.
                val totalItems = screen.entries.size + if (screen.currentPath != STORAGE_ROOT) 1 else 0
                if (totalItems > 0) {
                    // Adding totalItems before % keeps the index non-negative: from 0 with 4
                    // items, (0 - 1 + 4) % 4 = 3.
                    nav.replaceTop(screen.copy(selectedIndex = (screen.selectedIndex - 1 + totalItems) % totalItems))
                }
            }
            else -> {}
        }
    }

    override fun onDown() {
        when (val screen = nav.currentScreen) {
            is LauncherScreen.OnboardingPermissions -> {
                nav.replaceTop(screen.moved(1))
            }
            is LauncherScreen.DirectoryBrowser -> {
                val totalItems = screen.entries.size + if (screen.currentPath != STORAGE_ROOT) 1 else 0
                if (totalItems > 0) {
                    nav.replaceTop(screen.copy(selectedIndex = (screen.selectedIndex + 1) % totalItems))
                }
            }
            else -> {}
        }
    }

    override fun onLeft() {
        val screen = nav.currentScreen as? LauncherScreen.OnboardingPermissions ?: return
        // Left and Right only cycle storage volumes, and only while the storage row has focus.
        if (screen.isStorageRowFocused()) {
            nav.replaceTop(screen.cycledVolume(-1))
        }
    }

    override fun onRight() {
        val screen = nav.currentScreen as? LauncherScreen.OnboardingPermissions ?: return
        if (screen.isStorageRowFocused()) {
            nav.replaceTop(screen.cycledVolume(1))
        }
    }

    override fun onConfirm() {
        when (val screen = nav.currentScreen) {
            is LauncherScreen.OnboardingPermissions -> {
                val focusedRow = screen.focusedPermission
                if (screen.isContinueRowFocused()) {
                    val rawTarget = screen.targetPath ?: return
                    val hook = onFolderChosen ?: return
                    hook(rawTarget)
                } else if (screen.isStorageRowFocused() && screen.isCustomVolume && screen.customPath == null) {
                    val entries = setupCoordinator.listDirectories(STORAGE_ROOT)
                    nav.push(LauncherScreen.DirectoryBrowser(BrowsePurpose.SETUP, STORAGE_ROOT, entries))
                } else if (focusedRow != null && !screen.isFocusedGranted()) {
                    onRequestPermission?.invoke(focusedRow)
                }
            }
            is LauncherScreen.DirectoryBrowser -> {
                val hasCreate = screen.currentPath != STORAGE_ROOT
                // Index 0 is the extra row that selects the current folder itself.
                if (hasCreate && screen.selectedIndex == 0) {
                    // A volume root is never used directly. "<root>/" becomes "<root>/Teltatro/".
                    val teltatroTarget = if (setupCoordinator.isVolumeRoot(screen.currentPath)) "${screen.currentPath}Teltatro/" else screen.currentPath
                    when (screen.purpose) {
                        BrowsePurpose.SETUP -> {
                            // The setup browser was pushed above the permissions screen, so the
                            // last such screen in the stack is the one updated before popping back
                            // to it.
                            val targetIndex = nav.screenStack.indexOfLast { it is LauncherScreen.OnboardingPermissions }
                            if (targetIndex >= 0) {
                                val perm = nav.screenStack[targetIndex] as LauncherScreen.OnboardingPermissions
                                // Ensures a trailing slash, so "a/b" is stored as "a/b/".
                                val normalized = if (teltatroTarget.endsWith("/")) teltatroTarget else "$teltatroTarget/"
                                nav.screenStack[targetIndex] = perm.copy(targetPath = normalized)
                            }
                            nav.pop()
                        }
                        BrowsePurpose.ROM_DIRECTORY -> {
                            settings.setRomDirectory(teltatroTarget)
                            launcherActions.invalidateAllLibraryCaches()
                            nav.pop()
                            // The restart dialog is raised only after the browser is popped.
                            nav.dialogState.value = DialogState.RestartRequired
                        }
                        BrowsePurpose.SD_ROOT -> {
                            settings.sdCardRoot = teltatroTarget
                            nav.pop()
                            nav.dialogState.value = DialogState.RestartRequired
                        }
                    }
                } else {
                    // At STORAGE_ROOT there is no extra row, so selectedIndex maps straight onto
                    // entries; elsewhere it is shifted down by one.
                    val entryIndex = screen.selectedIndex - if (hasCreate) 1 else 0
                    val entry = screen.entries.getOrNull(entryIndex) ?: return
                    val newPath = setupCoordinator.resolveDirectoryEntry(screen.currentPath, entry)
                    val entries = setupCoordinator.listDirectories(newPath)
                    // Descending keeps the same browser screen, swapping its path and listing and
                    // resetting focus to the first row.
                    nav.replaceTop(screen.copy(currentPath = newPath, entries = entries, selectedIndex = 0))
                }
            }
            else -> {}
        }
    }

    /**
     * West closes the browser without choosing a folder and does nothing on the permissions
     * screen.
     */
    override fun onWest() {
        when (nav.currentScreen) {
            is LauncherScreen.OnboardingPermissions -> {}
            is LauncherScreen.DirectoryBrowser -> nav.pop()
            else -> {}
        }
    }

    override fun onBack() {
        when (val screen = nav.currentScreen) {
            is LauncherScreen.OnboardingPermissions -> {
                // Back on the permissions screen calls finishAffinity instead of popping.
                activityActions.finishAffinity()
            }
            is LauncherScreen.DirectoryBrowser -> {
                // Back climbs one directory; when there is no parent, the browser is closed.
                val parent = setupCoordinator.parentDirectory(screen.currentPath)
                if (parent != null) {
                    val entries = setupCoordinator.listDirectories(parent)
                    nav.replaceTop(screen.copy(currentPath = parent, entries = entries, selectedIndex = 0))
                } else {
                    nav.pop()
                }
            }
            else -> {}
        }
    }

    override fun onStart() {
        val screen = nav.currentScreen as? LauncherScreen.OnboardingPermissions ?: return
        // Start continues without focusing the continue row, but it also needs a target path and a
        // set hook.
        val rawTarget = screen.targetPath ?: return
        onFolderChosen?.invoke(rawTarget)
    }

    override fun onNorth() {
        val screen = nav.currentScreen as? LauncherScreen.DirectoryBrowser ?: return
        // No folder can be created directly at STORAGE_ROOT, in line with the missing select row
        // there.
        if (screen.currentPath != STORAGE_ROOT) {
            nav.dialogState.value = DialogState.NewFolderInput(screen.currentPath)
        }
    }
}
