/*
 * Integer rectangle given by its x/y position plus width and height, as returned by
 * computeScreenGeometryRect.
 */
package dev.teltatro.ui

data class ScreenRect(val x: Int, val y: Int, val w: Int, val h: Int)
