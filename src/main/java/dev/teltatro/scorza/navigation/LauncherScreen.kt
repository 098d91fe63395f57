package dev.teltatro.scorza.navigation

import dev.teltatro.igm.CanonicalButton
import dev.teltatro.igm.GuideFile
import dev.teltatro.scorza.model.AppType
import dev.teltatro.scorza.model.Rom
import dev.teltatro.scorza.ra.RaOfflineEntry
import dev.teltatro.scorza.romm.LocalState
import dev.teltatro.scorza.romm.RommCollection
import dev.teltatro.scorza.romm.RommCollectionGroup
import dev.teltatro.scorza.romm.RommGame
import dev.teltatro.scorza.romm.RommPlatform
import dev.teltatro.scorza.romm.art.ArtFetchResults
import dev.teltatro.scorza.romm.sync.SlotInfo
import dev.teltatro.scorza.ui.components.CREDITS_ROOT_ROWS
import dev.teltatro.scorza.ui.components.CreditsCategory
import dev.teltatro.scorza.ui.components.creditsItemCount
import dev.teltatro.scorza.ui.screens.ColorEntry
import dev.teltatro.scorza.ui.screens.EmulatorMappingEntry
import dev.teltatro.scorza.ui.screens.FirmwareStatus
import dev.teltatro.scorza.ui.screens.GameOverrideRow
import dev.teltatro.scorza.ui.screens.MappingItem
import dev.teltatro.scorza.ui.screens.rommArtIssueRows
import dev.teltatro.scorza.ui.viewmodel.GameListViewModel
import dev.teltatro.scorza.ui.viewmodel.RommBrowseViewModel

/** A screen on the launcher's stack. */
sealed interface LauncherScreen {
    /** A screen showing a list: its selected row, the row scrolled to and how many rows there are. */
    interface ScrollableScreen {
        val selectedIndex: Int
        val scrollTarget: Int
        val itemCount: Int
        fun withScroll(selectedIndex: Int, scrollTarget: Int): LauncherScreen
    }

    /**
     * The emulator picker of a platform, or of one game when [romId] is set. [items] holds what is
     * drawn, headers and dividers included; the selection counts [selectableItems] only.
     */
    data class PlatformMapping(
        val tag: String,
        val platformName: String,
        val romId: Long?,
        val items: List<MappingItem>,
        override val selectedIndex: Int = 0,
        override val scrollTarget: Int = 0,
    ) : LauncherScreen, ScrollableScreen {
        val selectableItems: List<MappingItem> get() = items.filter { it.isSelectable }
        override val itemCount: Int get() = selectableItems.size
        override fun withScroll(selectedIndex: Int, scrollTarget: Int) =
            copy(selectedIndex = selectedIndex, scrollTarget = scrollTarget)
    }

    /** The BIOS files the platform's emulator asks for, and which are in place. */
    data class BiosStatus(
        val tag: String,
        val platformName: String,
        val rows: List<FirmwareStatus>,
        override val selectedIndex: Int = 0,
        override val scrollTarget: Int = 0,
    ) : LauncherScreen, ScrollableScreen {
        override val itemCount: Int get() = rows.size
        override fun withScroll(selectedIndex: Int, scrollTarget: Int) =
            copy(selectedIndex = selectedIndex, scrollTarget = scrollTarget)
    }

    /** The games of a platform that have an emulator of their own. */
    data class PlatformOverrides(
        val tag: String,
        val title: String,
        val rows: List<GameOverrideRow>,
        override val selectedIndex: Int = 0,
        override val scrollTarget: Int = 0,
    ) : LauncherScreen, ScrollableScreen {
        override val itemCount: Int get() = rows.size
        override fun withScroll(selectedIndex: Int, scrollTarget: Int) =
            copy(selectedIndex = selectedIndex, scrollTarget = scrollTarget)
    }

    /** First run: the permissions to grant, then the storage volume to use, then Continue. */
    data class OnboardingPermissions(
        val permissions: List<OnboardingPermission>,
        val grantedPermissions: Set<OnboardingPermission>,
        /** Each volume as its label and root path; the last one, "Custom", has no path. */
        val storageVolumes: List<Pair<String, String>>,
        val selectedStorageIndex: Int,
        /** The volume that already holds a Teltatro folder, if one does. */
        val detectedTeltatroVolume: Int?,
        val selectedIndex: Int = 0,
        /** The folder setup will use: "Teltatro/" on the chosen volume, or the folder browsed to. */
        val targetPath: String? = volumeTarget(storageVolumes, selectedStorageIndex),
    ) : LauncherScreen {
        val allGranted: Boolean get() = grantedPermissions.containsAll(permissions)
        val focusedPermission: OnboardingPermission? get() = permissions.getOrNull(selectedIndex)
        val isCustomVolume: Boolean get() = storageVolumes.getOrNull(selectedStorageIndex)?.first == "Custom"
        val customPath: String? get() = targetPath.takeIf { isCustomVolume }

        /** Rows: one per permission, then storage, then Continue. */
        fun moved(delta: Int) = copy(selectedIndex = (selectedIndex + delta).coerceIn(0, permissions.size + 1))
        fun cycledVolume(delta: Int): OnboardingPermissions {
            if (storageVolumes.isEmpty()) return this
            val index = Math.floorMod(selectedStorageIndex + delta, storageVolumes.size)
            return copy(selectedStorageIndex = index, targetPath = volumeTarget(storageVolumes, index))
        }
        fun isStorageRowFocused() = allGranted && selectedIndex == permissions.size
        fun isContinueRowFocused() = allGranted && selectedIndex == permissions.size + 1
        fun isFocusedGranted() = focusedPermission in grantedPermissions
    }

