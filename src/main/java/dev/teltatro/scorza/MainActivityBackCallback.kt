package dev.teltatro.scorza

import androidx.activity.OnBackPressedCallback

// Swallows the system back press.
class MainActivityBackCallback : OnBackPressedCallback(true) {
        /**
         * Enabled from construction, so back presses end here until isEnabled becomes false.
         */
        override fun handleOnBackPressed() {}
    }
