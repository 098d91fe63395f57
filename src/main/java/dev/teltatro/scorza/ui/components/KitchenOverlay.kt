/*
 * Draws a full-screen black overlay with a title, a QR code and the text of one address chosen
 * from urls by index, and optionally the pin shown as one tile per character. The pin goes into
 * the QR payload as a query parameter, while the printed address stays bare. The QR bitmap is
 * rebuilt only when that payload changes. The composable takes no callbacks, so its caller changes
 * index and decides when the overlay shows; the bottom bar only lists button hints.
 */
package dev.teltatro.scorza.ui.components

import android.graphics.Bitmap
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import dev.teltatro.scorza.R
import dev.teltatro.scorza.util.QrCode
import dev.teltatro.ui.ButtonStyle
import dev.teltatro.ui.components.BottomBar
import dev.teltatro.ui.components.screenPadding
import dev.teltatro.ui.theme.Radius
import dev.teltatro.ui.theme.Spacing
import dev.teltatro.ui.theme.LocalTeltatroTypography
import dev.teltatro.ui.theme.surfaceDim
import java.net.URLEncoder

@Composable
fun KitchenOverlay(
    urls: List<String>,
    index: Int,
    pin: String,
    includePin: Boolean = true,
    style: ButtonStyle = ButtonStyle(),
) {
    val typography = LocalTeltatroTypography.current
    // The index is clamped into range, so with three urls an index of 5 picks the third and -1
    // picks the first. With an empty list the bound becomes 0 and getOrNull finds nothing, so the
    // placeholder address is used.
    val current = urls.getOrNull(index.coerceIn(0, (urls.size - 1).coerceAtLeast(0))) ?: "http://?.?.?.?:1091"
    // The QR code carries the pin as a query parameter; the text below shows the bare address.
    val url = remember(current, includePin, pin) {
        // The pin is URL-encoded so that reserved characters in it cannot break the query string.
        if (includePin) "$current?host=${URLEncoder.encode(pin, "UTF-8")}" else current
    }
    // Keyed on url, so the QR code is generated again only when the address, the pin or includePin
    // changes, not on every recomposition.
    val bitmap: Bitmap? = remember(url) { QrCode.generate(url, 256) }

    Box(
        modifier = Modifier.fillMaxSize().background(Color.Black),
        contentAlignment = Alignment.Center,
    ) {
        Column(
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.Center,
        ) {
            Text(
                stringResource(R.string.kitchen_title),
                style = typography.titleLarge.copy(color = Color.White),
            )
            Spacer(Modifier.height(Spacing.lg))
            // When generation returns null the image is skipped, but both spacers still render.
            bitmap?.let {
                Image(
                    bitmap = it.asImageBitmap(),
                    contentDescription = null,
                    modifier = Modifier
                        .size(200.dp)
                        .clip(RoundedCornerShape(Radius.lg)),
                )
            }
            Spacer(Modifier.height(Spacing.lg))
            // This shows current rather than url, so the pin never appears in the printed address.
            Text(
                text = current,
                style = typography.bodyMedium.copy(color = Color.White, textAlign = TextAlign.Center),
            )
            if (includePin) {
                Spacer(Modifier.height(Spacing.lg))
                Row(
                    horizontalArrangement = Arrangement.spacedBy(12.dp),
                    verticalAlignment = Alignment.Top,
                ) {
                    // Each character of the pin gets its own tile, so an empty pin leaves an empty
                    // row.
                    for (ch in pin) {
                        Box(
                            modifier = Modifier
                                .size(48.dp)
                                .clip(RoundedCornerShape(Radius.lg))
                                .background(surfaceDim),
                            contentAlignment = Alignment.Center,
                        ) {
                            Text(
                                text = ch.toString(),
                                style = typography.bodyLarge.copy(color = Color.White),
                            )
                        }
                    }
                }
            }
        }
        // The bar is aligned to the bottom of the outer Box, so it overlays the screen rather than
        // taking space from the centred column.
        BottomBar(
            left = buildList {
                add(style.back to stringResource(R.string.label_back))
                // The interface hint only appears when there is more than one address to switch
                // between.
                if (urls.size > 1) add("L/R" to stringResource(R.string.label_interface))
            },
            right = listOf(style.north to stringResource(R.string.label_stop)),
            modifier = Modifier
                .align(Alignment.BottomCenter)
                .padding(horizontal = screenPadding, vertical = 16.dp),
        )
    }
}
