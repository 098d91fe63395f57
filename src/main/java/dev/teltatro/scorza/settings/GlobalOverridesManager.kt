package dev.teltatro.scorza.settings

/**
 * Settings that apply to every game rather than to one: the hotkey shortcuts.
 */
class GlobalOverridesManager(private val settings: SettingsRepository) {
    fun shortcuts(): Map<String, List<Int>> = settings.shortcuts

    fun saveShortcuts(shortcuts: Map<String, List<Int>>) {
        settings.shortcuts = shortcuts
    }
}
