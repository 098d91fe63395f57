package dev.teltatro.scorza.ui.screens

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import dev.teltatro.scorza.R
import dev.teltatro.scorza.ui.components.ListDialogScreen
import dev.teltatro.ui.ButtonStyle
import dev.teltatro.ui.components.BottomBar
import dev.teltatro.ui.components.List
import dev.teltatro.ui.components.OverlayScrim
import dev.teltatro.ui.components.pillItemHeight
import dev.teltatro.ui.theme.LocalTeltatroColors
import dev.teltatro.ui.theme.Spacing

/** The text size, line height and vertical padding list rows are drawn with. */
data class RowSizes(val text: TextUnit = 22.sp, val line: TextUnit = 32.sp, val padding: Dp = 6.dp)

/**
 * A titled full-screen list: [rows] drawn by [row], the one at [selectedIndex] highlighted, or
 * [empty] when there are none; Back and then [actions] along the bottom.
 */
@Composable
fun <T> PlainListScreen(
    title: String,
    rows: List<T>,
    selectedIndex: Int,
    sizes: RowSizes,
    style: ButtonStyle,
    actions: List<Pair<String, String>> = emptyList(),
    empty: String? = null,
    scrollTarget: Int = 0,
    onListState: ((LazyListState) -> Unit)? = null,
    row: @Composable (item: T, selected: Boolean) -> Unit,
) {
    ListDialogScreen("", 0, title, sizes.text, sizes.line, style = style, actions = actions) {
        if (rows.isEmpty() && empty != null) {
            Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                Text(empty, color = LocalTeltatroColors.current.text, fontSize = sizes.text, lineHeight = sizes.line)
            }
        } else {
            List(
                rows,
                selectedIndex,
                itemHeight = pillItemHeight(sizes.line, sizes.padding),
                scrollTarget = scrollTarget,
                onListStateChanged = onListState?.let { cb -> { s -> if (s != null) cb(s) } },
            ) { _, item, selected -> row(item, selected) }
        }
    }
}

/**
 * A list drawn over the dimmed screen: [title] above [rows], the one at [selectedIndex]
 * highlighted, and a note ([message]) under them; Back and then [actions] along the bottom.
 */
@Composable
fun <T> MenuOverlay(
    title: String,
    rows: List<T>,
    selectedIndex: Int,
    sizes: RowSizes,
    style: ButtonStyle,
    actions: List<Pair<String, String>> = listOf(style.confirm to stringResource(R.string.label_select)),
    message: String? = null,
    row: @Composable (item: T, selected: Boolean) -> Unit,
) {
    OverlayScrim(
        bottomBar = { BottomBar(left = listOf(style.back to stringResource(R.string.label_back)), right = actions) },
    ) {
        Text(title, style = MaterialTheme.typography.titleLarge, color = Color.White, textAlign = TextAlign.Center)
        Spacer(Modifier.height(Spacing.md))
        val itemHeight = pillItemHeight(sizes.line, sizes.padding)
        // The list's height is capped at its rows, so a short menu stays short.
        List(
            rows,
            selectedIndex,
            Modifier.widthIn(max = 560.dp).heightIn(max = itemHeight * rows.size.coerceAtLeast(1)),
            itemHeight = itemHeight,
        ) { _, item, selected -> row(item, selected) }
        if (message != null) {
            Spacer(Modifier.height(Spacing.md))
            Text(message, style = MaterialTheme.typography.bodyLarge, color = Color.White, textAlign = TextAlign.Center)
        }
    }
}
