/*
 * Draws a full-screen black overlay in one of two states, chosen by waiting. The waiting state
 * shows a title and, if a bitmap is given, a QR code image. The other state shows a status message
 * above the host address. A bottom bar with a single back action is drawn in both states. The
 * overlay holds no state of its own, so the caller switches states by recomposing with new
 * arguments.
 */
package dev.teltatro.ui.components

import android.graphics.Bitmap
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import dev.teltatro.ui.ButtonStyle
import dev.teltatro.ui.R
import dev.teltatro.ui.theme.LocalTeltatroColors
import dev.teltatro.ui.theme.LocalTeltatroTypography
import dev.teltatro.ui.theme.Radius
import dev.teltatro.ui.theme.Spacing

@Composable
fun RommPairingOverlay(
    host: String,
    message: String,
    waiting: Boolean = false,
    qrCode: Bitmap? = null,
    style: ButtonStyle = ButtonStyle(),
) {
    Box(
        Modifier.fillMaxSize().background(Color.Black),
        contentAlignment = Alignment.Center,
    ) {
        // While waiting is true, message and host are not shown at all.
        if (waiting) {
            Column(
                horizontalAlignment = Alignment.CenterHorizontally,
                verticalArrangement = Arrangement.Top,
            ) {
                Text(
                    stringResource(R.string.romm_pair_waiting),
                    style = LocalTeltatroTypography.current.titleLarge.copy(color = Color.White),
                    textAlign = TextAlign.Center,
                )
                // The spacer and image appear only together, so a null bitmap leaves just the
                // centered title with no stray gap below it.
                if (qrCode != null) {
                    Spacer(Modifier.height(Spacing.lg))
                    // A null contentDescription makes accessibility services skip the image. It is
                    // always drawn 200 dp square with rounded corners, whatever the bitmap's pixel
                    // size.
                    Image(
                        bitmap = qrCode.asImageBitmap(),
                        contentDescription = null,
                        modifier = Modifier.size(200.dp).clip(RoundedCornerShape(Radius.lg)),
                    )
                }
            }
        } else {
            // Full width with horizontal padding keeps long messages wrapping inside the margins,
            // and spacedBy puts an xs gap between the message and the host line.
            Column(
                modifier = Modifier.fillMaxWidth().padding(horizontal = Spacing.xl),
                horizontalAlignment = Alignment.CenterHorizontally,
                verticalArrangement = Arrangement.spacedBy(Spacing.xs),
            ) {
                // An empty message falls back to the connecting string, so callers can pass ""
                // before any status text exists.
                Text(
                    message.ifEmpty { stringResource(R.string.romm_connecting) },
                    style = LocalTeltatroTypography.current.titleLarge.copy(color = Color.White),
                    textAlign = TextAlign.Center,
                )
                // Host shown without its scheme
                Text(
                    host.substringAfter("://", host),
                    style = LocalTeltatroTypography.current.bodyMedium.copy(
                        color = LocalTeltatroColors.current.text.copy(alpha = 0.6f),
                    ),
                    textAlign = TextAlign.Center,
                )
            }
        }
        // The bar is aligned inside the Box, so it sits at the bottom over either state's centered
        // column; the right side is always empty.
        BottomBar(
            modifier = Modifier.align(Alignment.BottomCenter).padding(screenPadding),
            left = listOf(style.back to stringResource(R.string.label_back)),
            right = emptyList(),
        )
    }
}
