package dev.teltatro.scorza.boot

/** How the start-up work ended. */
sealed interface BootResult {
    data object Success : BootResult
    /** [message] is shown on the boot error screen. */
    data class Failed(val message: String) : BootResult
}
