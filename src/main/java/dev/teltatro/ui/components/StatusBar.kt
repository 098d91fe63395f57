/*
 * Shows text marks for Wi-Fi, Bluetooth and VPN, a battery reading and a clock in one row. A
 * single LaunchedEffect loop writes the current time, and the battery percentage while
 * batteryActive, into remembered state every STATUS_REFRESH_MS, and the Row recomposes from that
 * state. Changing clockActive or batteryActive restarts the loop, so a newly enabled reading is
 * taken at once instead of up to 30 seconds later. The battery appears as percentage text or as a
 * bordered gauge filled to that percentage, and only once a level has been read.
 */
package dev.teltatro.ui.components

import android.content.Intent
import android.content.IntentFilter
import android.os.BatteryManager
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import dev.teltatro.ui.theme.LocalTeltatroColors
import dev.teltatro.ui.theme.Spacing
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.delay

/**
 * The row of status indicators at the top end of a screen: Wi-Fi, Bluetooth and VPN marks, the
 * battery (as a percentage, or as a small gauge when [showBatteryIcon]) and the clock. Battery
 * level and time are read again every [STATUS_REFRESH_MS].
 */
@Composable
fun StatusBar(
    wifiConnected: Boolean,
    bluetoothConnected: Boolean,
    vpnActive: Boolean,
    clockActive: Boolean,
    batteryActive: Boolean,
    showBatteryIcon: Boolean,
    use24HourClock: Boolean,
) {
    val context = LocalContext.current
    var now by remember { mutableStateOf(Date()) }
    // -1 means there is no reading yet or only an unusable one, and the Row hides the battery
    // while the value is negative.
    var battery by remember { mutableStateOf(-1) }
    // The effect is keyed on both flags and stops when the composable leaves the composition; it
    // keeps running even with both flags false, then only refreshing now.
    LaunchedEffect(clockActive, batteryActive) {
        while (true) {
            now = Date()
            if (batteryActive) {
                // A null receiver registers nothing and just returns the last sticky battery
                // broadcast, or null if there is none.
                val intent: Intent? = context.registerReceiver(null, IntentFilter(Intent.ACTION_BATTERY_CHANGED))
                val level = intent?.getIntExtra(BatteryManager.EXTRA_LEVEL, -1) ?: -1
                val scale = intent?.getIntExtra(BatteryManager.EXTRA_SCALE, 100) ?: 100
                // Integer percentage: level 57 at scale 100 gives 57, and level 3 at scale 4 gives
                // 75. A missing level or a zero scale gives -1.
                battery = if (level >= 0 && scale > 0) level * 100 / scale else -1
            }
            delay(STATUS_REFRESH_MS)
        }
    }
    val colors = LocalTeltatroColors.current
    val style = MaterialTheme.typography.labelLarge.copy(color = colors.text, fontSize = 14.sp)
    Row(horizontalArrangement = Arrangement.spacedBy(Spacing.sm), verticalAlignment = Alignment.CenterVertically) {
        if (wifiConnected) Text("WiFi", style = style)
        if (bluetoothConnected) Text("BT", style = style)
        if (vpnActive) Text("VPN", style = style)
        if (batteryActive && battery >= 0) {
            if (showBatteryIcon) {
                Box(
                    Modifier.size(width = 24.dp, height = 12.dp)
                        .border(1.dp, colors.text, RoundedCornerShape(2.dp))
                        .padding(2.dp),
                ) {
                    // Inside the 2 dp padding the fill is at most 20 dp wide, and at 57 it spans
                    // 0.57 of that width.
                    Box(Modifier.fillMaxHeight().fillMaxWidth(battery / 100f).background(colors.text))
                }
            } else {
                Text("$battery%", style = style)
            }
        }
        if (clockActive) {
            // The AM/PM marker of h:mm a follows the default locale, and a new formatter is built
            // on every recomposition.
            val pattern = if (use24HourClock) "HH:mm" else "h:mm a"
            Text(SimpleDateFormat(pattern, Locale.getDefault()).format(now), style = style)
        }
    }
}

private const val STATUS_REFRESH_MS = 30_000L
