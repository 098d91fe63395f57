/*
 * Draws settings list screens from the LauncherScreen state each one receives, all through
 * PlainListScreen with a title, rows, the selected index and bottom-bar actions. The app and
 * collection pickers go through the private CheckListScreen, which lists row indices and checks
 * those found in the screen's checked set. The shortcut screen takes its rows from
 * LibretroActivity.SHORTCUT_ACTIONS and its key bindings from the screen. Inside a storage volume,
 * the directory browser puts a use-this-location row ahead of the subfolders.
 */
package dev.teltatro.scorza.ui.screens

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import dev.teltatro.scorza.R
import dev.teltatro.scorza.input.GlyphStyle
import dev.teltatro.scorza.libretro.LibretroActivity
import dev.teltatro.scorza.model.AppType
import dev.teltatro.scorza.navigation.LauncherScreen
import dev.teltatro.scorza.util.buttonLabel
import dev.teltatro.ui.ButtonStyle
import dev.teltatro.ui.components.PillRowKeyValue
import dev.teltatro.ui.components.PillRowText

/** The theme colours, each with its swatch and hex value. */
@Composable
fun ColorListScreen(
    screen: LauncherScreen.ColorList,
    sizes: RowSizes,
    style: ButtonStyle,
    onListState: ((LazyListState) -> Unit)? = null,
) {
    // Each colour row shows its label, its hex text and a swatch; scrollTarget and onListState are
    // forwarded so the list can be positioned.
    PlainListScreen(
        stringResource(R.string.setting_colors), screen.colors, screen.selectedIndex, sizes, style,
        listOf(style.confirm to stringResource(R.string.label_select)), scrollTarget = screen.scrollTarget, onListState = onListState,
    ) { entry, selected ->
        PillRowKeyValue(stringResource(entry.labelRes), entry.hex, selected, sizes.text, sizes.line, sizes.padding, swatchColor = entry.color)
    }
}

/**
 * The hotkey shortcuts with the keys of each; while listening, the selected row asks for the
 * buttons and shows those held so far.
 */
@Composable
fun ShortcutBindingScreen(screen: LauncherScreen.ShortcutBinding, sizes: RowSizes, style: ButtonStyle) {
    // Captured once for the key-name helper, which runs inside the row lambda.
    val context = LocalContext.current
    // Key codes are named in the PLUMBER glyph style whatever the controller is, and joined with "
    // + ", so two held codes give two names around one " + ".
    fun keys(codes: Collection<Int>) = codes.joinToString(" + ") { buttonLabel(context, it, null, GlyphStyle.PLUMBER) }
    PlainListScreen(
        stringResource(R.string.title_shortcuts), LibretroActivity.SHORTCUT_ACTIONS, screen.selectedIndex, sizes, style,
        listOf(style.confirm to stringResource(R.string.label_hold_buttons)), scrollTarget = screen.scrollTarget,
    ) { (action, label), selected ->
        val value = when {
            // Listening changes only the selected row: it shows the prompt alone until a key is
            // held, then the prompt, ": " and the held keys.
            selected && screen.listening -> stringResource(R.string.shortcut_hold_prompt) + (if (screen.keys.isEmpty()) "" else ": " + keys(screen.keys))
            // A missing or empty binding shows "not set", so the getValue below only runs for an
            // action with keys.
            screen.shortcuts[action].isNullOrEmpty() -> stringResource(R.string.value_not_set)
            else -> keys(screen.shortcuts.getValue(action))
        }
        // The label is a string resource id taken from the shortcut action pair.
        PillRowKeyValue(stringResource(label), value, selected, sizes.text, sizes.line, sizes.padding)
    }
}

/** Installed apps to list as tools or ports; checked rows are listed. */
@Composable
fun AppPickerScreen(
    screen: LauncherScreen.AppPicker,
    sizes: RowSizes,
    style: ButtonStyle,
    onListState: ((LazyListState) -> Unit)? = null,
) {
    // PORT gives the ports title; any other type gives the tools title.
    val title = stringResource(if (screen.type == AppType.PORT) R.string.setting_manage_ports else R.string.setting_manage_tools)
    // Each app pair's second element is the label shown, and checked rows are matched by index.
    CheckListScreen(title, screen.apps.map { it.second }, screen.checkedIndices, screen.selectedIndex, screen.scrollTarget, sizes, style, onListState)
}

/**
 * The collections games go in ([LauncherScreen.CollectionPicker]) or that sit inside another
 * ([LauncherScreen.ChildPicker]); [names] are those of the screen's collection ids.
 */
@Composable
fun CollectionPickerScreen(
    screen: LauncherScreen,
    names: List<String>,
    sizes: RowSizes,
    style: ButtonStyle,
    onListState: ((LazyListState) -> Unit)? = null,
) {
    // Only the collection picker gets the west "new" action; any other screen type draws nothing.
    when (screen) {
        is LauncherScreen.CollectionPicker -> CheckListScreen(
            stringResource(R.string.label_collections), names, screen.checkedIndices, screen.selectedIndex, screen.scrollTarget, sizes, style, onListState,
            style.west to stringResource(R.string.label_new),
        )
        is LauncherScreen.ChildPicker -> CheckListScreen(
            stringResource(R.string.title_child_collections), names, screen.checkedIndices, screen.selectedIndex, screen.scrollTarget, sizes, style, onListState,
        )
        else -> {}
    }
}

/**
 * Rows are indices, not labels, so two rows with the same text stay apart and the checked set is
 * matched by position. When newAction is given it goes before the toggle action.
 */
@Composable
private fun CheckListScreen(
    title: String,
    labels: List<String>,
    checked: Set<Int>,
    selectedIndex: Int,
    scrollTarget: Int,
    sizes: RowSizes,
    style: ButtonStyle,
    onListState: ((LazyListState) -> Unit)?,
    newAction: Pair<String, String>? = null,
) {
    // listOfNotNull drops a null newAction, leaving only toggle.
    PlainListScreen(
        title, labels.indices.toList(), selectedIndex, sizes, style,
        listOfNotNull(newAction, style.confirm to stringResource(R.string.label_toggle)), scrollTarget = scrollTarget, onListState = onListState,
    ) { i, selected ->
        PillRowText(labels[i], selected, sizes.text, sizes.line, sizes.padding, isChecked = i in checked)
    }
}

/** A folder's subfolders; below "/storage/" the first row picks the folder itself. */
@Composable
fun DirectoryBrowserScreen(screen: LauncherScreen.DirectoryBrowser, sizes: RowSizes, style: ButtonStyle) {
    // Only the exact string "/storage/" counts as the top, so "/storage" without the trailing
    // slash is treated as inside a volume.
    val inVolume = screen.currentPath != "/storage/"
    // Inside a volume the use-location row takes index 0 and pushes the subfolders down one, so
    // selectedIndex 1 is the first subfolder.
    val rows = (if (inVolume) listOf(stringResource(R.string.label_use_location)) else emptyList()) + screen.entries
    PlainListScreen(
        screen.currentPath, rows, screen.selectedIndex, sizes, style,
        buildList {
            // New folder is offered only inside a volume, not at the volume list.
            if (inVolume) add(style.north to stringResource(R.string.label_new_folder))
            add(style.confirm to stringResource(R.string.label_select))
        },
    ) { label, selected ->
        PillRowText(label, selected, sizes.text, sizes.line, sizes.padding)
    }
}
