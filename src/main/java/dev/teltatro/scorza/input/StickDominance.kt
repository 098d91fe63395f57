/*
 * Picks, per device id, whether a stick leans mainly horizontal or vertical. An axis is latched
 * once either magnitude reaches 0.5, and it is kept until that axis's own magnitude falls below
 * 0.3.
 */
package dev.teltatro.scorza.input

import kotlin.math.abs
import kotlin.math.max

class StickDominance {
    private val latched = mutableMapOf<Int, DominantAxis>()

    fun dominantAxis(deviceId: Int, x: Float, y: Float): DominantAxis {
        val current = latched[deviceId]
        val latchedMag = when (current) {
            DominantAxis.HORIZONTAL -> abs(x)
            DominantAxis.VERTICAL -> abs(y)
            else -> 0f
        }
        // Example: latched horizontal with x 0.35 and y 0.9 still returns HORIZONTAL.
        if (latchedMag >= LATCH_RELEASE) return current!!

        latched.remove(deviceId)
        val magnitude = max(abs(x), abs(y))
        if (magnitude < ENGAGE_THRESHOLD) return DominantAxis.NONE

        val newAxis = if (abs(x) >= abs(y)) DominantAxis.HORIZONTAL else DominantAxis.VERTICAL
        latched[deviceId] = newAxis
        return newAxis
    }

    fun reset() {
        latched.clear()
    }

    private companion object {
        const val ENGAGE_THRESHOLD = 0.5f
        const val LATCH_RELEASE = 0.3f
    }
}
