/*
 * Computes a setting's value after one step in a direction, as a string: booleans flip, enums wrap
 * around, numbers step and clamp; null means no next value exists.
 */
package dev.teltatro.igm

import java.util.Locale

object RaValueCycler {

    fun next(setting: RaSetting, direction: Int): String? = when (setting.type) {
        RaSettingType.BOOL -> if (setting.value == "true") "false" else "true"

        RaSettingType.ENUM -> {
            val opts = setting.options.orEmpty()
            if (opts.isEmpty()) null
            else {
                val idx = opts.indexOf(setting.value)
                // A current value missing from the options restarts at the first option.
                if (idx < 0) opts.first()
                else {
                    val n = opts.size
                    // Adding n wraps negative remainders: 3 options, index 0, direction -1 gives
                    // ((-1 % 3) + 3) % 3 = 2.
                    val next = ((idx + direction) % n + n) % n
                    opts[next]
                }
            }
        }

        RaSettingType.INT -> {
            val cur = setting.value.toFloatOrNull() ?: return null
            // A missing or non-positive step falls back to 1.
            val step = setting.step?.takeIf { it > 0 } ?: 1f
            val mn = setting.min
            val mx = setting.max
            var v = cur + direction * step
            if (mn != null && v < mn) v = mn
            if (mx != null && v > mx) v = mx
            // Value 5 with step 2 and max 6 steps to 7, clamps to 6 and yields "6"; toLong drops
            // any fraction.
            v.toLong().toString()
        }

        RaSettingType.FLOAT -> {
            val cur = setting.value.toFloatOrNull() ?: return null
            val step = setting.step?.takeIf { it > 0 } ?: 1f
            val mn = setting.min
            val mx = setting.max
            var v = cur + direction * step
            if (mn != null && v < mn) v = mn
            if (mx != null && v > mx) v = mx
            formatFloat(v)
        }

        RaSettingType.STRING_RO -> null
    }

    private fun formatFloat(v: Float): String {
        // Locale.US keeps the decimal point a dot; trimming turns 1.500000 into 1.5 and 2.000000
        // into 2.
        val s = "%.6f".format(Locale.US, v)
        return s.trimEnd('0').trimEnd('.').ifEmpty { "0" }
    }
}
