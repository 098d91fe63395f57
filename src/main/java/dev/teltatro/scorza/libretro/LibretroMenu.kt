/*
 * Runs the in-game menu as a stack of screens: the screen shown is in igmScreen and the ones under
 * it are in screenStack, so pushScreen and popScreen move between them. Every button name from the
 * input handler goes to onIgmButton, which moves the selection on up and down and passes other
 * buttons to a handler for the screen's type; those handlers change activity state such as slots,
 * discs, cheats, video and core settings, button remaps, shortcuts, ports and guide position.
 * refreshMenu then rebuilds menuOptions and settingsItems from that state, so any list a screen
 * shows is read fresh after each button. Edits to settings set settingsChanged, and leaving the
 * settings for the main menu with it set puts up a prompt that saves them through saveOverrides.
 * Shortcut capture runs its own 100 ms timer on captureHandler, which binds held keys or gives up.
 */
package dev.teltatro.scorza.libretro

import android.graphics.pdf.PdfRenderer
import android.os.ParcelFileDescriptor
import dev.teltatro.igm.CanonicalButton
import dev.teltatro.igm.GuideType
import dev.teltatro.igm.GuideZoom
import dev.teltatro.igm.IGMScreen
import dev.teltatro.igm.IGMSettingsItem
import dev.teltatro.igm.InGameMenuOptions
import dev.teltatro.scorza.R
import dev.teltatro.scorza.input.GlyphStyle
import dev.teltatro.scorza.input.ScreenInputHandler
import dev.teltatro.scorza.input.runtime.PortRouter
import dev.teltatro.scorza.libretro.settings.LauncherSettingsStrings
import dev.teltatro.scorza.util.buttonLabel
import dev.teltatro.scorza.util.canonicalLabel
import dev.teltatro.ui.components.OsdPosition
import java.io.File
import java.util.Locale
import dev.teltatro.ui.R as UiR

/** The in-game menu's input: SimpleIgmHandler's button names, plus the releases the guide scrolls by. */
internal class IgmInputHandler(private val activity: LibretroActivity) :
    ScreenInputHandler by SimpleIgmHandler(activity::onIgmButton) {
    /**
     * All four releases send the same RELEASE name; onGuide uses it to stop both scroll
     * directions, and the other screens' handlers have no branch for it.
     */
    override fun onUpRelease() { activity.onIgmButton(RELEASE) }
    override fun onDownRelease() { activity.onIgmButton(RELEASE) }
    override fun onLeftRelease() { activity.onIgmButton(RELEASE) }
    override fun onRightRelease() { activity.onIgmButton(RELEASE) }
}

/** The main menu's rows; rows with nothing behind them (no discs, guides, cheats or achievements) are left out. */
internal enum class MenuRow(val label: Int) {
    /**
     * The declaration order is the order the rows are shown in, and label is a string resource id.
     * Because menuRows filters rows out, a row's place on screen can differ from its ordinal, so
     * onMainMenu looks rows up through menuRows again.
     */
    RESUME(R.string.label_resume), SAVE(R.string.label_save), LOAD(R.string.label_load), DISC(R.string.label_disc),
    SETTINGS(R.string.igm_settings), GUIDE(R.string.title_guide), ACHIEVEMENTS(R.string.ra_title),
    CHEATS(R.string.igm_cheats), PLAYERS(R.string.igm_reassign_players), INFO(R.string.label_info),
    SAVE_AND_QUIT(R.string.igm_save_and_quit), QUIT(R.string.igm_quit),
}

/**
 * The button names onIgmButton compares against: confirm is the south face button and back the
 * east one.
 */
private const val UP = "btn_up"
private const val DOWN = "btn_down"
private const val LEFT = "btn_left"
private const val RIGHT = "btn_right"
private const val CONFIRM = "btn_south"
private const val BACK = "btn_east"
private const val WEST = "btn_west"
private const val NORTH = "btn_north"
private const val L1 = "btn_l"
private const val R1 = "btn_r"
private const val MENU = "btn_menu"
private const val RELEASE = "release"
/**
 * Pixels the Info screen scrolls per press; up stops at 0, while down has no upper bound here.
 */
private const val INFO_STEP = 200

/** Settings lists by path: the root, the core's option categories, one category's options, input and advanced. */
private const val PATH_CORE = "core"
/**
 * A path of "core/" alone lists every visible core option (used when the core has no categories),
 * and "core/<key>" lists one category's options, e.g. "core/video" keeps the options whose
 * category is "video".
 */
private const val PATH_OPTIONS = "core/"
private const val PATH_INPUT = "input"
private const val PATH_ADVANCED = "advanced"

/**
 * For example, with one disc, no guides, no achievement manager and no cheats, this leaves 8 of
 * the 12 rows: Resume, Save, Load, Settings, Players, Info, Save and quit, Quit.
 */
internal fun LibretroActivity.menuRows(): List<MenuRow> = MenuRow.entries.filter {
    when (it) {
        MenuRow.DISC -> discCount > 1
        MenuRow.GUIDE -> guideFiles.isNotEmpty()
        MenuRow.ACHIEVEMENTS -> raManager != null
        MenuRow.CHEATS -> cheats.isNotEmpty()
        else -> true
    }
}

