/*
 * A selectable language tag with its native name and optional glyph sample.
 */
package dev.teltatro.scorza.i18n

data class LanguageOption(
    val tag: String,
    val nativeName: String,
    val coverageSample: String?,
)
