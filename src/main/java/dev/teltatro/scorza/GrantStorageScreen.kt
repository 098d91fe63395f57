/*
 * Builds the onboarding permission screen from the storage grant, the detected volumes and a
 * preselected volume. An open permission screen is updated in place. A directory browser is left
 * alone. Any other stack is replaced by a fresh permission screen.
 */
package dev.teltatro.scorza

import dev.teltatro.scorza.navigation.LauncherScreen
import dev.teltatro.scorza.navigation.OnboardingPermission

internal fun MainActivity.grantStorageScreen(storageGranted: Boolean) {
        val all = listOf(OnboardingPermission.STORAGE)
        val granted = buildSet {
            if (storageGranted) add(OnboardingPermission.STORAGE)
        }

        // The appended Custom entry with an empty path always sits last, so the list is never
        // empty and index 0 is valid.
        val volumes = setupCoordinator.detectStorageVolumes() + ("Custom" to "")
        val detectedTeltatroVolume = setupCoordinator.existingTeltatroVolumeIndex(volumes)
        // Falls back to the first volume when no existing Teltatro volume is found.
        val selectedStorage = detectedTeltatroVolume ?: 0
        when (val current = nav.currentScreen) {
            is LauncherScreen.OnboardingPermissions -> {
                // Once every permission is newly granted, move the selection past the permission list.
                val selected = if (granted.containsAll(all) && !current.allGranted) all.size
                    else current.selectedIndex
                // With one permission, the first grant moves selectedIndex to 1, one past the
                // list, and later calls keep the current index.
                nav.replaceTop(current.copy(
                    permissions = all,
                    grantedPermissions = granted,
                    storageVolumes = volumes,
                    selectedStorageIndex = selectedStorage,
                    selectedIndex = selected,
                    detectedTeltatroVolume = detectedTeltatroVolume
                ))
            }
            is LauncherScreen.DirectoryBrowser -> {}
            else -> {
                // Clearing first leaves the permission screen as the only entry.
                nav.screenStack.clear()
                nav.screenStack.add(LauncherScreen.OnboardingPermissions(
                    permissions = all,
                    grantedPermissions = granted,
                    storageVolumes = volumes,
                    selectedStorageIndex = selectedStorage,
                    detectedTeltatroVolume = detectedTeltatroVolume
                ))
            }
        }
    }