/** Reads the discs (on the GL thread) when the menu opens. */
internal fun LibretroActivity.refreshDiscs() {
    // pendingDisc starts at the disc in use, so the Disc row shows it until left or right picks
    // another one.
    val (count, index, labels) = getDiskInfo()
    discCount = count
    discLabels = labels
    pendingDisc = index
}

/** Rebuilds what the current screen shows. */
internal fun LibretroActivity.refreshMenu() {
    // indexOf gives -1 for a row that menuRows left out, e.g. the Disc position when there is only
    // one disc. The disc label falls back to an empty string when pendingDisc is out of range.
    val rows = menuRows()
    menuOptions = InGameMenuOptions(
        rows.map { getString(it.label) },
        rows.indexOf(MenuRow.SAVE), rows.indexOf(MenuRow.LOAD), rows.indexOf(MenuRow.DISC),
        discLabels.getOrElse(pendingDisc) { "" },
    )
    val screen = igmScreen
    // The achievements list is rebuilt from the manager on every refresh, keeping the filter and
    // selection, so unlocks during the session show up.
    if (screen is IGMScreen.Achievements) igmScreen = achievementsScreen(screen.filter, screen.selectedIndex)
    settingsItems = when (screen) {
        is IGMScreen.ProviderSettings -> providerItems(screen.path)
        is IGMScreen.ShaderSettings -> shaderItems()
        is IGMScreen.Buttons -> gameButtons().map { button ->
            val value = when {
                // The row being remapped shows the press prompt. A button missing from buttonRemap
                // keeps its own input and shows its own name, while one mapped to null (set by
                // North, or loaded from an unknown name) shows as unmapped.
                button == remapTarget -> getString(R.string.press_button_prompt)
                button !in buttonRemap -> buttonName(button)
                else -> buttonRemap[button]?.let(::buttonName) ?: getString(R.string.value_unmapped)
            }
            IGMSettingsItem(buttonName(button), value)
        }
        is IGMScreen.Shortcuts -> listOf(IGMSettingsItem(settingsStrings.maxFfSpeed, getString(UiR.string.value_ff_speed, fastForwardSpeed))) +
            LibretroActivity.SHORTCUT_ACTIONS.map { (action, label) ->
                val keys = shortcuts[action].orEmpty()
                // A binding shows as its key names joined by " + ", e.g. two shoulder keys read as
                // "L + R".
                IGMSettingsItem(getString(label), if (keys.isEmpty()) getString(R.string.value_not_set) else keys.joinToString(" + ") { keyName(it) })
            }
        is IGMScreen.SettingsExitPrompt -> listOf(
            IGMSettingsItem(getString(UiR.string.igm_save_for_game)),
            IGMSettingsItem(getString(UiR.string.igm_save_for_core, coreInfoText)),
            IGMSettingsItem(getString(UiR.string.igm_dont_save)),
        )
        else -> emptyList()
    }
}

/** The in-game menu's settings labels. */
private val settingsStrings = LauncherSettingsStrings()

/**
 * Keeps CanonicalButton's order, and the Buttons screen's selectedIndex is an index into this
 * list.
 */
internal fun LibretroActivity.gameButtons() = CanonicalButton.entries.filter { it in LibretroActivity.JOYPAD_BITS }

/**
 * Falls back to the PLUMBER glyph style when no mapping is active.
 */
private fun LibretroActivity.buttonName(button: CanonicalButton) =
    canonicalLabel(this, button, activeMappingHolder.active.value?.glyphStyle ?: GlyphStyle.PLUMBER)

internal fun LibretroActivity.keyName(keyCode: Int) = buttonLabel(
    this, keyCode, activeMappingHolder.active.value, activeMappingHolder.active.value?.glyphStyle ?: GlyphStyle.PLUMBER,
)

/**
 * The four root rows are in the order openSetting expects: video, emulator, input, advanced.
 */
private fun LibretroActivity.providerItems(path: String): List<IGMSettingsItem> = when (path) {
    "" -> with(settingsStrings) { listOf(categoryVideo, categoryEmulator, categoryInput, categoryAdvanced) }.map { IGMSettingsItem(it) }
    PATH_CORE -> coreCategories.map { IGMSettingsItem(it.description) }
    // Two fixed rows come first, so a port's row is its port number plus 2, which changeSetting
    // undoes. An unset port shows the first controller type, and an id not in controllerTypes
    // shows an empty value.
    PATH_INPUT -> listOf(IGMSettingsItem(getString(R.string.igm_button_mappings)), IGMSettingsItem(getString(R.string.title_shortcuts))) +
        (0 until PortRouter.MAX_PORTS).map { port ->
            val id = portDeviceTypes[port] ?: controllerTypes.firstOrNull()?.id
            IGMSettingsItem(getString(UiR.string.igm_port_device, port + 1), controllerTypes.firstOrNull { it.id == id }?.description.orEmpty())
        }
    // The debug HUD level shows as off at 0 and as its number otherwise; changeSetting cycles it
    // through 0, 1 and 2.
    PATH_ADVANCED -> listOf(
        IGMSettingsItem(settingsStrings.debugHud, if (debugHud == 0) getString(R.string.value_off) else debugHud.toString()),
        IGMSettingsItem(settingsStrings.showFps, getString(if (showFps) R.string.value_on else R.string.value_off)),
    )
    else -> categoryOptions(path).map { IGMSettingsItem(it.description, it.value, it.values.joinToString(" / ")) }
}

