/*
 * Three composable dialogs report a missing core, a missing app or a launch failure. Each passes
 * OverlayScrim two lambdas: a bottom bar and a body with a white title, a 12 dp gap and a dimmed
 * message. The bottom bar is either a BottomBar with a close label on the left and one confirm
 * action on the right, or a lone LegendPill with the close label. No dialog takes a click
 * callback; the bar only pairs the ButtonStyle back and confirm values with labels.
 */
package dev.teltatro.ui.components

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import dev.teltatro.ui.ButtonStyle
import dev.teltatro.ui.R
import dev.teltatro.ui.theme.LocalTeltatroColors

/**
 * With showChangeEmulator false, the bar holds only the close pill, so no confirm action is
 * offered.
 */
@Composable
fun MissingCoreDialog(
    coreName: String,
    pkgName: String? = null,
    showChangeEmulator: Boolean = false,
    style: ButtonStyle = ButtonStyle(),
) {
    OverlayScrim(
        bottomBar = {
            if (showChangeEmulator) {
                BottomBar(
                    left = listOf(style.back to stringResource(R.string.label_close)),
                    right = listOf(style.confirm to stringResource(R.string.label_change_emulator)),
                )
            } else {
                LegendPill(style.back, stringResource(R.string.label_close))
            }
        },
    ) {
        Text(
            stringResource(R.string.dialog_title_missing_core),
            style = MaterialTheme.typography.titleLarge,
            color = Color.White,
            textAlign = TextAlign.Center,
            modifier = Modifier.fillMaxWidth(),
        )
        Spacer(Modifier.height(12.dp))
        // A non-null pkgName picks the template that names both core and package. With null, only
        // coreName is filled in.
        val msg = buildString {
            if (pkgName != null) {
                append(stringResource(R.string.dialog_missing_core_pkg, coreName, pkgName))
            } else {
                append(stringResource(R.string.dialog_missing_core_plain, coreName))
            }
            // Both variants end with the hint on a new line, so the message always has at least
            // two lines.
            append("\n"); append(stringResource(R.string.dialog_missing_core_hint))
        }
        // The body uses the theme text colour at 60% alpha, while the title stays fixed white.
        Text(
            msg,
            style = MaterialTheme.typography.bodyLarge,
            color = LocalTeltatroColors.current.text.copy(alpha = 0.6f),
            textAlign = TextAlign.Center,
            modifier = Modifier.fillMaxWidth(),
        )
    }
}

/**
 * canRemove wins over canChangeEmulator. If both are true, the confirm slot reads Remove. If
 * neither is true, only the close pill is shown.
 */
@Composable
fun MissingAppDialog(
    appName: String,
    canRemove: Boolean = false,
    canChangeEmulator: Boolean = false,
    style: ButtonStyle = ButtonStyle(),
) {
    OverlayScrim(
        bottomBar = {
            val action = when {
                canRemove -> stringResource(R.string.label_remove)
                canChangeEmulator -> stringResource(R.string.label_change_emulator)
                else -> null
            }
            if (action != null) {
                BottomBar(
                    left = listOf(style.back to stringResource(R.string.label_close)),
                    right = listOf(style.confirm to action),
                )
            } else {
                LegendPill(style.back, stringResource(R.string.label_close))
            }
        },
    ) {
        Text(
            stringResource(R.string.dialog_title_missing_app),
            style = MaterialTheme.typography.titleLarge,
            color = Color.White,
        )
        Spacer(Modifier.height(12.dp))
        Text(
            stringResource(R.string.dialog_missing_app, appName),
            style = MaterialTheme.typography.bodyLarge,
            color = LocalTeltatroColors.current.text.copy(alpha = 0.6f),
        )
    }
}

/**
 * message is shown verbatim rather than taken from a string resource, and the bar always offers
 * only close.
 */
@Composable
fun LaunchErrorDialog(
    message: String,
    style: ButtonStyle = ButtonStyle(),
) {
    OverlayScrim(
        bottomBar = {
            LegendPill(style.back, stringResource(R.string.label_close))
        },
    ) {
        Text(
            stringResource(R.string.dialog_title_launch_error),
            style = MaterialTheme.typography.titleLarge,
            color = Color.White,
        )
        Spacer(Modifier.height(12.dp))
        Text(
            message,
            style = MaterialTheme.typography.bodyLarge,
            color = LocalTeltatroColors.current.text.copy(alpha = 0.6f),
        )
    }
}
