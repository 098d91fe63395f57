/*
 * Draws a full-screen black about screen: a centred column with the logo, title, description, a
 * fixed info line, the website and an optional status line, with a bottom bar of button hints laid
 * over it. The glyphs in the hints come from the passed ButtonStyle, so the caller decides which
 * physical buttons are shown. The overlay keeps no state of its own, and every change comes from
 * recomposing it with new arguments.
 */
package dev.teltatro.scorza.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.Spacer
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp

import dev.teltatro.scorza.R
import dev.teltatro.ui.ButtonStyle
import dev.teltatro.ui.components.BottomBar
import dev.teltatro.ui.components.screenPadding
import dev.teltatro.ui.theme.Spacing
import dev.teltatro.ui.theme.LocalTeltatroTypography
import dev.teltatro.ui.theme.success

/**
 * A null status omits both the status line and its spacer. showUpdate only adds the update hint to
 * the bottom bar, read as Retry once [retry] (a failed download).
 */
@Composable
fun AboutOverlay(status: String? = null, showUpdate: Boolean = false, style: ButtonStyle = ButtonStyle(), retry: Boolean = false) {
    // Typography comes from the theme composition local, and only the colours are overridden so
    // the text stays readable on black.
    val typography = LocalTeltatroTypography.current

    // The Box lets the bottom bar pin itself to the bottom edge while the column stays centred in
    // the same bounds.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(Color.Black),
        contentAlignment = Alignment.Center,
    ) {
        Column(
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.Center,
        ) {
            // A null content description marks the logo as decorative, so accessibility services
            // skip it.
            Image(
                painter = painterResource(R.drawable.logo),
                contentDescription = null,
                modifier = Modifier.size(128.dp),
            )
            Text(stringResource(R.string.about_title), style = typography.titleLarge.copy(color = Color.White))
            Text(
                stringResource(R.string.about_description),
                style = typography.bodyMedium.copy(color = Color.White, textAlign = TextAlign.Center),
            )
            Spacer(Modifier.height(Spacing.lg))
            // This line is a hard-coded literal rather than a string resource, so it is not
            // localized.
            Text("v1.9.1  \u2022  2026-08-04  \u2022  5baa96b", style = typography.bodyMedium.copy(color = Color.White))
            Spacer(Modifier.height(Spacing.lg))
            Text(stringResource(R.string.about_website), style = typography.bodyMedium.copy(color = Color.White))
            if (status != null) {
                Spacer(Modifier.height(Spacing.md))
                // The status line takes the success colour whatever its text says.
                Text(status, style = typography.labelSmall.copy(color = success))
            }
        }

        // The first hint list always holds only Back, and the second is rebuilt on each
        // recomposition.
        BottomBar(
            Modifier
                .align(Alignment.BottomCenter)
                .padding(screenPadding),
            listOf(style.back to stringResource(R.string.label_back)),
            buildList {
                // Update is added before Credits, so it comes first. With showUpdate true and
                // retry false the list is [west to Update, north to Credits]. With showUpdate
                // false it is only [north to Credits], and retry is ignored.
                if (showUpdate) add(style.west to stringResource(if (retry) R.string.update_retry else R.string.label_update))
                add(style.north to stringResource(R.string.label_credits))
            },
        )
    }
}
