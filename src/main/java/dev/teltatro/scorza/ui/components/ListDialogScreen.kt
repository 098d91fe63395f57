/*
 * Builds a full-screen list layout: a background, the screen insets, an optional title above
 * caller-supplied content, and a bottom legend. The content column reserves footer space so its
 * rows stay clear of the bottom bar. The bar is drawn after the column in the same Box, so it sits
 * on top of it.
 */
package dev.teltatro.scorza.ui.components

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.TextUnit
import dev.teltatro.scorza.R
import dev.teltatro.ui.ButtonStyle
import dev.teltatro.ui.components.BottomBar
import dev.teltatro.ui.components.ScreenBackground
import dev.teltatro.ui.components.ScreenTitle
import dev.teltatro.ui.components.footerReservation
import dev.teltatro.ui.components.listTitleSpacing
import dev.teltatro.ui.components.screenInsets

/**
 * A full screen holding a titled list over its background image ([backgroundPath], blank for none)
 * darkened by [darkenPercent], as [ScreenBackground] takes them. The legend offers Back and then
 * [actions].
 */
@Composable
fun ListDialogScreen(
    backgroundPath: String,
    darkenPercent: Int,
    title: String,
    textSize: TextUnit,
    lineHeight: TextUnit,
    showHeader: Boolean = true,
    style: ButtonStyle = ButtonStyle(),
    actions: List<Pair<String, String>> = emptyList(),
    content: @Composable () -> Unit,
) {
    // ifBlank turns an empty or whitespace-only path into null before ScreenBackground sees it;
    // PlainListScreen always passes "" here, so its screens take this route.
    ScreenBackground(backgroundPath.ifBlank { null }, darkenPercent) {
        Box(Modifier.fillMaxSize().padding(screenInsets())) {
            // The bottom padding from footerReservation keeps the last rows clear of the BottomBar
            // below.
            Column(Modifier.fillMaxSize().padding(bottom = footerReservation())) {
                // With showHeader false, the content starts right at the top inset, with no title
                // and no title spacing.
                if (showHeader) {
                    ScreenTitle(title, textSize, lineHeight)
                    Spacer(Modifier.height(listTitleSpacing()))
                }
                content()
            }
            // Back is the only entry of the first list, and the caller's actions go in the second,
            // so Back always shows even when actions is empty.
            BottomBar(
                Modifier.align(Alignment.BottomCenter),
                listOf(style.back to stringResource(R.string.label_back)),
                actions,
            )
        }
    }
}
