package dev.teltatro.scorza.di

import android.content.Context
import android.graphics.Typeface
import androidx.compose.ui.text.font.FontFamily
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import javax.inject.Singleton

/**
 * The app's text font, loaded once from the assets: [typeface] for checks such as
 * FontCoverage, [font] for Compose.
 */
@Singleton
class AppFonts @Inject constructor(@ApplicationContext context: Context) {
    val typeface: Typeface = Typeface.createFromAsset(context.assets, "fonts/DejaVuSans.ttf")
    val font: FontFamily = FontFamily(typeface)
}
