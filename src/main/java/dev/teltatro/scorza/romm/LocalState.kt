package dev.teltatro.scorza.romm

/** Whether a server game is on this device ([PRESENT]) or only on the server ([REMOTE]). */
enum class LocalState { PRESENT, REMOTE }
