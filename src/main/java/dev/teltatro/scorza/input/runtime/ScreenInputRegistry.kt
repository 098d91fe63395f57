package dev.teltatro.scorza.input.runtime

import dev.teltatro.scorza.input.ScreenInputHandler
import javax.inject.Inject
import javax.inject.Singleton

/** Holds the handler that menu input goes to, for whichever activity is in front. */
@Singleton
class ScreenInputRegistry @Inject constructor() {
    @Volatile
    var current: ScreenInputHandler? = null
        private set

    fun register(handler: ScreenInputHandler) {
        current = handler
    }

    /** Clears the registry only if [handler] is still the one registered. */
    fun unregister(handler: ScreenInputHandler) {
        if (current === handler) current = null
    }
}
