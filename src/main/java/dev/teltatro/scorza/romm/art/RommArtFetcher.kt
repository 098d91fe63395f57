package dev.teltatro.scorza.romm.art

import dev.teltatro.scorza.db.RommLinkRepository
import dev.teltatro.scorza.db.RomsRepository
import dev.teltatro.scorza.di.TeltatroPathsProvider
import dev.teltatro.scorza.romm.RommArtType
import dev.teltatro.scorza.romm.RommArtUrl
import dev.teltatro.scorza.romm.RommConnectionStore
import dev.teltatro.scorza.romm.RommGame
import dev.teltatro.scorza.romm.cache.RommDatabase
import dev.teltatro.scorza.settings.SettingsRepository
import dev.teltatro.scorza.util.ArtworkLookup
import dev.teltatro.scorza.util.TextNormalizer
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

/**
 * Fetches art from the server for local games that have none. A game is matched to the cached
 * server game it was downloaded from, else to one of its platform with the same file name, else
 * the same title; the picture is the one the settings choose (the cover when they choose none).
 */
class RommArtFetcher(
    private val roms: RomsRepository,
    private val artworkLookup: ArtworkLookup,
    private val db: RommDatabase,
    private val links: RommLinkRepository,
    private val rommStore: RommConnectionStore,
    private val artDownloader: RommArtDownloader,
    private val paths: TeltatroPathsProvider,
    private val settings: SettingsRepository,
    private val ioScope: CoroutineScope,
) {
    private val _running = MutableStateFlow(false)
    val running: StateFlow<Boolean> = _running
    private val _results = MutableStateFlow<ArtFetchResults?>(null)
    /** The last finished fetch's results. */
    val results: StateFlow<ArtFetchResults?> = _results

    /** Starts a fetch in the background; false when one is running already. */
    fun start(): Boolean {
        if (!_running.compareAndSet(false, true)) return false
        ioScope.launch {
            try {
                _results.value = fetch()
            } finally {
                _running.value = false
            }
        }
        return true
    }

    private suspend fun fetch(): ArtFetchResults {
        val tagOf = db.platforms().associate { it.id to it.teltatroTag }
        val games = db.allGames()
        val byFile = games.associateBy { tagOf[it.platformId] to it.fsName.lowercase() }
        val byTitle = games.associateBy { tagOf[it.platformId] to TextNormalizer.normalize(it.name) }
        val type = settings.rommArtType.takeIf { it != RommArtType.NONE } ?: RommArtType.DEFAULT
        var added = 0
        var already = 0
        val noMatch = mutableListOf<String>()
        val failed = mutableListOf<String>()
        for (tag in roms.knownPlatformTags()) {
            for (rom in roms.romsFor(tag)) {
                val baseName = rom.path.nameWithoutExtension
                if (artworkLookup.artFor(tag, baseName) != null) {
                    already++
                    continue
                }
                val game: RommGame? = links.rommIdFor(rom.path)?.let(db::game)
                    ?: byFile[tag to rom.path.name.lowercase()]
                    ?: byTitle[tag to TextNormalizer.normalize(rom.displayName)]
                val url = game?.let { RommArtUrl.forType(rommStore.baseUrl, it, type) }
                when {
                    url == null -> noMatch += rom.displayName
                    artDownloader.download(url, tag, baseName) -> added++
                    else -> failed += rom.displayName
                }
            }
        }
        return ArtFetchResults(added, already, noMatch, failed)
    }
}
