package dev.teltatro.scorza.ra

import android.content.Context
import dagger.hilt.android.qualifiers.ActivityContext
import dagger.hilt.android.scopes.ActivityScoped
import dev.teltatro.scorza.R
import dev.teltatro.scorza.config.TeltatroPaths
import dev.teltatro.scorza.db.RomsRepository
import dev.teltatro.scorza.di.IoScope
import dev.teltatro.scorza.libretro.RetroAchievementsManager
import dev.teltatro.scorza.navigation.LauncherScreen
import dev.teltatro.scorza.navigation.NavigationController
import dev.teltatro.scorza.settings.SettingsRepository
import dev.teltatro.scorza.ui.screens.DialogState
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.io.File
import javax.inject.Inject

/**
 * Keeps games' RetroAchievements sets for offline play. It logs in with the account in the
 * settings and has the built-in runner's client load each game's set, which the client caches in
 * [store]'s folder, the one it reads when the server can't be reached. How far it is and how it
 * went show in a [DialogState.RaPreload]; an offline sets screen on top follows the store.
 */
@ActivityScoped
class RaPreloadController @Inject constructor(
    private val nav: NavigationController,
    @IoScope private val ioScope: CoroutineScope,
    @ActivityContext private val context: Context,
    private val settings: SettingsRepository,
    private val romsRepository: RomsRepository,
) {
    val store = RaOfflineStore(File(context.cacheDir, "ra_cache"))

    /** A game to load: its platform, and how the client finds its set (with the console id). */
    private class Game(val platformTag: String, val load: RetroAchievementsManager.(Int) -> Unit)

    /** Keeps the sets of the library's games at [paths]. */
    fun preload(paths: List<String>): Job = ioScope.launch {
        val roms = paths.mapNotNull { romsRepository.gameByPath(File(it)) }
        fetch(roms.map { rom -> Game(rom.platformTag) { loadGame(rom.path.path, it) } })
    }

    /** Loads a kept set again from the server. */
    fun refresh(entry: RaOfflineEntry): Job = ioScope.launch {
        fetch(listOf(Game(entry.platformTag) { loadGameById(entry.gameId, it) }))
    }

    fun delete(entry: RaOfflineEntry) {
        store.delete(entry)
        showSets()
    }

    private suspend fun fetch(all: List<Game>) {
        val games = all.mapNotNull { game -> RaConsoles.MAP[game.platformTag.uppercase()]?.let { game to it } }
        if (games.isEmpty()) return show(context.getString(R.string.ra_preload_none))
        if (settings.raUsername.isEmpty() || settings.raToken.isEmpty() && settings.raPassword.isEmpty()) {
            return show(context.getString(R.string.ra_preload_failed, context.getString(R.string.ra_detect_not_logged_in)))
        }
        val login = CompletableDeferred<String?>()
        val ready = Channel<Unit>(Channel.UNLIMITED)
        val client = RetroAchievementsManager(
            context = context,
            cacheDir = store.dir,
            offlineMarkerFile = TeltatroPaths(settings.sdCardRoot).configRaOffline,
            onAchievementUnlocked = { _, _, _, _ -> },
            onLoginResult = { success, nameOrError, _ -> login.complete(if (success) null else nameOrError) },
            onError = {},
            onDetectionReady = { ready.trySend(Unit) },
            onLog = {},
            serverUrl = settings.raServerUrl,
        )
        try {
            if (settings.raToken.isNotEmpty()) client.loginWithToken(settings.raUsername, settings.raToken)
            else client.loginWithPassword(settings.raUsername, settings.raPassword)
            login.await()?.let { return show(context.getString(R.string.ra_preload_failed, it)) }
            var kept = 0
            var achievements = 0
            games.forEachIndexed { i, (game, consoleId) ->
                if (games.size > 1) show(context.getString(R.string.ra_preload_progress, i + 1, games.size))
                client.(game.load)(consoleId)
                ready.receive()
                if (client.detection == RetroAchievementsManager.Detection.ACTIVE) {
                    store.keep(client.gameId, game.platformTag)
                    kept++
                    achievements = client.achievements().size
                }
            }
            withContext(Dispatchers.Main) { showSets() }
            show(
                when {
                    games.size > 1 -> context.getString(R.string.ra_preload_bulk_done, kept, games.size)
                    kept == 0 -> context.getString(R.string.ra_preload_none)
                    else -> context.resources.getQuantityString(R.plurals.ra_preload_success, achievements, achievements)
                },
            )
        } finally {
            client.shutdown()
        }
    }

    private suspend fun show(message: String) = withContext(Dispatchers.Main) {
        nav.dialogState.value = DialogState.RaPreload(message)
    }

    /** Lists again the sets of the offline sets screen on top, if it is. */
    private fun showSets() {
        val top = nav.currentScreen as? LauncherScreen.RetroAchievementsOfflineSets ?: return
        nav.replaceTop(top.copy(entries = store.entries().filter { it.platformTag == top.tag }))
    }
}