private fun LibretroActivity.categoryOptions(path: String) =
    coreOptions.filter { path == PATH_OPTIONS || it.category == path.removePrefix(PATH_OPTIONS) }

/**
 * Four fixed rows, then one row per shader parameter, so changeVideoSetting reads parameter i - 4.
 * Values use Locale.ROOT with two decimals, so 0.5 shows as "0.50" with a point in every locale.
 */
private fun LibretroActivity.shaderItems(): List<IGMSettingsItem> {
    val none = getString(R.string.value_none)
    return listOf(
        IGMSettingsItem(settingsStrings.screenScaling, getString(scalingLabel(scalingMode))),
        IGMSettingsItem(settingsStrings.screenSharpness, getString(if (sharpness == Sharpness.SHARP) UiR.string.value_sharp else UiR.string.value_soft)),
        IGMSettingsItem(settingsStrings.shader, shaderPresetName?.removeSuffix(".glslp") ?: none),
        IGMSettingsItem(settingsStrings.overlay, overlayName ?: none),
    ) + shaderParameters.map { p ->
        IGMSettingsItem(p.description, String.format(Locale.ROOT, "%.2f", shaderParams[p.id] ?: p.initial))
    }
}

/**
 * The when expression has to cover every ScalingMode, so a new mode fails to compile until it gets
 * a label here.
 */
internal fun scalingLabel(mode: ScalingMode) = when (mode) {
    ScalingMode.CORE_REPORTED -> R.string.scaling_core_reported
    ScalingMode.INTEGER -> R.string.scaling_integer
    ScalingMode.INTEGER_OVERSCALE -> R.string.scaling_integer_overscale
    ScalingMode.ASPECT_SCREEN -> R.string.scaling_aspect_screen
    ScalingMode.FULLSCREEN -> R.string.scaling_fullscreen
}

/**
 * With no achievement manager the list is empty; filter and selectedIndex are passed through
 * unchanged.
 */
internal fun LibretroActivity.achievementsScreen(filter: Int, selectedIndex: Int) = IGMScreen.Achievements(
    raManager?.achievements().orEmpty().map {
        IGMScreen.AchievementItem(it.title, it.description, it.points, it.unlocked, it.pendingSync, it.unlockTime)
    },
    filter, selectedIndex, raStatus,
)

/**
 * When no screen is open yet, nothing goes onto the stack, so popping that first screen finds
 * nothing below it and closes the menu.
 */
internal fun LibretroActivity.pushScreen(screen: IGMScreen) {
    igmScreen?.let { screenStack += it }
    igmScreen = screen
    refreshMenu()
}

/** Back one screen; leaving the settings for the menu with changes unsaved asks whether to save them. */
internal fun LibretroActivity.popScreen() {
    // Example: Menu, then Settings root (stack [Menu]), then Input (stack [Menu, root]). Back from
    // Input finds root below and just pops. Back from root with changes finds Menu below, so the
    // prompt replaces root without being pushed; once the prompt is done it clears settingsChanged
    // and calls popScreen again, which is then no settings screen and pops straight back to Menu.
    val screen = igmScreen
    val below = screenStack.lastOrNull()
    val inSettings = screen is IGMScreen.ProviderSettings || screen is IGMScreen.ShaderSettings ||
        screen is IGMScreen.Buttons || screen is IGMScreen.Shortcuts
    if (settingsChanged && below is IGMScreen.Menu && inSettings) {
        igmScreen = IGMScreen.SettingsExitPrompt()
    } else if (below == null) {
        closeMenu()
    } else {
        igmScreen = screenStack.removeAt(screenStack.lastIndex)
    }
    refreshMenu()
}

/**
 * Wraps both ways, e.g. step(0, 5, -1) = 4 and step(4, 5, 1) = 0. Adding count keeps the sum
 * non-negative for any delta down to -count, and an empty list gives 0.
 */
private fun step(index: Int, count: Int, delta: Int) = if (count == 0) 0 else (index + delta + count) % count

/**
 * Each case copies its own data class with the new index. Guide, Info and AchievementDetail come
 * back unchanged, so up and down leave them as they are.
 */
