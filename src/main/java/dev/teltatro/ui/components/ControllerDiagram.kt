package dev.teltatro.ui.components

import androidx.compose.foundation.Canvas
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.drawText
import androidx.compose.ui.text.rememberTextMeasurer
import androidx.compose.ui.unit.sp
import dev.teltatro.ui.theme.LocalTeltatroColors

/** The letters of the four face buttons, by position. */
data class FaceLabels(val north: String, val south: String, val west: String, val east: String)

/**
 * What a pad reports at one moment: the buttons held (by name, `BTN_SOUTH`, `BTN_L2`, ...), the
 * stick positions (-1..1 on each axis) and the trigger travel (0..1).
 */
data class DiagramInput(
    val pressed: Set<Enum<*>>,
    val leftStick: Offset,
    val rightStick: Offset,
    val leftTrigger: Float,
    val rightTrigger: Float,
)

/**
 * A gamepad drawn from above: held buttons are filled in the highlight colour, sticks show their
 * position and triggers their travel. Face buttons carry [labels].
 */
@Composable
fun ControllerDiagram(input: DiagramInput, labels: FaceLabels, modifier: Modifier = Modifier) {
    val colors = LocalTeltatroColors.current
    val measurer = rememberTextMeasurer()
    val held = input.pressed.map { it.name }.toSet()
    Canvas(modifier) {
        val u = minOf(size.width / 16f, size.height / 10f)
        val on = colors.highlight
        val off = colors.text.copy(alpha = 0.35f)
        fun button(name: String, center: Offset, label: String? = null) {
            val pressed = name in held
            if (pressed) drawCircle(on, u * 0.6f, center) else drawCircle(off, u * 0.6f, center, style = Stroke(2f))
            if (label != null) {
                val text = measurer.measure(label, TextStyle(fontSize = (u * 0.5f / density).sp, color = if (pressed) colors.highlightText else colors.text))
                drawText(text, topLeft = center - Offset(text.size.width / 2f, text.size.height / 2f))
            }
        }
        fun bar(name: String, topLeft: Offset, fill: Float = 0f) {
            val sz = Size(u * 3f, u * 0.8f)
            val amount = if (name in held) 1f else fill.coerceIn(0f, 1f)
            drawRoundRect(off, topLeft, sz, CornerRadius(u * 0.3f), style = Stroke(2f))
            if (amount > 0f) drawRoundRect(on, topLeft, Size(sz.width * amount, sz.height), CornerRadius(u * 0.3f))
        }
        // Triggers above shoulders, at both ends.
        bar("BTN_L2", Offset(u, 0f), input.leftTrigger)
        bar("BTN_R2", Offset(size.width - u * 4f, 0f), input.rightTrigger)
        bar("BTN_L", Offset(u, u * 1.2f))
        bar("BTN_R", Offset(size.width - u * 4f, u * 1.2f))
        // D-pad on the left, face buttons on the right.
        val dpad = Offset(u * 3f, u * 4.5f)
        button("BTN_UP", dpad + Offset(0f, -u * 1.2f))
        button("BTN_DOWN", dpad + Offset(0f, u * 1.2f))
        button("BTN_LEFT", dpad + Offset(-u * 1.2f, 0f))
        button("BTN_RIGHT", dpad + Offset(u * 1.2f, 0f))
        val face = Offset(size.width - u * 3f, u * 4.5f)
        button("BTN_NORTH", face + Offset(0f, -u * 1.2f), labels.north)
        button("BTN_SOUTH", face + Offset(0f, u * 1.2f), labels.south)
        button("BTN_WEST", face + Offset(-u * 1.2f, 0f), labels.west)
        button("BTN_EAST", face + Offset(u * 1.2f, 0f), labels.east)
        // Select, menu and start in the middle.
        val mid = size.width / 2f
        button("BTN_SELECT", Offset(mid - u * 1.5f, u * 3.5f))
        button("BTN_MENU", Offset(mid, u * 3.5f))
        button("BTN_START", Offset(mid + u * 1.5f, u * 3.5f))
        // Sticks below; a pressed stick (L3/R3) fills its ring.
        stick(Offset(mid - u * 3f, u * 7.5f), input.leftStick, "BTN_L3" in held, u, on, off)
        stick(Offset(mid + u * 3f, u * 7.5f), input.rightStick, "BTN_R3" in held, u, on, off)
    }
}

private fun DrawScope.stick(center: Offset, position: Offset, pressed: Boolean, u: Float, on: Color, off: Color) {
    val radius = u * 1.5f
    if (pressed) drawCircle(on.copy(alpha = 0.4f), radius, center)
    drawCircle(off, radius, center, style = Stroke(2f))
    val p = Offset(position.x.coerceIn(-1f, 1f), position.y.coerceIn(-1f, 1f))
    drawCircle(on, u * 0.5f, center + p * (radius - u * 0.5f))
}
