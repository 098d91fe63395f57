/*
 * Builds and shows the keyboard's help. keyboardHelp turns a layout and a button style into groups
 * of entries for actions, typing and cursor movement. It keeps typing entries only for the
 * features the layout supports. KeyboardHelpOverlay lays the groups it is given side by side over
 * a dimmed scrim, with each entry drawn as a legend pill.
 */
package dev.teltatro.ui.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import dev.teltatro.ui.ButtonStyle
import dev.teltatro.ui.KEY_SHIFT
import dev.teltatro.ui.KEY_SYMBOLS
import dev.teltatro.ui.R
import dev.teltatro.ui.START_GLYPH
import dev.teltatro.ui.theme.LocalTeltatroTypography

/** What each key does on the keyboard of [layout], grouped, with the buttons [style] prints. */
fun keyboardHelp(layout: KeyboardLayout, style: ButtonStyle): List<KeyboardHelpGroup> {
    // Each entry pairs its glyph strings, wrapped as HelpGlyph, with a string resource id for its
    // description. The vararg lets one entry show two buttons, such as L1 and R1.
    fun entry(desc: Int, vararg glyphs: String) = KeyboardHelpEntry(glyphs.map(::HelpGlyph), desc)
    // takeIf gives null for unsupported features, and listOfNotNull drops those entries. The last
    // filter then removes any group left empty, so a layout with no space, shift or symbols shows
    // only the action and cursor groups.
    return listOf(
        KeyboardHelpGroup(R.string.kbd_help_group_action, listOf(
            entry(R.string.kbd_help_press, style.confirm), entry(R.string.kbd_help_submit, START_GLYPH),
            entry(R.string.kbd_help_cancel, style.west), entry(R.string.kbd_help_backspace, style.back),
        )),
        KeyboardHelpGroup(R.string.kbd_help_group_type, listOfNotNull(
            entry(R.string.kbd_help_space, style.north).takeIf { layout.supportsSpace },
            entry(R.string.kbd_help_shift, KEY_SHIFT).takeIf { layout.supportsCaps },
            entry(R.string.kbd_help_symbols, KEY_SYMBOLS).takeIf { layout.supportsSymbols },
        )),
        KeyboardHelpGroup(R.string.kbd_help_group_cursor, listOf(
            entry(R.string.kbd_help_move_selection, "D-pad"), entry(R.string.kbd_help_cursor_move, "L1", "R1"),
            entry(R.string.kbd_help_cursor_jump, "L2", "R2"),
        )),
    ).filter { it.entries.isNotEmpty() }
}

/** The keyboard's help over it: [groups] side by side, each entry's buttons beside what they do. */
@Composable
fun KeyboardHelpOverlay(groups: List<KeyboardHelpGroup>) {
    val t = LocalTeltatroTypography.current
    // bottomBar is empty, so this overlay draws no button legend.
    OverlayScrim(bottomBar = {}) {
        Text(stringResource(R.string.kbd_help_title), color = Color.White, style = t.titleMedium)
        Spacer(Modifier.height(16.dp))
        Row(horizontalArrangement = Arrangement.spacedBy(24.dp), verticalAlignment = Alignment.Top) {
            groups.forEach { group ->
                Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                    Text(stringResource(group.headerRes), color = Color.White, style = t.bodyLarge)
                    // Several glyphs are joined with a slash, so the cursor entry shows as a
                    // single pill labelled "L1/R1".
                    group.entries.forEach { LegendPill(it.glyphs.joinToString("/") { g -> g.label }, stringResource(it.descRes)) }
                }
            }
        }
    }
}
