package dev.teltatro.ui.components

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import kotlinx.coroutines.delay

@Composable
fun BoxScope.OsdHost(controller: OsdController) {
    val active = controller.request.value
    // Keyed on the request, so a newer request cancels this wait and restarts the timer with its
    // own duration.
    LaunchedEffect(active) {
        val request = active ?: return@LaunchedEffect
        delay(request.durationMs)
        val current = controller.request.value
        // Only clear if no newer request has replaced this one meanwhile
        if (current?.nonce == request.nonce) {
            controller.clear()
        }
    }
    val visible = active
    if (visible != null) {
        OsdPill(visible.message, visible.position)
    }
}
