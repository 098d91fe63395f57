/*
 * Supplies a screen input handler that uses only the interface's defaults.
 */
package dev.teltatro.scorza.input.screen

import dev.teltatro.scorza.input.ScreenInputHandler

object EmptyScreenInputHandler : ScreenInputHandler
