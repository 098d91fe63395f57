/*
 * Two screen effect choices: none, or a shader.
 */
package dev.teltatro.scorza.libretro

enum class ScreenEffect { NONE, SHADER }
