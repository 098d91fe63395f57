/*
 * Names each scaling mode with its own nativeCode, separate from its ordinal.
 */
package dev.teltatro.scorza.libretro

enum class ScalingMode(val nativeCode: Int) {
    CORE_REPORTED(0),
    INTEGER(1),
    INTEGER_OVERSCALE(4),
    ASPECT_SCREEN(2),
    FULLSCREEN(3),
}