    /** A folder browser; below "/storage/" its first row creates or picks the current folder. */
    data class DirectoryBrowser(
        val purpose: BrowsePurpose,
        val currentPath: String,
        val entries: List<String>,
        val selectedIndex: Int = 0,
    ) : LauncherScreen

    data class LoggingSettings(val selectedIndex: Int = 0, val scrollTarget: Int = 0) : LauncherScreen

    data class Controllers(val selectedIndex: Int = 0) : LauncherScreen

    /** One controller's mapping; [deviceId] is the connected device's id, null for a saved mapping. */
    data class ControllerDetail(val mappingId: String, val deviceId: Int?, val selectedIndex: Int = 0) : LauncherScreen

    /** Remapping a controller: [listeningCanonical] waits for a press, [countdownMs] is the time spent waiting. */
    data class EditButtons(
        val mappingId: String,
        val selectedIndex: Int = 0,
        val scrollTarget: Int = 0,
        val listeningCanonical: CanonicalButton? = null,
        val countdownMs: Int = 0,
    ) : LauncherScreen

    /** Global hotkeys: each shortcut's keys; while [listening], pressed [keys] are gathered. */
    data class ShortcutBinding(
        val shortcuts: Map<String, List<Int>>,
        val selectedIndex: Int = 0,
        val listening: Boolean = false,
        val keys: Set<Int> = emptySet(),
        val scrollTarget: Int = 0,
    ) : LauncherScreen

    /** Installed apps (package name and label) to check as tools or ports. */
    data class AppPicker(
        val type: AppType,
        val apps: List<Pair<String, String>>,
        val checkedIndices: Set<Int> = emptySet(),
        override val selectedIndex: Int = 0,
        override val scrollTarget: Int = 0,
    ) : LauncherScreen, ScrollableScreen {
        override val itemCount: Int get() = apps.size
        override fun withScroll(selectedIndex: Int, scrollTarget: Int) =
            copy(selectedIndex = selectedIndex, scrollTarget = scrollTarget)
    }

    /** The collections to nest under [parentId]; checked rows are its children. */
    data class ChildPicker(
        val parentId: Long,
        val collectionIds: List<Long>,
        val checkedIndices: Set<Int> = emptySet(),
        override val selectedIndex: Int = 0,
        override val scrollTarget: Int = 0,
    ) : LauncherScreen, ScrollableScreen {
        override val itemCount: Int get() = collectionIds.size
        override fun withScroll(selectedIndex: Int, scrollTarget: Int) =
            copy(selectedIndex = selectedIndex, scrollTarget = scrollTarget)
    }

    /** The collections [gamePaths] are put in; checked rows hold them. */
    data class CollectionPicker(
        val gamePaths: List<String>,
        val collectionIds: List<Long>,
        val checkedIndices: Set<Int> = emptySet(),
        override val selectedIndex: Int = 0,
        override val scrollTarget: Int = 0,
    ) : LauncherScreen, ScrollableScreen {
        override val itemCount: Int get() = collectionIds.size
        override fun withScroll(selectedIndex: Int, scrollTarget: Int) =
            copy(selectedIndex = selectedIndex, scrollTarget = scrollTarget)
    }

    data class ColorList(
        val colors: List<ColorEntry>,
        override val selectedIndex: Int = 0,
        override val scrollTarget: Int = 0,
    ) : LauncherScreen, ScrollableScreen {
        override val itemCount: Int get() = colors.size
        override fun withScroll(selectedIndex: Int, scrollTarget: Int) =
            copy(selectedIndex = selectedIndex, scrollTarget = scrollTarget)
    }

    data class Credits(override val selectedIndex: Int = 0, override val scrollTarget: Int = 0) : LauncherScreen, ScrollableScreen {
        override val itemCount: Int get() = CREDITS_ROOT_ROWS.size
        override fun withScroll(selectedIndex: Int, scrollTarget: Int) =
            copy(selectedIndex = selectedIndex, scrollTarget = scrollTarget)
    }

