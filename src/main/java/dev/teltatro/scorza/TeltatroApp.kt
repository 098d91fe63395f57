/*
 * Hilt-enabled application class that installs a LocaleOverride-wrapped context as its base
 * context.
 */
package dev.teltatro.scorza

import android.content.Context
import dagger.hilt.android.HiltAndroidApp
import dev.teltatro.scorza.di.AppFonts
import dev.teltatro.scorza.i18n.LocaleOverride
import javax.inject.Inject

@HiltAndroidApp
class TeltatroApp : Hilt_TeltatroApp() {

    @Inject lateinit var appFonts: AppFonts

    override fun attachBaseContext(base: Context) {
        // Wrapping before super means the application's base context is the wrapper, not the raw
        // context.
        super.attachBaseContext(LocaleOverride.wrap(base))
    }
}
