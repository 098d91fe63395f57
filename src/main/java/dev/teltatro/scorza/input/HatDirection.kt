/*
 * The four directions a hat can be pushed, each its own InputBinding.Hat binding.
 */
package dev.teltatro.scorza.input

enum class HatDirection { UP, DOWN, LEFT, RIGHT }
