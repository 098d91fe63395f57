/*
 * Holds a rectangle's position and size; computeViewport counts y from the bottom.
 */
package dev.teltatro.scorza.libretro

data class ViewportRect(val x: Int, val y: Int, val w: Int, val h: Int)