private fun IGMScreen.withSelection(i: Int): IGMScreen = when (this) {
    is IGMScreen.Menu -> copy(selectedIndex = i)
    is IGMScreen.ShaderSettings -> copy(selectedIndex = i)
    is IGMScreen.Shortcuts -> copy(selectedIndex = i)
    is IGMScreen.Buttons -> copy(selectedIndex = i)
    is IGMScreen.ProviderSettings -> copy(selectedIndex = i)
    is IGMScreen.SettingsExitPrompt -> copy(selectedIndex = i)
    is IGMScreen.GuidePicker -> copy(selectedIndex = i)
    is IGMScreen.Achievements -> copy(selectedIndex = i)
    is IGMScreen.Cheats -> copy(selectedIndex = i)
    is IGMScreen.ReassignPlayers -> copy(selectedIndex = i)
    else -> this
}

/** One menu button (a SimpleIgmHandler name); true when the menu took it. */
internal fun LibretroActivity.onIgmButton(button: String): Boolean {
    // The number of rows the selection wraps over; every settings screen uses settingsItems as
    // last built by refreshMenu.
    val screen = igmScreen ?: return false
    val count = when (screen) {
        is IGMScreen.Menu -> menuOptions.options.size
        is IGMScreen.GuidePicker -> guideFiles.size
        is IGMScreen.Achievements -> filtered(screen).size
        is IGMScreen.Cheats -> cheats.size
        is IGMScreen.ReassignPlayers -> PortRouter.MAX_PORTS
        else -> settingsItems.size
    }
    // Up and down scroll the Guide and Info screens instead of moving a selection, and while a
    // slot delete is waiting for confirmation they are held back so the row cannot change under
    // it.
    val moves = screen !is IGMScreen.Guide && screen !is IGMScreen.Info && !(screen is IGMScreen.Menu && screen.confirmDeleteSlot)
    if (moves && (button == UP || button == DOWN)) {
        igmScreen = screen.withSelection(step(screen.selectedIndex, count, if (button == UP) -1 else 1))
        refreshMenu()
        return true
    }
    // The menu button closes the whole menu from any screen by calling closeMenu directly, not
    // through popScreen.
    if (button == MENU) {
        closeMenu()
        return true
    }
    // dir is -1 for left or L and +1 for every other button, including right and R; handlers that
    // do not step simply ignore it.
    val dir = if (button == LEFT || button == L1) -1 else 1
    when (screen) {
        is IGMScreen.Menu -> onMainMenu(screen, button, dir)
        is IGMScreen.Info -> when (button) {
            BACK -> popScreen()
            UP -> infoScroll = (infoScroll - INFO_STEP).coerceAtLeast(0)
            DOWN -> infoScroll += INFO_STEP
        }
        is IGMScreen.ProviderSettings, is IGMScreen.ShaderSettings, is IGMScreen.Buttons, is IGMScreen.Shortcuts ->
            onSettings(screen, button, dir)
        is IGMScreen.SettingsExitPrompt -> when (button) {
            CONFIRM -> {
                when (screen.selectedIndex) {
                    // Row 2, don't save, writes nothing. Every row then clears settingsChanged, so
                    // the popScreen that follows returns to the menu instead of asking again.
                    0 -> saveOverrides(forGame = true).also { showOsd(getString(R.string.osd_saved_for_game), OsdPosition.TopCenter) }
                    1 -> saveOverrides(forGame = false).also { showOsd(getString(R.string.osd_saved_for, coreInfoText), OsdPosition.TopCenter) }
                }
                settingsChanged = false
                popScreen()
            }
            BACK -> {
                settingsChanged = false
                popScreen()
            }
        }
        is IGMScreen.GuidePicker -> when (button) {
            CONFIRM -> guideFiles.getOrNull(screen.selectedIndex)?.let { openGuide(it.file) }
            BACK -> popScreen()
        }
        is IGMScreen.Guide -> onGuide(screen, button, dir)
        is IGMScreen.Achievements -> when (button) {
            // West cycles the filter through all (0), unlocked (1) and locked (2) and goes back to
            // the first row. The new screen replaces the old one instead of being pushed, so Back
            // still leaves achievements in one step.
            WEST -> igmScreen = achievementsScreen((screen.filter + 1) % 3, 0)
            // selectedIndex counts rows of the filtered list, not of all achievements.
            CONFIRM -> filtered(screen).getOrNull(screen.selectedIndex)?.let { pushScreen(IGMScreen.AchievementDetail(it)) }
            BACK -> popScreen()
        }
        is IGMScreen.AchievementDetail -> if (button == BACK) popScreen()
        is IGMScreen.Cheats -> when (button) {
            // A cheat with no code cannot be toggled. applyCheats then resends the state of every
            // cheat, not just this one.
            CONFIRM -> cheats.getOrNull(screen.selectedIndex)?.takeIf { it.code.isNotEmpty() }?.let { cheat ->
                cheat.enabled = !cheat.enabled
                applyCheats()
            }
            // canRestoreCheats is set only when the session file had a non-blank line, and
            // restoreCheatSession clears it, so the restore works once per load.
            NORTH -> if (canRestoreCheats) restoreCheatSession()
            BACK -> popScreen()
        }
        is IGMScreen.ReassignPlayers -> when (button) {
            // Swapping takes two confirms: the first marks a port, a confirm on the same port
            // unmarks it, and a confirm on another port swaps them. Example: confirm port 0, move
            // to port 2, confirm, which calls swapPorts(0, 2) and logs "ports 1 and 3 swapped".
            CONFIRM -> igmScreen = when (screen.swapWithIndex) {
                -1 -> screen.copy(swapWithIndex = screen.selectedIndex)
                screen.selectedIndex -> screen.copy(swapWithIndex = -1)
                else -> {
                    portRouter.swapPorts(screen.swapWithIndex, screen.selectedIndex)
                    sessionLog.log("ports ${screen.swapWithIndex + 1} and ${screen.selectedIndex + 1} swapped")
                    screen.copy(swapWithIndex = -1)
                }
            }
            // Back first drops a pending mark and leaves the screen only when nothing is marked.
            BACK -> if (screen.swapWithIndex >= 0) igmScreen = screen.copy(swapWithIndex = -1) else popScreen()
        }
    }
    // Runs after every handled button, even when a handler already refreshed, so whatever state
    // the handler changed is shown.
    refreshMenu()
    return true
}

