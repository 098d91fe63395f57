/*
 * Draws a full-screen black overlay with a centered title and a dimmed status message. A bottom
 * bar along the lower edge offers only a back action. The caller supplies the message text, and
 * the button style decides which button is shown for back.
 */
package dev.teltatro.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import dev.teltatro.ui.ButtonStyle
import dev.teltatro.ui.R
import dev.teltatro.ui.theme.LocalTeltatroColors
import dev.teltatro.ui.theme.LocalTeltatroTypography

@Composable
fun RALoggingInOverlay(message: String, style: ButtonStyle = ButtonStyle()) {
    // The Box fills the screen and centers its content. The bottom bar overrides this with its own
    // bottom-center alignment, so it stays at the edge.
    Box(modifier = Modifier.fillMaxSize().background(Color.Black), contentAlignment = Alignment.Center) {
        Column(
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            val typography = LocalTeltatroTypography.current
            Text(
                text = stringResource(R.string.ra_title),
                style = typography.titleLarge.copy(color = Color.White),
            )
            // The message uses the theme's text color at 60% opacity, so it reads as secondary to
            // the white title.
            Text(
                text = message,
                style = typography.bodyMedium.copy(color = LocalTeltatroColors.current.text.copy(alpha = 0.6f)),
            )
        }

        // The left side holds a single back entry and the right side is empty, so no confirm
        // action is offered while this overlay shows.
        BottomBar(
            modifier = Modifier.align(Alignment.BottomCenter).padding(screenPadding),
            left = listOf(style.back to stringResource(R.string.label_back)),
            right = emptyList(),
        )
    }
}
