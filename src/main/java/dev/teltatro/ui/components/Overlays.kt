/*
 * Modal layers drawn over a screen. OverlayScrim supplies a dark full-screen backdrop with centred
 * content and a legend at the bottom. ConfirmOverlay and MessageOverlay fill it with centred white
 * text and the buttons that apply. They take no callbacks and read no input; they only draw.
 */
package dev.teltatro.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import dev.teltatro.ui.ButtonStyle
import dev.teltatro.ui.R

/**
 * A dimmed full-screen layer over the current screen: [content] centred, [bottomBar] along the
 * bottom.
 */
@Composable
fun OverlayScrim(
    bottomBar: @Composable () -> Unit,
    content: @Composable ColumnScope.() -> Unit,
) {
    // Black at 0.85 alpha keeps the screen underneath faintly visible while the white text stays
    // readable.
    Box(
        modifier = Modifier.fillMaxSize().background(Color.Black.copy(alpha = 0.85f)),
        contentAlignment = Alignment.Center,
    ) {
        // The horizontal padding keeps long centred text away from the screen edges.
        Column(
            modifier = Modifier.padding(horizontal = 48.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
            content = content,
        )
        // Aligned on its own inside the Box, the legend stays at the bottom edge however tall the
        // content is. It is inset by the same screenPadding used for screen content.
        Box(Modifier.align(Alignment.BottomCenter).padding(screenPadding)) { bottomBar() }
    }
}

/** Asks a yes/no question: back cancels, confirm does [confirmLabel]. */
@Composable
fun ConfirmOverlay(
    text: String,
    buttonStyle: ButtonStyle,
    confirmLabel: String = stringResource(R.string.label_confirm),
) {
    // Cancel sits in the start group and confirm in the end group of the BottomBar.
    OverlayScrim(
        bottomBar = {
            BottomBar(
                left = listOf(buttonStyle.back to stringResource(R.string.label_cancel)),
                right = listOf(buttonStyle.confirm to confirmLabel),
            )
        },
    ) { OverlayText(text) }
}

/** Tells the user something; confirm continues. */
@Composable
fun MessageOverlay(text: String, buttonStyle: ButtonStyle) {
    // A single pill, not a BottomBar, since confirm is the only action listed.
    OverlayScrim(
        bottomBar = { LegendPill(buttonStyle.confirm, stringResource(R.string.label_continue)) },
    ) { OverlayText(text) }
}

@Composable
private fun OverlayText(text: String) {
    // fillMaxWidth makes TextAlign.Center centre each wrapped line across the full width of the
    // column.
    Text(
        text = text,
        style = MaterialTheme.typography.bodyLarge,
        color = Color.White,
        textAlign = TextAlign.Center,
        modifier = Modifier.fillMaxWidth(),
    )
}