/**
 * Filter 1 keeps the unlocked achievements, 2 the locked ones, and any other value keeps all of
 * them.
 */
private fun LibretroActivity.filtered(screen: IGMScreen.Achievements) = when (screen.filter) {
    1 -> screen.achievements.filter { it.unlocked }
    2 -> screen.achievements.filter { !it.unlocked }
    else -> screen.achievements
}

private fun LibretroActivity.onMainMenu(screen: IGMScreen.Menu, button: String, dir: Int) {
    val row = menuRows().getOrNull(screen.selectedIndex)
    val slotRow = row == MenuRow.SAVE || row == MenuRow.LOAD
    // While a delete is being confirmed, North deletes the slot, and North or Back close the
    // prompt; every other button is ignored.
    if (screen.confirmDeleteSlot) {
        if (button == NORTH) deleteState(selectedSlot)
        if (button == NORTH || button == BACK) igmScreen = screen.copy(confirmDeleteSlot = false)
        return
    }
    when (button) {
        LEFT, RIGHT, L1, R1 -> when {
            // Save and Load share selectedSlot, so moving on either row changes both. On the Disc
            // row only pendingDisc moves; the disc is switched on Confirm.
            slotRow -> setSelectedSlotIndex(step(selectedSlot.index, slotManager.slots.size, dir))
            row == MenuRow.DISC -> pendingDisc = step(pendingDisc, discCount, dir)
        }
        CONFIRM -> when (row) {
            MenuRow.RESUME -> closeMenu()
            MenuRow.SAVE -> saveState(selectedSlot)
            // The menu closes only when loadState reports success, so a failed load leaves it
            // open.
            MenuRow.LOAD -> if (loadState(selectedSlot)) closeMenu()
            MenuRow.DISC -> switchDisc()
            // The empty path is the settings root that providerItems lists.
            MenuRow.SETTINGS -> pushScreen(IGMScreen.ProviderSettings(0, getString(R.string.igm_settings), ""))
            MenuRow.GUIDE -> pushScreen(IGMScreen.GuidePicker())
            MenuRow.ACHIEVEMENTS -> pushScreen(achievementsScreen(0, 0))
            MenuRow.CHEATS -> pushScreen(IGMScreen.Cheats())
            MenuRow.PLAYERS -> pushScreen(IGMScreen.ReassignPlayers())
            MenuRow.INFO -> {
                infoScroll = 0
                pushScreen(IGMScreen.Info)
            }
            MenuRow.SAVE_AND_QUIT -> saveAndQuit()
            MenuRow.QUIT -> quit()
            null -> Unit
        }
        // West asks for confirmation only on a slot row whose slot holds a state.
        WEST -> if (slotRow && slotOccupied[selectedSlot.index]) igmScreen = screen.copy(confirmDeleteSlot = true)
        // North opens the guide picker from any row, as long as there are guides.
        NORTH -> if (guideFiles.isNotEmpty()) pushScreen(IGMScreen.GuidePicker())
        BACK -> closeMenu()
    }
}

private fun LibretroActivity.switchDisc() {
    // The label is read before switching, because refreshDiscs afterwards resets pendingDisc to
    // the disc actually in use, which after a failed switch is the old one.
    val label = discLabels.getOrElse(pendingDisc) { "" }
    if (cycleDisc(pendingDisc)) {
        showOsd(getString(R.string.osd_switched_to, label), OsdPosition.TopCenter)
    } else {
        showOsd(getString(UiR.string.osd_disc_failed, label), OsdPosition.TopCenter)
    }
    sessionLog.log("disc switch to $pendingDisc ($label)")
    refreshDiscs()
}

