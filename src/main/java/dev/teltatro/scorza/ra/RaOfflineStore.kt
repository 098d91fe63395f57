package dev.teltatro.scorza.ra

import org.json.JSONObject
import java.io.File

/**
 * The RetroAchievements sets kept for offline play. Each set is `<game id>.json` in [dir], the
 * file the built-in runner's client caches a game's set in and reads when the server can't be
 * reached; `<game id>.platform` beside it names the platform it was kept for.
 */
class RaOfflineStore(val dir: File) {
    /** Every kept set, by game name. */
    fun entries(): List<RaOfflineEntry> = dir.listFiles().orEmpty().filter { it.name.endsWith(PLATFORM) }.mapNotNull { platformFile ->
        val id = platformFile.name.removeSuffix(PLATFORM).toIntOrNull() ?: return@mapNotNull null
        val set = File(dir, "$id.json")
        val patch = try {
            JSONObject(set.readText())
        } catch (_: Exception) {
            return@mapNotNull null
        }
        RaOfflineEntry(platformFile.readText(), patch.optString("Title"), patch.optJSONArray("Achievements")?.length() ?: 0, set.lastModified(), id)
    }.sortedBy { it.gameName.lowercase() }

    /** Marks the set the runner's client cached for [gameId] as kept for [platformTag]. */
    fun keep(gameId: Int, platformTag: String) {
        File(dir, "$gameId$PLATFORM").writeText(platformTag)
    }

    fun delete(entry: RaOfflineEntry) {
        File(dir, "${entry.gameId}.json").delete()
        File(dir, "${entry.gameId}$PLATFORM").delete()
    }

    private companion object {
        const val PLATFORM = ".platform"
    }
}