    data class CreditsSection(
        val category: CreditsCategory,
        override val selectedIndex: Int = 0,
        override val scrollTarget: Int = 0,
    ) : LauncherScreen, ScrollableScreen {
        override val itemCount: Int get() = creditsItemCount(category)
        override fun withScroll(selectedIndex: Int, scrollTarget: Int) =
            copy(selectedIndex = selectedIndex, scrollTarget = scrollTarget)
    }

    /** Every platform with the emulator it runs on. */
    data class EmulatorMapping(
        val mappings: List<EmulatorMappingEntry>,
        override val selectedIndex: Int = 0,
        override val scrollTarget: Int = 0,
    ) : LauncherScreen, ScrollableScreen {
        override val itemCount: Int get() = mappings.size
        override fun withScroll(selectedIndex: Int, scrollTarget: Int) =
            copy(selectedIndex = selectedIndex, scrollTarget = scrollTarget)
    }

    /** The built-in runner's installed cores by id. */
    data class InstalledCores(
        val cores: List<String>,
        override val selectedIndex: Int = 0,
        override val scrollTarget: Int = 0,
    ) : LauncherScreen, ScrollableScreen {
        override val itemCount: Int get() = cores.size
        override fun withScroll(selectedIndex: Int, scrollTarget: Int) =
            copy(selectedIndex = selectedIndex, scrollTarget = scrollTarget)
    }

    /** A platform with RetroAchievements sets cached for offline play, and how many. */
    data class RaOfflinePlatform(val name: String, val tag: String, val count: Int)

    data class RetroAchievementsOfflinePlatforms(
        val platforms: List<RaOfflinePlatform>,
        override val selectedIndex: Int = 0,
        override val scrollTarget: Int = 0,
    ) : LauncherScreen, ScrollableScreen {
        override val itemCount: Int get() = platforms.size
        override fun withScroll(selectedIndex: Int, scrollTarget: Int) =
            copy(selectedIndex = selectedIndex, scrollTarget = scrollTarget)
    }

    data class RetroAchievementsOfflineSets(
        val tag: String,
        val platformName: String,
        val entries: List<RaOfflineEntry>,
        override val selectedIndex: Int = 0,
        override val scrollTarget: Int = 0,
    ) : LauncherScreen, ScrollableScreen {
        override val itemCount: Int get() = entries.size
        override fun withScroll(selectedIndex: Int, scrollTarget: Int) =
            copy(selectedIndex = selectedIndex, scrollTarget = scrollTarget)
    }

    /** The RomM platforms (after a Collections row when there are collections). */
    data class RommPlatformList(
        override val selectedIndex: Int = 0,
        override val scrollTarget: Int = 0,
        override val itemCount: Int = 0,
    ) : LauncherScreen, ScrollableScreen {
        override fun withScroll(selectedIndex: Int, scrollTarget: Int) =
            copy(selectedIndex = selectedIndex, scrollTarget = scrollTarget)
    }

    data class RommGameList(
        val platform: RommPlatform,
        val search: String = "",
        override val selectedIndex: Int = 0,
        override val scrollTarget: Int = 0,
        override val itemCount: Int = 0,
    ) : LauncherScreen, ScrollableScreen {
        override fun withScroll(selectedIndex: Int, scrollTarget: Int) =
            copy(selectedIndex = selectedIndex, scrollTarget = scrollTarget)
    }

    data class RommGlobalSearch(
        val term: String,
        override val selectedIndex: Int = 0,
        override val scrollTarget: Int = 0,
        override val itemCount: Int = 0,
    ) : LauncherScreen, ScrollableScreen {
        override fun withScroll(selectedIndex: Int, scrollTarget: Int) =
            copy(selectedIndex = selectedIndex, scrollTarget = scrollTarget)
    }

    data class RommCollectionGroups(
        override val selectedIndex: Int = 0,
        override val scrollTarget: Int = 0,
        override val itemCount: Int = 0,
    ) : LauncherScreen, ScrollableScreen {
        override fun withScroll(selectedIndex: Int, scrollTarget: Int) =
            copy(selectedIndex = selectedIndex, scrollTarget = scrollTarget)
    }

    data class RommVirtualTypes(
        override val selectedIndex: Int = 0,
        override val scrollTarget: Int = 0,
        override val itemCount: Int = 0,
    ) : LauncherScreen, ScrollableScreen {
        override fun withScroll(selectedIndex: Int, scrollTarget: Int) =
            copy(selectedIndex = selectedIndex, scrollTarget = scrollTarget)
    }

    /** The collections of a group, or of one virtual type of the virtual group. */
    data class RommCollectionList(
        val group: RommCollectionGroup,
        val virtualType: String? = null,
        override val selectedIndex: Int = 0,
        override val scrollTarget: Int = 0,
        override val itemCount: Int = 0,
    ) : LauncherScreen, ScrollableScreen {
        override fun withScroll(selectedIndex: Int, scrollTarget: Int) =
            copy(selectedIndex = selectedIndex, scrollTarget = scrollTarget)
    }

