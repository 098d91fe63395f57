package dev.teltatro.scorza.input

import android.view.KeyEvent
import dagger.hilt.android.scopes.ActivityScoped
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import javax.inject.Inject

/**
 * Captures the keys of a shortcut while its binding screen listens: every key pressed then is
 * collected in [keys] and kept from the rest of the app.
 */
@ActivityScoped
class BindingController @Inject constructor() {
    private val _keys = MutableStateFlow<Set<Int>>(emptySet())
    val keys: StateFlow<Set<Int>> = _keys.asStateFlow()

    @Volatile
    var isListening = false
        private set

    fun startListening() {
        _keys.value = emptySet()
        isListening = true
    }

    fun stopListening() {
        isListening = false
    }

    fun onKeyEvent(event: KeyEvent): Boolean {
        if (!isListening) return false
        if (event.action == KeyEvent.ACTION_DOWN) _keys.value = _keys.value + event.keyCode
        return true
    }
}
