/*
 * Shows a message in white on a full-screen black background. A bottom bar holds only a continue
 * entry, paired with the style's confirm button.
 */
package dev.teltatro.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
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
import dev.teltatro.ui.theme.LocalTeltatroTypography

@Composable
fun RestartOverlay(message: String, style: ButtonStyle = ButtonStyle()) {
    Box(modifier = Modifier.fillMaxSize().background(Color.Black), contentAlignment = Alignment.Center) {
        Text(
            text = message,
            style = LocalTeltatroTypography.current.bodyLarge.copy(color = Color.White),
        )

        // The bar is aligned to the bottom center within the Box, so it leaves the centered
        // message in place. Its left side is left empty.
        BottomBar(
            modifier = Modifier.align(Alignment.BottomCenter).padding(screenPadding),
            left = emptyList(),
            right = listOf(style.confirm to stringResource(R.string.label_continue)),
        )
    }
}
