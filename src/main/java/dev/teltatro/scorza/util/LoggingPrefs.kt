package dev.teltatro.scorza.util

import androidx.compose.runtime.mutableStateMapOf

/**
 * Which kinds of diagnostic logging are on, read wherever logging happens. Kept as Compose state,
 * so the Logging settings screen shows a toggle at once.
 */
object LoggingPrefs {
    enum class Category { ROM_SCAN, INPUT, SESSION, KITCHEN, STORAGE, ROMM }

    private val enabled = mutableStateMapOf<Category, Boolean>()

    fun isEnabled(category: Category): Boolean = enabled[category] ?: false

    fun set(category: Category, value: Boolean) {
        enabled[category] = value
    }

    val session: Boolean get() = isEnabled(Category.SESSION)
}