private fun LibretroActivity.onSettings(screen: IGMScreen, button: String, dir: Int) {
    val i = screen.selectedIndex
    when (screen) {
        is IGMScreen.Shortcuts -> when {
            button == BACK -> popScreen()
            // Fast-forward speed stays within 2 to 8, e.g. right at 8 stays 8. The renderer gets
            // the new speed at once.
            i == 0 && (button == LEFT || button == RIGHT || button == L1 || button == R1) -> {
                fastForwardSpeed = (fastForwardSpeed + dir).coerceIn(2, 8)
                renderer?.fastForwardFrames = fastForwardSpeed
                settingsChanged = true
            }
            // Clearing heldKeys and the countdown before starting the timer keeps an earlier
            // capture's keys out of this one.
            i > 0 && button == CONFIRM -> {
                bindingController.startListening()
                igmScreen = screen.copy(listening = true, heldKeys = emptyList(), countdownMs = 0)
                startShortcutCapture()
            }
            i > 0 && button == NORTH -> {
                // Does not set settingsChanged: shortcuts live in settings, and saveOverrides does
                // not write them.
                settings.shortcuts = settings.shortcuts - LibretroActivity.SHORTCUT_ACTIONS[i - 1].first
                shortcuts = settings.shortcuts
            }
        }
        is IGMScreen.Buttons -> {
            val target = gameButtons().getOrNull(i) ?: return
            when (button) {
                // Only marks the button: its row shows the prompt until remapButton receives the
                // pressed button.
                CONFIRM -> remapTarget = target
                NORTH -> {
                    // Null means unmapped, which differs from removing the entry: with no entry
                    // the button keeps its own input.
                    buttonRemap[target] = null
                    settingsChanged = true
                    pushGameInput()
                }
                // After clearing, every button shows and acts as itself again; the toast appears
                // only when something was remapped.
                WEST -> if (buttonRemap.isNotEmpty()) {
                    buttonRemap.clear()
                    settingsChanged = true
                    showOsd(getString(R.string.osd_buttons_reset), OsdPosition.TopCenter)
                }
                BACK -> {
                    // Leaving drops any remap still waiting for a press.
                    remapTarget = null
                    popScreen()
                }
            }
        }
        is IGMScreen.ShaderSettings -> when (button) {
            LEFT, RIGHT, L1, R1 -> changeVideoSetting(i, dir)
            BACK -> popScreen()
        }
        is IGMScreen.ProviderSettings -> when (button) {
            CONFIRM -> openSetting(screen, i)
            LEFT, RIGHT, L1, R1 -> changeSetting(screen.path, i, dir)
            BACK -> popScreen()
        }
        else -> Unit
    }
}

private fun LibretroActivity.openSetting(screen: IGMScreen.ProviderSettings, i: Int) {
    when (screen.path) {
        "" -> when (i) {
            0 -> pushScreen(IGMScreen.ShaderSettings())
            // With no option categories, Emulator goes straight to the list of all visible
            // options, skipping the category screen.
            1 -> pushScreen(IGMScreen.ProviderSettings(0, settingsStrings.categoryEmulator, if (coreCategories.isEmpty()) PATH_OPTIONS else PATH_CORE))
            2 -> pushScreen(IGMScreen.ProviderSettings(0, settingsStrings.categoryInput, PATH_INPUT))
            3 -> pushScreen(IGMScreen.ProviderSettings(0, settingsStrings.categoryAdvanced, PATH_ADVANCED))
        }
        // The category key appended to the prefix gives the path that categoryOptions filters by.
        PATH_CORE -> coreCategories.getOrNull(i)?.let { pushScreen(IGMScreen.ProviderSettings(0, it.description, PATH_OPTIONS + it.key)) }
        PATH_INPUT -> when (i) {
            0 -> pushScreen(IGMScreen.Buttons())
            1 -> pushScreen(IGMScreen.Shortcuts())
        }
    }
}

private fun LibretroActivity.changeSetting(path: String, i: Int, dir: Int) {
    when (path) {
        "", PATH_CORE -> return
        PATH_INPUT -> {
            // Rows 0 and 1 are Button mappings and Shortcuts; left and right act only on port
            // rows.
            if (i < 2 || controllerTypes.isEmpty()) return
            val port = i - 2
            val ids = controllerTypes.map { it.id }
            // Example: ids [1, 5, 257] and an unset port start from id 1 at index 0, so right
            // gives 5. An id not in the list has index -1, which is coerced to 0.
            portDeviceTypes[port] = ids[step(ids.indexOf(portDeviceTypes[port] ?: ids[0]).coerceAtLeast(0), ids.size, dir)]
            // Every port's type is sent again on the GL thread, not just the changed one.
            runOnGlThread { applyPortDeviceTypes() }
        }
        PATH_ADVANCED -> if (i == 0) {
            debugHud = step(debugHud, 3, dir)
            renderer?.debugHud = debugHud
        } else {
            // Show FPS toggles whichever way is pressed.
            showFps = !showFps
        }
        else -> {
            val option = categoryOptions(path).getOrNull(i) ?: return
            // Example: values [off, on], current off, left gives step(0, 2, -1) = 1, which is
            // "on". A current value not in the list starts from index 0.
            val value = option.values[step(option.values.indexOf(option.value).coerceAtLeast(0), option.values.size, dir)]
            runOnGlThread { runner.setCoreOption(option.key, value) }
            // The visible list is read again after the change and the selection clamped to its
            // last row, or 0 when it is empty, since the list's size may differ.
            coreOptions = loadVisibleCoreOptions()
            val screen = igmScreen
            if (screen is IGMScreen.ProviderSettings) {
                igmScreen = screen.copy(selectedIndex = i.coerceAtMost((categoryOptions(path).size - 1).coerceAtLeast(0)))
            }
        }
    }
    settingsChanged = true
}

