package dev.teltatro.scorza.romm.download

import dev.teltatro.scorza.db.RommLinkRepository
import dev.teltatro.scorza.db.ScanScheduler
import dev.teltatro.scorza.di.TeltatroPathsProvider
import dev.teltatro.scorza.romm.RommArtUrl
import dev.teltatro.scorza.romm.RommClient
import dev.teltatro.scorza.romm.RommConnectionStore
import dev.teltatro.scorza.romm.RommFirmware
import dev.teltatro.scorza.romm.RommGame
import dev.teltatro.scorza.romm.RommHttp
import dev.teltatro.scorza.romm.art.RommArtDownloader
import dev.teltatro.scorza.settings.SettingsRepository
import dev.teltatro.scorza.util.ArtworkLookup
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Semaphore
import kotlinx.coroutines.sync.withPermit
import java.io.File

/**
 * Downloads games from the server into the ROM folder (Roms/<tag>/; a game of several files gets
 * a folder of its own), firmware into the BIOS folder and manuals into the guides folder, as many at once as the settings allow.
 * A saved game is linked to its server game, gets its art when the settings ask for it, and its
 * platform is rescanned so it shows in the library.
 */
class RommDownloader(
    private val client: RommClient,
    private val links: RommLinkRepository,
    private val artwork: ArtworkLookup,
    private val artDownloader: RommArtDownloader,
    private val scanScheduler: ScanScheduler,
    private val rommStore: RommConnectionStore,
    private val http: RommHttp,
    private val paths: TeltatroPathsProvider,
    private val settings: SettingsRepository,
    private val ioScope: CoroutineScope,
) {
    enum class Status { QUEUED, DOWNLOADING, DONE, FAILED }

    /** One download: [key] is "rom:<id>", "firmware:<id>" or "manual:<id>"; [done] and [total] are bytes. */
    data class Item(val key: String, val name: String, val status: Status, val done: Long = 0, val total: Long = 0)

    private val _items = MutableStateFlow<List<Item>>(emptyList())
    val items: StateFlow<List<Item>> = _items
    private val slots by lazy { Semaphore(settings.rommConcurrentDownloads.coerceAtLeast(1)) }

    /** Queues [game] for platform [tag]; false when it is queued or downloading already. */
    fun enqueue(game: RommGame, tag: String): Boolean = queue("rom:${game.id}", game.name) { key ->
        require(game.files.isNotEmpty()) { "${game.name} has no files" }
        val dir = File(paths.romDirectory, tag)
        val single = game.files.size == 1
        val target = if (single) File(dir, sanitizeFsName(game.files[0].fileName)) else File(dir, sanitizeFsName(game.fsName))
        val size = game.files.sumOf { it.sizeBytes }
        var before = 0L
        for (file in game.files) {
            val dest = if (single) target else File(target, sanitizeFsName(file.fileName))
            http.download(client.fileUrl(file), dest) { done, _ -> progress(key, before + done, size) }
            before += file.sizeBytes
        }
        links.link(game.id, tag, target)
        val baseName = target.nameWithoutExtension.takeIf { single } ?: target.name
        if (settings.rommDownloadArt && artwork.artFor(tag, baseName) == null) {
            RommArtUrl.forType(rommStore.baseUrl, game, settings.rommArtType)?.let { artDownloader.download(it, tag, baseName) }
        }
        scanScheduler.requestScan(tag)
    }

    /** Queues [firmware] for the BIOS folder; false when it is queued or downloading already. */
    fun enqueueFirmware(firmware: RommFirmware): Boolean = queue("firmware:${firmware.id}", firmware.fileName) { key ->
        http.download(client.firmwareUrl(firmware), File(paths.paths.biosDir, sanitizeFsName(firmware.fileName))) { done, total ->
            progress(key, done, total)
        }
    }

    /**
     * Queues [game]'s manual, listed as [label], as the game's guide for platform [tag]
     * (Guides/<tag>/<game file name less extension>.pdf); false when it is queued or downloading already.
     */
    fun enqueueManual(game: RommGame, tag: String, label: String): Boolean = queue("manual:${game.id}", label) { key ->
        val url = requireNotNull(RommManual.url(rommStore.baseUrl, game)) { "${game.name} has no manual" }
        val name = game.files.singleOrNull()?.let { File(sanitizeFsName(it.fileName)).nameWithoutExtension } ?: sanitizeFsName(game.fsName)
        http.download(url, File(paths.paths.rootDir, "Guides/$tag/$name.pdf")) { done, total -> progress(key, done, total) }
    }

    /** Drops finished and failed downloads from the list. */
    fun clearFinished() = _items.update { list -> list.filter { it.status == Status.QUEUED || it.status == Status.DOWNLOADING } }

    private fun queue(key: String, name: String, work: suspend (String) -> Unit): Boolean {
        var added = false
        _items.update { list ->
            val active = list.any { it.key == key && (it.status == Status.QUEUED || it.status == Status.DOWNLOADING) }
            added = !active
            if (active) list else list.filter { it.key != key } + Item(key, name, Status.QUEUED)
        }
        if (!added) return false
        ioScope.launch {
            slots.withPermit {
                set(key) { it.copy(status = Status.DOWNLOADING) }
                val status = try {
                    work(key)
                    Status.DONE
                } catch (e: CancellationException) {
                    throw e
                } catch (_: Exception) {
                    Status.FAILED
                }
                set(key) { it.copy(status = status) }
            }
        }
        return true
    }

    private fun progress(key: String, done: Long, total: Long) = set(key) { it.copy(done = done, total = total) }

    private fun set(key: String, change: (Item) -> Item) =
        _items.update { list -> list.map { if (it.key == key) change(it) else it } }
}
