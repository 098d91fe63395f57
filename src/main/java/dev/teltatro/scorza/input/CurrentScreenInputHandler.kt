/*
 * Declares an internal ScreenInputHandler implementation with no members of its own.
 */
package dev.teltatro.scorza.input

internal class CurrentScreenInputHandler : ScreenInputHandler