/** Video settings: scaling, sharpness, shader, overlay, then the shader's parameters. */
private fun LibretroActivity.changeVideoSetting(i: Int, dir: Int) {
    when (i) {
        // Row order here matches shaderItems: scaling, sharpness, shader, overlay, then the
        // parameters.
        0 -> setScaling(ScalingMode.entries[step(scalingMode.ordinal, ScalingMode.entries.size, dir)])
        1 -> {
            sharpness = if (sharpness == Sharpness.SHARP) Sharpness.SOFT else Sharpness.SHARP
            renderer?.sharpness = sharpness
        }
        2 -> {
            // null first stands for no shader, and a name not in the list starts from it. Example:
            // presets [a, b] with b chosen and right pressed gives names [null, a, b] and index 2,
            // which wraps to 0, no shader.
            val names = listOf<String?>(null) + shaderPresets.map { it.name }
            setShader(names[step(names.indexOf(shaderPresetName).coerceAtLeast(0), names.size, dir)])
        }
        3 -> {
            val names = listOf<String?>(null) + overlayImages.map { it.name }
            // The overlay list works like the shader list: null is no overlay, and the renderer
            // gets the resolved path, null when the name matches no file.
            overlayName = names[step(names.indexOf(overlayName).coerceAtLeast(0), names.size, dir)]
            renderer?.overlayPath = resolveOverlayPath()
        }
        else -> {
            val p = shaderParameters.getOrNull(i - 4) ?: return
            // Moves one step and clamps, e.g. value 0.9, step 0.1 and max 1.0: right gives 1.0,
            // and right again stays 1.0.
            shaderParams[p.id] = ((shaderParams[p.id] ?: p.initial) + dir * p.step).coerceIn(p.min, p.max)
            pushShaderParamsToRenderer()
        }
    }
    settingsChanged = true
}

internal fun LibretroActivity.setScaling(mode: ScalingMode) {
    scalingMode = mode
    renderer?.scalingMode = mode
}

/**
 * Clearing shaderParams starts the new preset at its own defaults, and pushShaderParamsToRenderer
 * reloads the parameter list from its file.
 */
internal fun LibretroActivity.setShader(name: String?) {
    shaderPresetName = name
    screenEffect = if (name == null) ScreenEffect.NONE else ScreenEffect.SHADER
    shaderParams.clear()
    renderer?.screenEffect = screenEffect
    renderer?.shaderPresetPath = resolveShaderPresetPath()
    pushShaderParamsToRenderer()
}

/**
 * Always steps forward; the OSD shows the new mode's label.
 */
internal fun LibretroActivity.cycleScaling() {
    setScaling(ScalingMode.entries[step(scalingMode.ordinal, ScalingMode.entries.size, 1)])
    showOsd(getString(R.string.osd_scaling, getString(scalingLabel(scalingMode))), OsdPosition.TopCenter)
}

internal fun LibretroActivity.cycleShader() {
    val names = listOf<String?>(null) + shaderPresets.map { it.name }
    // Same list as the video settings row (null, then the presets), stepped forward; the OSD shows
    // the name without ".glslp", or none.
    setShader(names[step(names.indexOf(shaderPresetName).coerceAtLeast(0), names.size, 1)])
    showOsd(getString(R.string.osd_shader, shaderPresetName?.removeSuffix(".glslp") ?: getString(R.string.value_none)), OsdPosition.TopCenter)
}

/** The button pressed for the game button being remapped. */
internal fun LibretroActivity.remapButton(target: CanonicalButton, pressed: CanonicalButton) {
    // Pressing the button itself removes the entry, so the button keeps its own input instead of
    // mapping to itself.
    if (pressed == target) buttonRemap.remove(target) else buttonRemap[target] = pressed
    remapTarget = null
    settingsChanged = true
    sessionLog.log("button $target now from $pressed")
    refreshMenu()
}

/** Keys held while a shortcut is captured: the hold countdown starts again with each new key. */
internal fun LibretroActivity.onShortcutKeys() {
    val screen = igmScreen as? IGMScreen.Shortcuts ?: return
    val keys = bindingController.keys.value.toList()
    // Only a change in the held set restarts the countdown, so holding the same keys lets it run
    // on.
    if (keys != screen.heldKeys) igmScreen = screen.copy(heldKeys = keys, countdownMs = 0)
}

