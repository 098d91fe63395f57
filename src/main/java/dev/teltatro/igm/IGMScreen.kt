package dev.teltatro.igm

/** The in-game menu's screens; each list screen carries its selected row. */
sealed class IGMScreen {
    open val selectedIndex: Int get() = 0

    data class Menu(override val selectedIndex: Int = 0, val confirmDeleteSlot: Boolean = false) : IGMScreen()

    data object Info : IGMScreen()

    data class ShaderSettings(override val selectedIndex: Int = 0) : IGMScreen()

    /** While [listening], [heldKeys] are the keys held so far and [countdownMs] the hold time. */
    data class Shortcuts(
        override val selectedIndex: Int = 0,
        val listening: Boolean = false,
        val heldKeys: List<Int> = emptyList(),
        val countdownMs: Int = 0,
    ) : IGMScreen()

    data class Buttons(override val selectedIndex: Int = 0) : IGMScreen()

    /** A settings list from a settings provider (core options and the like); [path] is its place in the tree. */
    data class ProviderSettings(override val selectedIndex: Int = 0, val title: String = "", val path: String = "") : IGMScreen()

    data class SettingsExitPrompt(override val selectedIndex: Int = 0) : IGMScreen()

    data class GuidePicker(override val selectedIndex: Int = 0) : IGMScreen()

    data class Guide(val filePath: String, val page: Int = 0, val textZoom: Int = 1) : IGMScreen()

    /** [filter]: 0 all, 1 unlocked only, 2 locked only. */
    data class Achievements(
        val achievements: List<AchievementItem>,
        val filter: Int = 0,
        override val selectedIndex: Int = 0,
        val status: String = "",
    ) : IGMScreen()

    data class AchievementDetail(val achievement: AchievementItem) : IGMScreen()

    data class Cheats(override val selectedIndex: Int = 0) : IGMScreen()

    /** [swapWithIndex] is the port picked as the swap source, or negative when none is. */
    data class ReassignPlayers(override val selectedIndex: Int = 0, val swapWithIndex: Int = -1) : IGMScreen()

    /** An achievement as listed; [unlockTime] is in seconds since the epoch, 0 when unknown. */
    data class AchievementItem(
        val title: String,
        val description: String,
        val points: Int,
        val unlocked: Boolean,
        val pendingSync: Boolean = false,
        val unlockTime: Long = 0,
    )
}
