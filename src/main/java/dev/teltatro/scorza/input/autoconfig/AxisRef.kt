/*
 * Pairs an axis number with an integer direction.
 */
package dev.teltatro.scorza.input.autoconfig

data class AxisRef(val axis: Int, val direction: Int)
