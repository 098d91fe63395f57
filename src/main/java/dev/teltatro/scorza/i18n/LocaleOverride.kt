package dev.teltatro.scorza.i18n

import android.content.Context
import android.content.res.Configuration
import java.util.Locale

/**
 * The app's own language, chosen in settings and kept in the app's preferences, since it is
 * needed before the storage root is known. No tag follows the system language. A change shows
 * in contexts wrapped after it, so it takes a restart.
 */
object LocaleOverride {
    private const val PREFS = "teltatro_locale"
    private const val KEY_LANGUAGE = "language"

    fun languageTag(context: Context): String? =
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(KEY_LANGUAGE, null)

    fun setLanguageTag(context: Context, tag: String?) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString(KEY_LANGUAGE, tag).commit()
    }

    /** [base] with the chosen language's resources, or [base] itself when none is chosen. */
    fun wrap(base: Context): Context {
        val tag = languageTag(base) ?: return base
        return base.createConfigurationContext(configurationFor(base.resources.configuration, tag))
    }

    /** A copy of [base] in the language of [tag] (a BCP 47 tag such as "pt-BR"). */
    fun configurationFor(base: Configuration, tag: String): Configuration =
        Configuration(base).apply { setLocale(Locale.forLanguageTag(tag)) }
}
