package dev.teltatro.scorza.ui.components

import androidx.annotation.StringRes
import dev.teltatro.scorza.R

/** The credits categories, in the order the credits list shows them. */
enum class CreditsCategory(@StringRes val titleRes: Int) {
    Cores(R.string.credits_cores),
    Shaders(R.string.credits_shaders),
    Fonts(R.string.credits_fonts),
    Libraries(R.string.credits_libraries),
    Localization(R.string.credits_localization),
}

/** A row of the credits root: a person credited for inspiration, or a category to open. */
sealed class CreditsRootRow {
    data class Person(val entry: CreditEntry) : CreditsRootRow()
    data class Category(val category: CreditsCategory) : CreditsRootRow()
}

/** The people who translated the app into one language. */
data class LocalizationCredit(val languageTag: String, val contributors: List<String>)

val CREDITS_INSPIRATION: List<CreditEntry> = emptyList()

/** The libretro cores the platform list runs games on. */
val CREDITS_CORES: List<CreditEntry> = listOf(
    "FBNeo", "FCEUmm", "Flycast", "Gambatte", "Genesis Plus GX", "Handy", "MAME 2003-Plus",
    "Beetle NeoPop", "Beetle PCE Fast", "Beetle WonderSwan", "melonDS", "mGBA", "Mupen64Plus-Next",
    "Nestopia", "PCSX ReARMed", "PicoDrive", "PPSSPP", "Snes9x", "Stella", "Yabause",
).map { CreditEntry(it, "libretro") }

val CREDITS_SHADERS: List<CreditEntry> = emptyList()

val CREDITS_FONTS: List<CreditEntry> = listOf(CreditEntry("DejaVu Sans", "Bitstream Vera License"))

val CREDITS_LIBRARIES: List<CreditEntry> = listOf(
    CreditEntry("Kotlin", "Apache 2.0"),
    CreditEntry("kotlinx.coroutines", "Apache 2.0"),
    CreditEntry("kotlinx.serialization", "Apache 2.0"),
    CreditEntry("Jetpack Compose", "Apache 2.0"),
    CreditEntry("AndroidX", "Apache 2.0"),
    CreditEntry("Dagger / Hilt", "Apache 2.0"),
    CreditEntry("Coil", "Apache 2.0"),
    CreditEntry("OkHttp", "Apache 2.0"),
    CreditEntry("NanoHTTPD", "BSD 3-Clause"),
    CreditEntry("ZXing", "Apache 2.0"),
)

val CREDITS_LOCALIZATION: List<LocalizationCredit> = emptyList()
