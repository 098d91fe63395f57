package dev.teltatro.scorza.i18n

/**
 * The languages the app offers, by their own names. A language in a script the app font may
 * lack carries a sample of that script, to check the font with before switching.
 */
object LanguageCatalog {
    val languages: List<LanguageOption> = listOf(
        LanguageOption("en", "English", null),
        LanguageOption("de", "Deutsch", null),
        LanguageOption("es", "Español", null),
        LanguageOption("fr", "Français", null),
        LanguageOption("it", "Italiano", null),
        LanguageOption("pt-BR", "Português (Brasil)", null),
        LanguageOption("ja", "日本語", "日本語"),
        LanguageOption("ko", "한국어", "한국어"),
        LanguageOption("zh-CN", "简体中文", "简体中文"),
    )

    fun byTag(tag: String): LanguageOption? = languages.firstOrNull { it.tag == tag }
}
