/*
 * Pairs a hat number with one of four directions.
 */
package dev.teltatro.scorza.input.autoconfig

data class HatRef(val hat: Int, val direction: CfgHatDirection)
