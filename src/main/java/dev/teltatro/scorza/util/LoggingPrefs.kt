package dev.teltatro.scorza.util

import dev.teltatro.scorza.settings.SettingsRepository

/** Which kinds of diagnostic logging are on, read wherever logging happens. */
object LoggingPrefs {
    enum class Category { ROM_SCAN, INPUT, SESSION, KITCHEN, STORAGE, ROMM }

    private val enabled = java.util.concurrent.ConcurrentHashMap<Category, Boolean>()

    fun isEnabled(category: Category): Boolean = enabled[category] ?: false

    fun set(category: Category, value: Boolean) {
        enabled[category] = value
    }

    val session: Boolean get() = isEnabled(Category.SESSION)

    /** Takes the saved flags, as boot does. */
    fun applyFrom(settings: SettingsRepository) {
        set(Category.ROM_SCAN, settings.loggingRomScan)
        set(Category.INPUT, settings.loggingInput)
        set(Category.SESSION, settings.loggingSession)
        set(Category.KITCHEN, settings.loggingKitchen)
        set(Category.STORAGE, settings.loggingStorage)
        set(Category.ROMM, settings.loggingRomm)
    }
}
