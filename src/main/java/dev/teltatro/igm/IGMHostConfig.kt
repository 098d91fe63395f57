package dev.teltatro.igm

import dev.teltatro.ui.ButtonLabelSet
import dev.teltatro.ui.ConfirmButton

/**
 * What the host tells the in-game menu about its look: text size and line height in sp, the
 * menu and pill scales against the 22sp base size, the geometry rectangle in percent of the
 * screen, the portrait bottom margin, the status indicators, the button labels, and how a held
 * key code is named on the shortcut capture screen.
 */
data class IGMHostConfig(
    val fontSizeSp: Float = 22f,
    val lineHeightSp: Float = 32f,
    val scaleFactor: Float = 1f,
    val pillScale: Float = 1f,
    val portraitMarginPx: Int = 0,
    val geometryWidthPct: Int = 100,
    val geometryHeightPct: Int = 100,
    val geometryXPct: Int = 0,
    val geometryYPct: Int = 0,
    val showWifi: Boolean = false,
    val showBluetooth: Boolean = false,
    val showVpn: Boolean = false,
    val showClock: Boolean = false,
    val batteryDisplay: BatteryDisplayMode = BatteryDisplayMode.HIDE,
    val timeFormat: TimeFormatMode = TimeFormatMode.TWENTY_FOUR_HOUR,
    val buttonLabelSet: ButtonLabelSet = ButtonLabelSet.PLUMBER,
    val confirmButton: ConfirmButton = ConfirmButton.EAST,
    val keyCodeName: (Int) -> String = { it.toString() },
)
