package dev.teltatro.scorza.romm.art

import dev.teltatro.scorza.di.TeltatroPathsProvider
import dev.teltatro.scorza.romm.RommHttp
import kotlinx.coroutines.CancellationException
import java.io.File

/** Saves a picture from the server as a game's art: Art/<tag>/<game file name>.<ext>. */
class RommArtDownloader(
    private val http: RommHttp,
    private val paths: TeltatroPathsProvider,
) {
    /** Downloads [url] as the art of [baseName] on platform [tag]; false when it failed. */
    suspend fun download(url: String, tag: String, baseName: String): Boolean {
        val ext = url.substringBefore('?').substringAfterLast('/').substringAfterLast('.', "").lowercase()
            .takeIf { it in EXTENSIONS } ?: "png"
        return try {
            http.download(url, File(File(paths.paths.artDir, tag), "$baseName.$ext"))
            true
        } catch (e: CancellationException) {
            throw e
        } catch (_: Exception) {
            false
        }
    }

    private companion object {
        val EXTENSIONS = setOf("png", "jpg", "jpeg", "webp")
    }
}
