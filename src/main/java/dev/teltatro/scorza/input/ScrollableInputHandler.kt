package dev.teltatro.scorza.input

// Handler that keeps every default behaviour of ScreenInputHandler.
internal class ScrollableInputHandler : ScreenInputHandler
