/*
 * Shows a text panel of runtime figures over the game. A coroutine keyed on debugLevel rebuilds
 * the list of lines from the renderer and the runner every 500 ms, and the Column redraws whenever
 * that list changes, so the figures are only as fresh as the last poll.
 */
package dev.teltatro.scorza.libretro

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import kotlinx.coroutines.delay
import java.util.Locale

/**
 * The debug HUD over the game, read twice a second. Level 1 shows the core and the frame rate;
 * level 2 adds the frame and viewport sizes, the GL backend, the draw time and the audio counters.
 */
@Composable
fun DebugHud(renderer: LibretroRenderer, runner: LibretroRunner, coreInfo: String, debugLevel: Int) {
    var lines by remember { mutableStateOf(emptyList<String>()) }
    // Keyed on debugLevel: switching between levels 1 and 2 cancels the running loop and starts a
    // new one that rebuilds the lines at once. The loop ends when the HUD leaves the composition.
    LaunchedEffect(debugLevel) {
        while (true) {
            lines = buildList {
                add(coreInfo)
                // Locale.ROOT keeps the decimal point a dot whatever the device language, e.g.
                // "59.94 fps".
                add(String.format(Locale.ROOT, "%.2f fps", renderer.getFps()))
                if (debugLevel >= 2) {
                    add("frame ${runner.frameWidth}x${runner.frameHeight}")
                    renderer.viewport?.let { add("viewport ${it.w}x${it.h} at ${it.x},${it.y}") }
                    add(renderer.backendName)
                    add(String.format(Locale.ROOT, "draw %.2f ms", renderer.drawTimeMs))
                    add("audio ${runner.getAudioDiagnostics()}")
                }
            }
            delay(500)
        }
    }
    Column(Modifier.background(Color.Black.copy(alpha = 0.6f)).padding(8.dp)) {
        lines.forEach { Text(it, color = Color.White, fontSize = 12.sp, fontFamily = FontFamily.Monospace) }
    }
}
