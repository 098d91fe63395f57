/*
 * Moves a selection through the logging categories and flips the selected category on or off. Each
 * action reads the current LoggingSettings screen from navigation and returns without effect if
 * another screen is on top. The selected index lives in that screen object, and changes are
 * applied by replacing the top screen with a copy. A toggle updates LoggingPrefs first and then
 * stores the same value through the matching SettingsRepository setter.
 */
package dev.teltatro.scorza.input.screen

import dev.teltatro.scorza.input.ScreenInputHandler
import dev.teltatro.scorza.navigation.LauncherScreen
import dev.teltatro.scorza.navigation.NavigationController
import dev.teltatro.scorza.settings.SettingsRepository
import dev.teltatro.scorza.util.LoggingPrefs

import javax.inject.Inject

class LoggingSettingsInputHandler @Inject constructor(
    private val nav: NavigationController,
    private val settings: SettingsRepository
) : ScreenInputHandler {

    private val categories get() = LoggingPrefs.Category.entries

    private fun current(): LauncherScreen.LoggingSettings? = nav.currentScreen as? LauncherScreen.LoggingSettings

    override fun onUp() {
        val s = current() ?: return
        val size = categories.size
        // Guarding size > 0 avoids a mod by zero; mod, unlike %, gives a non-negative result, so
        // index 0 - 1 with size 6 yields 5.
        if (size > 0) {
            // Wraps around to the last category
            nav.replaceTop(s.copy(selectedIndex = (s.selectedIndex - 1).mod(size)))
        }
    }

    override fun onDown() {
        val s = current() ?: return
        val size = categories.size
        if (size > 0) {
            // With size 6, index 5 + 1 = 6 mod 6 goes back to 0.
            nav.replaceTop(s.copy(selectedIndex = (s.selectedIndex + 1).mod(size)))
        }
    }

    override fun onLeft() = toggleSelected()
    override fun onRight() = toggleSelected()

    override fun onBack() {
        nav.pop()
    }

    private fun toggleSelected() {
        val s = current() ?: return
        val category = categories.getOrNull(s.selectedIndex) ?: return
        // The new value is the inverse of what LoggingPrefs reports now, so Left and Right both
        // just flip it.
        val newValue = !LoggingPrefs.isEnabled(category)
        LoggingPrefs.set(category, newValue)
        when (category) {
            LoggingPrefs.Category.ROM_SCAN -> settings.setLoggingRomScan(newValue)
            LoggingPrefs.Category.INPUT -> settings.setLoggingInput(newValue)
            LoggingPrefs.Category.SESSION -> settings.setLoggingSession(newValue)
            LoggingPrefs.Category.KITCHEN -> settings.setLoggingKitchen(newValue)
            LoggingPrefs.Category.STORAGE -> settings.setLoggingStorage(newValue)
            LoggingPrefs.Category.ROMM -> settings.setLoggingRomm(newValue)
        }
        // The screen data holds no toggle flag, so a same-valued copy replaces the top to hand
        // navigation a new screen object after the change.
        nav.replaceTop(s.copy())
    }
}