private fun LibretroActivity.startShortcutCapture() {
    // Removes any timer left from an earlier capture, so only one runs at a time.
    captureHandler.removeCallbacksAndMessages(null)
    var idleMs = 0
    captureHandler.postDelayed(object : Runnable {
        override fun run() {
            val screen = igmScreen as? IGMScreen.Shortcuts
            // Stops ticking once the user has left the Shortcuts screen or listening has ended.
            if (screen == null || !screen.listening) return
            // With no keys held, idle time builds up 100 ms per tick; after 5000 ms listening
            // stops and nothing is bound.
            if (screen.heldKeys.isEmpty()) {
                idleMs += CAPTURE_TICK_MS
                if (idleMs >= CAPTURE_IDLE_MS) {
                    bindingController.stopListening()
                    igmScreen = screen.copy(listening = false)
                    return
                }
            } else if (screen.countdownMs + CAPTURE_TICK_MS >= LibretroActivity.HOLD_MS) {
                bindingController.stopListening()
                // Minus 1 because row 0 is the fast-forward speed; the held keys become this
                // action's binding.
                val action = LibretroActivity.SHORTCUT_ACTIONS[screen.selectedIndex - 1].first
                settings.shortcuts = settings.shortcuts + (action to screen.heldKeys)
                shortcuts = settings.shortcuts
                sessionLog.log("shortcut $action = ${screen.heldKeys}")
                igmScreen = screen.copy(listening = false, heldKeys = emptyList(), countdownMs = 0)
                refreshMenu()
                return
            } else {
                igmScreen = screen.copy(countdownMs = screen.countdownMs + CAPTURE_TICK_MS)
            }
            // Reposts itself for the next tick; each of the returns above ends the capture.
            captureHandler.postDelayed(this, CAPTURE_TICK_MS.toLong())
        }
    }, CAPTURE_TICK_MS.toLong())
}

private const val CAPTURE_TICK_MS = 100
private const val CAPTURE_IDLE_MS = 5000

private fun LibretroActivity.openGuide(file: File) {
    // Reopening a guide restores its scroll position and page; a guide never opened starts at 0, 0
    // on page 0.
    val (y, x, page) = guidePositions[file.absolutePath] ?: Triple(0, 0, 0)
    guideScrollY = y
    guideScrollX = x
    guideScrollDir = 0
    guideScrollXDir = 0
    // Only PDFs have a page count. If the renderer cannot open the file, the count is 0 and page
    // turns stay on page 0.
    guidePageCount = if (guideType(file) == GuideType.PDF) {
        try {
            PdfRenderer(ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY)).use { it.pageCount }
        } catch (e: Exception) {
            sessionLog.log("guide ${file.name}: no page count (${e.message})")
            0
        }
    } else 0
    pushScreen(IGMScreen.Guide(file.absolutePath, page))
}

/** Up and down scroll while held; left and right turn PDF pages, jump a page of text, or scroll an image sideways; L/R zoom. */
private fun LibretroActivity.onGuide(screen: IGMScreen.Guide, button: String, dir: Int) {
    // Looks the type up by path and treats the file as text when it is not in guideFiles.
    val type = guideFiles.firstOrNull { it.file.absolutePath == screen.filePath }?.type ?: GuideType.TXT
    when (button) {
        // Up and down only set a scroll direction; scrolling goes on until a RELEASE clears it.
        UP, DOWN -> guideScrollDir = if (button == UP) -1 else 1
        RELEASE -> {
            guideScrollDir = 0
            guideScrollXDir = 0
        }
        LEFT, RIGHT -> when (type) {
            // Pages stay within 0 and pageCount - 1, e.g. 0 to 9 for a ten-page PDF.
            GuideType.PDF -> igmScreen = screen.copy(page = (screen.page + dir).coerceIn(0, (guidePageCount - 1).coerceAtLeast(0)))
            GuideType.TXT -> {
                // guidePageJump counts presses, so a second jump in the same direction still
                // changes a value.
                guidePageJumpDir = dir
                guidePageJump++
            }
            GuideType.IMAGE -> guideScrollXDir = dir
        }
        // Zoom goes from 1 to the number of text font sizes.
        L1, R1 -> igmScreen = screen.copy(textZoom = (screen.textZoom + dir).coerceIn(1, GuideZoom.txtFontSizes.size))
        BACK -> {
            // Keeps the scroll offsets recorded by onGuideScroll and stores only the current page.
            val (y, x, _) = guidePositions[screen.filePath] ?: Triple(0, 0, 0)
            guidePositions[screen.filePath] = Triple(y, x, screen.page)
            popScreen()
        }
    }
}

/** Where the open guide is scrolled to, kept for when it is opened again. */
internal fun LibretroActivity.onGuideScroll(scrollY: Int, scrollX: Int) {
    val screen = igmScreen as? IGMScreen.Guide ?: return
    // Stores the page too, so the entry stays whole between scroll reports.
    guidePositions[screen.filePath] = Triple(scrollY, scrollX, screen.page)
}

/**
 * The extension is matched without case, e.g. "Map.PNG" is an image; any other extension gives
 * null, and scanGuides drops those files.
 */
internal fun guideType(file: File): GuideType? = when (file.extension.lowercase(Locale.ROOT)) {
    "pdf" -> GuideType.PDF
    "txt" -> GuideType.TXT
    "png", "jpg", "jpeg", "webp" -> GuideType.IMAGE
    else -> null
}
