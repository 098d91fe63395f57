package dev.teltatro.scorza.model

import java.io.File

/**
 * A platform as the system list shows it. [tags] holds every tag merged into this row (platforms
 * sharing a display name are shown once).
 */
data class Platform(
    val tag: String,
    val displayName: String,
    val gameCount: Int,
    val romDir: File,
    val tags: List<String> = listOf(tag),
)
