/*
 * Shows a full-screen startup error: a title from resources, the caller's message in gray, and a
 * bottom bar whose only hint pairs the style's confirm value with a retry label. A Box applies the
 * screen insets and holds two layers. The Column holds the text, and the BottomBar is drawn over
 * it at the bottom centre. No input is handled here; the screen only shows which button retries.
 */
package dev.teltatro.scorza.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import dev.teltatro.scorza.R
import dev.teltatro.ui.ButtonStyle
import dev.teltatro.ui.components.BottomBar
import dev.teltatro.ui.components.ScreenBackground
import dev.teltatro.ui.components.ScreenTitle
import dev.teltatro.ui.components.footerReservation
import dev.teltatro.ui.components.screenInsets
import dev.teltatro.ui.theme.LocalTeltatroTypography
import dev.teltatro.ui.theme.Spacing
import dev.teltatro.ui.theme.grayText
import kotlin.collections.emptyList
import kotlin.collections.listOf

@Composable
fun BootErrorScreen(
    message: String,
    style: ButtonStyle = ButtonStyle(),
) {
    // Read once from the composition local and used only for the message text.
    val typography = LocalTeltatroTypography.current
    ScreenBackground(null) {
        Box(modifier = Modifier.fillMaxSize().padding(screenInsets()), contentAlignment = Alignment.TopStart) {
            // The bottom padding from footerReservation keeps long messages from running under the
            // BottomBar, which shares this Box.
            Column(
                modifier = Modifier.fillMaxSize().padding(bottom = footerReservation()),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            ) {
                ScreenTitle(stringResource(R.string.boot_error_title), 22.sp, 32.sp)
                Spacer(Modifier.height(Spacing.md))
                // The 560dp cap only limits line length on wide screens; narrower screens wrap at
                // the available width.
                Text(message, style = typography.bodyMedium, color = grayText, modifier = Modifier.widthIn(max = 560.dp))
            }
            // Declared after the Column, so it draws above it.
            BottomBar(
                Modifier.align(Alignment.BottomCenter),
                emptyList(),
                listOf(
                    style.confirm to stringResource(R.string.update_retry),
                ),
            )
        }
    }
}
