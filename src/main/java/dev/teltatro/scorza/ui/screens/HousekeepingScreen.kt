/*
 * Shows a full-screen black status page with a centred logo, a title taken from the given kind, an
 * optional subtitle, a status line from the caller and a progress bar. It holds no state of its
 * own, so every value comes from the three parameters. Callers move the display forward by
 * recomposing it with new progress and label values.
 */
package dev.teltatro.scorza.ui.screens

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.widthIn
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import dev.teltatro.scorza.R
import dev.teltatro.ui.components.TeltatroProgressBar
import dev.teltatro.ui.components.screenInsets
import dev.teltatro.ui.theme.grayText
import dev.teltatro.ui.theme.Spacing
import dev.teltatro.ui.theme.LocalTeltatroTypography

/**
 * progress goes unchanged to TeltatroProgressBar, and statusLabel is shown as plain text rather
 * than looked up as a resource.
 */
@Composable
fun HousekeepingScreen(kind: HousekeepingKind, progress: Float, statusLabel: String) {
    val typography = LocalTeltatroTypography.current
    // The insets come after the black background, so the background still fills the whole screen
    // while the content stays within the insets.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(Color.Black)
            .padding(screenInsets()),
        contentAlignment = Alignment.Center,
    ) {
        Column(
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            Image(
                painter = painterResource(R.drawable.logo),
                contentDescription = null,
                modifier = Modifier.size(128.dp),
            )

            Spacer(Modifier.height(Spacing.xl))

            Text(
                text = stringResource(kind.titleRes),
                color = grayText,
                style = typography.bodyLarge,
            )

            // The subtitle and its spacer appear only when the kind has a subtitle resource; when
            // it is null, only the small spacer separates the title from the status line.
            kind.subtitleRes?.let {
                Spacer(Modifier.height(Spacing.xs))
                Text(
                    text = stringResource(it),
                    color = grayText,
                    style = typography.bodyMedium,
                )
            }

            Spacer(Modifier.height(Spacing.sm))

            Text(
                text = statusLabel,
                color = grayText,
                style = typography.bodyMedium,
            )

            Spacer(Modifier.height(Spacing.md))

            // widthIn caps the bar at 320 dp but sets no minimum width.
            TeltatroProgressBar(
                progress = progress,
                modifier = Modifier.widthIn(max = 320.dp),
            )
        }
    }
}
