package dev.teltatro.ui.components

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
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
    if (active != null) {
        OsdPill(active.message, active.position)
    }
}

/**
 * Holds the on-screen message that [OsdHost] shows. A new message replaces the one showing;
 * [OsdHost] clears it when its duration has passed.
 */
class OsdController {
    private val current: MutableState<OsdRequest?> = mutableStateOf(null)
    private var nextNonce = 0L

    val request: State<OsdRequest?> get() = current

    fun show(message: String, position: OsdPosition = OsdPosition.TopCenter, durationMs: Long = DEFAULT_DURATION_MS) {
        current.value = OsdRequest(message, position, durationMs, ++nextNonce)
    }

    fun clear() {
        current.value = null
    }

    companion object {
        const val DEFAULT_DURATION_MS = 2000L
    }
}
