/*
 * Two sharpness choices, sharp or soft, carrying no data.
 */
package dev.teltatro.scorza.libretro

enum class Sharpness { SHARP, SOFT }
