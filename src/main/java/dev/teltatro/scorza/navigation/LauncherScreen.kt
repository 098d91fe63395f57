package dev.teltatro.scorza.navigation

import dev.teltatro.scorza.ui.screens.FirmwareStatus
import dev.teltatro.scorza.ui.screens.GameOverrideRow
import dev.teltatro.scorza.ui.screens.MappingItem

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
}
