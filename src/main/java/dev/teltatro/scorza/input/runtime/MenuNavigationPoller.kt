package dev.teltatro.scorza.input.runtime

import android.os.Handler
import android.os.Looper
import dagger.hilt.android.scopes.ActivityScoped
import dev.teltatro.igm.CanonicalButton
import javax.inject.Inject

/**
 * While the game holds the controllers' keys (they go to [PortRouter] for the core), this polls
 * the buttons held on every port and sends each newly pressed or released one to the menus.
 */
@ActivityScoped
class MenuNavigationPoller @Inject constructor(
    private val portRouter: PortRouter,
    private val dispatcher: InputDispatcher,
) {
    private val handler = Handler(Looper.getMainLooper())
    private var last: Map<Int, Set<CanonicalButton>> = emptyMap()
    private var running = false

    private val tick = object : Runnable {
        override fun run() {
            poll()
            if (running) handler.postDelayed(this, POLL_MS)
        }
    }

    /** Starts from the buttons held now, so a button already down is not taken as a press. */
    fun start() {
        if (running) return
        running = true
        last = snapshot()
        handler.postDelayed(tick, POLL_MS)
    }

    fun stop() {
        running = false
        handler.removeCallbacks(tick)
    }

    fun poll() {
        val now = snapshot()
        for ((port, held) in now) {
            val before = last[port].orEmpty()
            val mapping = portRouter.devices.value.firstOrNull { it.port == port }?.mapping
            (held - before).forEach { dispatcher.dispatch(it, true, mapping) }
            (before - held).forEach { dispatcher.dispatch(it, false, mapping) }
        }
        last = now
    }

    private fun snapshot(): Map<Int, Set<CanonicalButton>> =
        (0 until PortRouter.MAX_PORTS).associateWith { portRouter.pressed(it) }

    private companion object {
        const val POLL_MS = 16L
    }
}
