/*
 * Groups frame width, height, frames per second and audio sample rate.
 */
package dev.teltatro.scorza.libretro

data class SystemAvInfo(val width: Int, val height: Int, val fps: Double, val sampleRate: Int)
