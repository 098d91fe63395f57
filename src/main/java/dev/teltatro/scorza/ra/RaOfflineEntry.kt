package dev.teltatro.scorza.ra

/** One RetroAchievements set kept for offline play: its game, how many achievements, and when it was cached. */
data class RaOfflineEntry(
    val platformTag: String,
    val gameName: String,
    val achievementCount: Int,
    val cachedAtMs: Long,
    val gameId: Int,
)
