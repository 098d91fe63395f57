/*
 * Shows live controller input from InputTesterViewModel state. The screen collects the state flow
 * and takes the snapshot for the active port. It feeds that snapshot's buttons, sticks and
 * triggers into ControllerDiagram, beside a log of recent key events. A header names the device, a
 * warning line appears when any logged event is unbound, and an optional row lists raw axis
 * values. The view model's reset runs when the screen leaves composition, and onExit fires once
 * the state's exitRequested flag becomes true.
 */
package dev.teltatro.scorza.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import dev.teltatro.scorza.R
import dev.teltatro.scorza.ui.viewmodel.EventLogEntry
import dev.teltatro.scorza.ui.viewmodel.InputTesterViewModel
import dev.teltatro.ui.ButtonStyle
import dev.teltatro.ui.components.ControllerDiagram
import dev.teltatro.ui.components.DiagramInput
import dev.teltatro.ui.components.FaceLabels
import dev.teltatro.ui.theme.Radius
import dev.teltatro.ui.theme.Spacing
import dev.teltatro.ui.theme.errorHighlight
import dev.teltatro.ui.theme.LocalTeltatroColors

@Composable
fun InputTesterScreen(
    viewModel: InputTesterViewModel,
    buttonStyle: ButtonStyle,
    onExit: () -> Unit
) {
    // collectAsState triggers recomposition on each new state emission, and every read below uses
    // this single snapshot.
    val state by viewModel.state.collectAsState()
    val colors = LocalTeltatroColors.current

    // Keyed on Unit, so the effect is set up once per entry into composition. reset is called only
    // when the screen is disposed, not on each recomposition.
    DisposableEffect(Unit) {
        onDispose { viewModel.reset() }
    }

    // The effect restarts only when exitRequested changes. The inner check is needed because the
    // effect also runs on first composition, while the flag can still be false.
    LaunchedEffect(state.exitRequested) {
        if (state.exitRequested) onExit()
    }

    // Rebuilt only when the style's label set changes. It copies the four face labels into the
    // diagram's FaceLabels.
    val labels = remember(buttonStyle.labelSet) {
        val set = buttonStyle.labelSet
        FaceLabels(north = set.north, south = set.south, west = set.west, east = set.east)
    }

    // This is null when portStates has no entry for the active port. Each field below then falls
    // back to a neutral value (no pressed buttons, Offset.Zero sticks, 0f triggers), so the
    // diagram still draws.
    val port = state.portStates[state.activePort]
    val input = DiagramInput(
        pressed = port?.pressedButtons ?: emptySet(),
        leftStick = port?.leftStick ?: Offset.Zero,
        rightStick = port?.rightStick ?: Offset.Zero,
        leftTrigger = port?.leftTrigger ?: 0f,
        rightTrigger = port?.rightTrigger ?: 0f
    )

    // Read up front because stringResource must be called from composition. It is the header text
    // when no device can be found.
    val none = stringResource(R.string.input_tester_none)
    // Device fallback order is the last event's device, then a connected device on the active
    // port, then any first connected device. The port is shown one-based, so port 0 appears as 1.
    val headerText = run {
        val dev = state.lastEventDevice
            ?: state.connectedPorts.firstOrNull { it.port == state.activePort }
            ?: state.connectedPorts.firstOrNull()
        dev?.let { stringResource(R.string.input_tester_device_format, it.port + 1, it.name, it.deviceId) } ?: none
    }

    Box(
        modifier = Modifier.fillMaxSize().background(Color.Black).padding(20.dp),
        contentAlignment = Alignment.TopStart
    ) {
        Column(
            modifier = Modifier.fillMaxSize(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Header(headerText, colors.highlight, colors.text, colors.highlightText)
            Spacer(Modifier.height(Spacing.sm))
            // A single unbound entry anywhere in the log is enough to show the warning.
            if (state.eventLog.any { it.unbound }) {
                Text(
                    text = stringResource(R.string.input_tester_unbound),
                    modifier = Modifier.fillMaxWidth(),
                    color = errorHighlight,
                    fontSize = 14.sp,
                    textAlign = TextAlign.Center
                )
                Spacer(Modifier.height(Spacing.sm))
            }

            // Controller diagram and event log side by side; the row takes the remaining height.
            Row(
                modifier = Modifier.fillMaxWidth().weight(1f, fill = true),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top
            ) {
                // With weight 1f the diagram takes all width left after the optional 12dp spacer
                // and the fixed 160dp log.
                Box(
                    modifier = Modifier.fillMaxHeight().weight(1f, fill = true),
                    contentAlignment = Alignment.TopStart
                ) {
                    ControllerDiagram(
                        input = input,
                        labels = labels,
                        modifier = Modifier.fillMaxSize()
                    )
                }
                // When the log is empty, both the spacer and the log are skipped, so the diagram
                // spans the full row.
                if (state.eventLog.isNotEmpty()) {
                    Spacer(Modifier.width(12.dp))
                    EventLog(state.eventLog, colors.text)
                }
            }

            Spacer(Modifier.height(Spacing.sm))
            Text(
                text = stringResource(R.string.input_tester_exit_hint),
                modifier = Modifier.fillMaxWidth(),
                color = colors.text.copy(alpha = 0.6f),
                fontSize = 12.sp,
                textAlign = TextAlign.Center
            )
            // A missing port gives an empty map here, which renders an empty row rather than
            // skipping the panel.
            if (state.axisDumpEnabled) {
                AxisDumpPanel(port?.axisValues ?: emptyMap(), colors.text)
            }
        }
    }
}

/**
 * Sorting by axis id keeps the order stable no matter how the map iterates. Each value uses two
 * decimals, for example axis 1 at 0.5f shows as "1=0.50".
 */
@Composable
private fun AxisDumpPanel(axisValues: Map<Int, Float>, color: Color) {
    Row(
        modifier = Modifier.fillMaxWidth().padding(top = 6.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
    ) {
        axisValues.entries.sortedBy { it.key }.forEach { (axis, value) ->
            Text(
                text = "$axis=${"%.2f".format(value)}",
                modifier = Modifier.padding(end = 10.dp),
                color = color.copy(alpha = 0.85f),
                fontSize = 11.sp,
                fontFamily = FontFamily.Monospace
            )
        }
    }
}

/**
 * Draws the title inside a pill-clipped box filled with the background colour, with the text in
 * titleColor.
 */
@Composable
private fun Header(title: String, background: Color, textColor: Color, titleColor: Color) {
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Box(
            modifier = Modifier
                .clip(Radius.pill)
                .background(background)
                .padding(horizontal = 12.dp, vertical = 6.dp),
            contentAlignment = Alignment.TopStart
        ) {
            Text(text = title, color = titleColor, fontSize = 14.sp)
        }
    }
}

/**
 * Fixed at 160dp wide. Each entry is one monospace line with wrapping off and maxLines 1, so long
 * key names are cut rather than pushing the layout.
 */
@Composable
private fun EventLog(entries: List<EventLogEntry>, color: Color) {
    Box(
        modifier = Modifier
            .width(160.dp)
            .clip(RoundedCornerShape(Radius.md))
            .background(Color.White.copy(alpha = 0.04f))
            .padding(horizontal = 10.dp, vertical = 6.dp),
        contentAlignment = Alignment.TopStart
    ) {
        Column(verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
            entries.forEach { entry ->
                val lineColor = if (entry.unbound || entry.resolvedButton == null) errorHighlight else color
                // Down arrow for a press and up arrow for a release, so a press with keyCode 96
                // reads "↓ name (96)".
                val arrow = if (entry.isDown) "↓" else "↑"
                Text(
                    text = "$arrow ${entry.keyName} (${entry.keyCode})",
                    color = lineColor,
                    fontSize = 11.sp,
                    fontFamily = FontFamily.Monospace,
                    softWrap = false,
                    maxLines = 1
                )
            }
        }
    }
}