    data class RommCollectionGameList(
        val collection: RommCollection,
        val search: String = "",
        override val selectedIndex: Int = 0,
        override val scrollTarget: Int = 0,
        override val itemCount: Int = 0,
    ) : LauncherScreen, ScrollableScreen {
        override fun withScroll(selectedIndex: Int, scrollTarget: Int) =
            copy(selectedIndex = selectedIndex, scrollTarget = scrollTarget)
    }

    /** A platform's firmware on the server, with the rows checked for download. */
    data class RommFirmwareList(
        val platform: RommPlatform,
        val rows: List<RommBrowseViewModel.RommFirmwareRow>,
        val checkedIds: Set<Int> = emptySet(),
        override val selectedIndex: Int = 0,
        override val scrollTarget: Int = 0,
    ) : LauncherScreen, ScrollableScreen {
        override val itemCount: Int get() = rows.size
        override fun withScroll(selectedIndex: Int, scrollTarget: Int) =
            copy(selectedIndex = selectedIndex, scrollTarget = scrollTarget)
    }

    /** What an art fetch from RomM did; the rows are the games it found no art for or failed on, under their headers. */
    data class RommArtResults(
        val results: ArtFetchResults,
        override val selectedIndex: Int = 0,
        override val scrollTarget: Int = 0,
    ) : LauncherScreen, ScrollableScreen {
        override val itemCount: Int get() = rommArtIssueRows(results, "", "").size
        override fun withScroll(selectedIndex: Int, scrollTarget: Int) =
            copy(selectedIndex = selectedIndex, scrollTarget = scrollTarget)
    }

    /** One RomM game; [groupKey] joins it with its other versions. */
    data class RommGameDetail(
        val game: RommGame,
        val localState: LocalState,
        val platformName: String,
        val platformTag: String,
        val groupKey: String?,
        val versionCount: Int,
    ) : LauncherScreen

    /**
     * The game list; what it shows is [GameListViewModel]'s state. [saved] is that state as it
     * was when a list opened from this one went over it, to load again on the way back.
     */
    data class GameList(val saved: GameListViewModel.State? = null) : LauncherScreen

    /** The settings; their categories and items are [dev.teltatro.scorza.ui.viewmodel.SettingsViewModel]'s state. */
    data object Settings : LauncherScreen

    data object InputTester : LauncherScreen

    /** A game's save states (slot 0 is AUTO) at [stateBasePath], to start the game from one. */
    data class SaveStatePicker(
        val rom: Rom,
        val stateBasePath: String,
        val slotOccupied: List<Boolean>,
        val selectedSlotIndex: Int,
    ) : LauncherScreen

    /** A game's save slots on the RomM server; [showDeleteConfirm] asks before the selected one goes. */
    data class SaveSlots(
        val tag: String,
        val base: String,
        val gameName: String,
        val slots: List<SlotInfo> = emptyList(),
        val selectedIndex: Int = 0,
        val showDeleteConfirm: Boolean = false,
    ) : LauncherScreen

    /** The guides found for a game. */
    data class GuidePicker(val files: List<GuideFile>, val selectedIndex: Int = 0) : LauncherScreen

    /**
     * One guide open: its [page] of [pageCount] (PDF), the scroll position kept for it, the scroll
     * held on each axis (-1, 0, 1), page jumps (each bumps [pageJump], in [pageJumpDir]) and zoom.
     */
    data class GuideViewer(
        val file: GuideFile,
        val page: Int = 0,
        val pageCount: Int = 0,
        val scrollY: Int = 0,
        val scrollX: Int = 0,
        val scrollDir: Int = 0,
        val scrollXDir: Int = 0,
        val pageJump: Int = 0,
        val pageJumpDir: Int = 0,
        val zoomStep: Int = 1,
    ) : LauncherScreen

    /**
     * Picking a theme colour for the setting [key] from the preset grid; [color] is the one shown.
     * [hex] is set while its hex code is typed instead, [hexKey] the key selected in HEX_KEYS.
     */
    data class ColorPicker(
        val key: String,
        val labelRes: Int,
        val color: Long,
        val selectedRow: Int = 0,
        val selectedCol: Int = 0,
        val hex: String? = null,
        val hexKey: Int = 0,
    ) : LauncherScreen
}

/** The folder setup uses on a volume: "Teltatro/" in its root; none for the pathless Custom entry. */
private fun volumeTarget(volumes: List<Pair<String, String>>, index: Int): String? =
    volumes.getOrNull(index)?.second?.takeIf { it.isNotEmpty() }?.let { it + "Teltatro/" }
