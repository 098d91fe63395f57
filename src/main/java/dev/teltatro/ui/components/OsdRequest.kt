package dev.teltatro.ui.components

/**
 * One on-screen message. [nonce] tells two requests with the same text apart, so a repeat of a
 * message restarts its timer.
 */
data class OsdRequest(
    val message: String,
    val position: OsdPosition,
    val durationMs: Long,
    val nonce: Long,
)
