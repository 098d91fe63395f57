/*
 * Parses a RetroArch autoconfig file into a RetroArchCfgEntry. First, every `key = value` line
 * goes into one map. Then the device identity is read from that map. Finally each input_*_btn and
 * input_*_axis key is sorted into buttons, hats or axes.
 */
package dev.teltatro.scorza.input.autoconfig

import java.io.InputStream

/** Reads the `key = "value"` lines of a RetroArch autoconfig file. */
object RetroArchCfgParser {
    private val HAT = Regex("h(\\d+)(up|down|left|right)")
    private val AXIS = Regex("([+-])(\\d+)")

    /** Null when the file names no device, neither by name nor by vendor and product id. */
    fun parse(input: InputStream): RetroArchCfgEntry? {
        // The split is at the first '=', so a value may contain '='. Surrounding quotes are
        // stripped, and a key given twice keeps its last value.
        val values = input.bufferedReader().readLines().mapNotNull { raw ->
            val line = raw.trim()
            val eq = line.indexOf('=')
            if (line.startsWith("#") || eq < 0) return@mapNotNull null
            line.substring(0, eq).trim() to line.substring(eq + 1).trim().removeSurrounding("\"")
        }.toMap()
        val name = values["input_device"]?.takeIf { it.isNotEmpty() }
        val vendor = values["input_vendor_id"]?.toIntOrNull()
        val product = values["input_product_id"]?.toIntOrNull()
        // Either a name or both ids are required; a vendor id without a product id doesn't
        // identify the device.
        if (name == null && (vendor == null || product == null)) return null

        val buttons = mutableMapOf<String, Int>()
        val hats = mutableMapOf<String, HatRef>()
        val axes = mutableMapOf<String, AxisRef>()
        for ((key, value) in values) {
            // Identity keys such as input_device pass this check but end in neither suffix, so
            // they are skipped.
            if (!key.startsWith("input_")) continue
            when {
                key.endsWith("_btn") -> {
                    val input = key.removePrefix("input_").removeSuffix("_btn")
                    // A value such as "h0up" is a hat: hat 0, direction UP. Any other value must
                    // be a plain integer key code, or the binding is dropped.
                    val hat = HAT.matchEntire(value)
                    if (hat != null) {
                        hats[input] = HatRef(hat.groupValues[1].toInt(), CfgHatDirection.valueOf(hat.groupValues[2].uppercase()))
                    } else {
                        value.toIntOrNull()?.let { buttons[input] = it }
                    }
                }
                // "-1" gives axis 1 with sign -1 and "+3" gives axis 3 with sign 1. An unsigned
                // value such as "3" doesn't match and is dropped.
                key.endsWith("_axis") -> AXIS.matchEntire(value)?.let {
                    val sign = if (it.groupValues[1] == "-") -1 else 1
                    axes[key.removePrefix("input_").removeSuffix("_axis")] = AxisRef(it.groupValues[2].toInt(), sign)
                }
            }
        }
        return RetroArchCfgEntry(name, vendor, product, buttons, hats, axes)
    }
}
