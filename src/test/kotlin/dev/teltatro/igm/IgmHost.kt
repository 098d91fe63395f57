package dev.teltatro.igm

import android.graphics.Bitmap
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.SemanticsMatcher
import dev.teltatro.ui.ComposeTest
import dev.teltatro.ui.components.ListSection
import dev.teltatro.ui.theme.TeltatroTheme

/** Holds what the game runner keeps for the in-game menu, and composes TeltatroIGM from it. */
class IgmHost(private val t: ComposeTest) {
    var screen by mutableStateOf<IGMScreen?>(IGMScreen.Menu())
    var config by mutableStateOf(IGMHostConfig())
    var menu by mutableStateOf(
        InGameMenuOptions(listOf("Resume", "Save state", "Load state", "Switch disc", "Quit"), 1, 2, 3, "Disc 1"),
    )
    var slot by mutableStateOf(SaveSlotManager.Slot(0, "AUTO"))
    var bitmap by mutableStateOf<Bitmap?>(null)
    var hasSave by mutableStateOf(false)
    var occupied by mutableStateOf(List(11) { false })
    var items by mutableStateOf(emptyList<IGMSettingsItem>())
    var coreInfo by mutableStateOf("")
    var gameInfo by mutableStateOf(IgmGameInfo("core", "rom"))
    var scrollTarget by mutableStateOf(0)
    var guideFiles by mutableStateOf(emptyList<GuideFile>())

    /** The guide arguments: page count, scroll direction y and x, page jump, its direction, initial scroll y and x. */
    var guide by mutableStateOf(List(7) { 0 })
    var players by mutableStateOf(emptyList<PlayerSlotInfo>())
    var overrides by mutableStateOf(false)
    var cheats by mutableStateOf(emptyList<ListSection<CheatRowUi>>())
    var canRestore by mutableStateOf(false)

    /** Scroll positions (y, x) the guide reported, latest last. */
    val scrolls = mutableListOf<Pair<Int, Int>>()

    fun compose() {
        t.compose.mainClock.autoAdvance = false
        t.compose.setContent {
            TeltatroTheme {
                TeltatroIGM(
                    screen, config, "Pocket Quest", menu, slot, bitmap, hasSave, occupied, "Guide", items,
                    coreInfo, gameInfo, scrollTarget, guideFiles,
                    guide[0], guide[1], guide[2], guide[3], guide[4], guide[5], guide[6],
                    { y, x -> scrolls += y to x },
                    players, overrides, cheats, canRestore,
                )
            }
        }
        t.frame()
    }

    /** Sets state the way the runner does between frames, then lets a frame pass. */
    fun set(block: IgmHost.() -> Unit) {
        block()
        t.frame()
    }
}

/** A node whose text fully matches [regex]. */
fun hasTextMatching(regex: Regex) = SemanticsMatcher("text matches $regex") { node ->
    node.config.getOrNull(SemanticsProperties.Text)?.any { regex.matches(it.text) } == true
}
