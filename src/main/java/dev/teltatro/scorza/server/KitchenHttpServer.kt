/*
 * Serves Kitchen over NanoHTTPD: serve wraps route, turning HttpError, an abandoned upload or any
 * other exception into an error response. Route checks the PIN, then dispatches by method and path
 * to handlers that read or write files under the platform, art, saves and states folders. Client
 * paths go through inside and client file names through fileName, which refuse paths leading out
 * of the folder and names holding a folder. Uploads go through receive, which writes a hidden part
 * file and renames it; a ROM upload then queues a rescan, and library rows follow renames and
 * deletes.
 */
package dev.teltatro.scorza.server

import android.content.Context
import android.util.Log
import dev.teltatro.scorza.BuildConfig
import dev.teltatro.scorza.R
import dev.teltatro.scorza.config.PlatformConfig
import dev.teltatro.scorza.config.TeltatroPaths
import dev.teltatro.scorza.db.AppsRepository
import dev.teltatro.scorza.db.RomsRepository
import dev.teltatro.scorza.db.ScanScheduler
import dev.teltatro.scorza.model.AppType
import dev.teltatro.scorza.model.getArtTag
import dev.teltatro.scorza.settings.SettingsRepository
import dev.teltatro.scorza.setup.SetupCoordinator
import dev.teltatro.scorza.util.AtomicRename
import dev.teltatro.scorza.util.LoggingPrefs
import dev.teltatro.scorza.util.RomDirectoryWalker
import dev.teltatro.scorza.util.sortedNatural
import fi.iki.elonen.NanoHTTPD
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.IOException
import java.net.URLEncoder
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream

/**
 * Kitchen's HTTP server: the page at "/" and a JSON API under "/api/" for the library's platforms
 * and games, their art, saves and save-state slots, storage volumes, and APKs to install. Every
 * API call but "/api/auth" must carry the PIN as the "host" parameter, as the overlay's QR code
 * does; a null [pin] asks for none. Uploads are the request's raw body.
 */
class KitchenHttpServer(
    port: Int,
    private val pin: String?,
    private val context: Context,
    private val romsRepository: RomsRepository,
    private val settings: SettingsRepository,
    private val scanScheduler: ScanScheduler,
    private val walker: RomDirectoryWalker,
    private val platformConfig: PlatformConfig,
    private val setupCoordinator: SetupCoordinator,
    private val apkInstaller: ApkInstaller,
    private val appsRepository: AppsRepository,
    private val atomicRename: AtomicRename,
) : NanoHTTPD(port) {

    /**
     * Carries the HTTP status serve answers with; its message is passed to errorResponse along
     * with it.
     */
    private class HttpError(val code: Int, message: String) : Exception(message)

    fun jsonResponse(code: Int, json: String): Response =
        newFixedLengthResponse(Response.Status.lookup(code), "application/json", json)

    override fun serve(session: IHTTPSession): Response {
        /**
         * HttpError is caught before the generic case so its own code is kept; anything else
         * becomes 500, named by its class when it has no message.
         */
        val response = try {
            route(session)
        } catch (e: HttpError) {
            errorResponse(e.code, e.message.orEmpty())
        } catch (e: RequestAbandonedException) {
            errorResponse(400, e.message.orEmpty())
        } catch (e: Exception) {
            errorResponse(500, e.message ?: e.javaClass.simpleName)
        }
        // A refused upload leaves its body unread, so the connection can't carry another request.
        if (response.status.requestStatus >= 400 && session.method != Method.GET) response.closeConnection(true)
        /**
         * Logs the method, path and status of each request only while Kitchen logging is on.
         */
        if (LoggingPrefs.isEnabled(LoggingPrefs.Category.KITCHEN)) {
            Log.i(TAG, "${session.method} ${session.uri} ${response.status.requestStatus}")
        }
        return response
    }

    /**
     * The order of checks matters: the page and /api/auth answer before the PIN check, so a
     * browser can learn whether a PIN is needed; other non-API paths are 404, and ROM downloads
     * are matched by prefix before the exact-route tables.
     */
    private fun route(s: IHTTPSession): Response {
        val uri = s.uri
        val get = s.method == Method.GET
        if (get && uri == "/") {
            // The page is streamed from the app's assets with chunked transfer, so its length need
            // not be known ahead.
            return newChunkedResponse(Response.Status.OK, MIME_HTML, context.assets.open("kitchen/index.html"))
        }
        if (get && uri == "/api/auth") return jsonResponse(200, AuthStatusResponse.serializer(), AuthStatusResponse(pin != null))
        if (!uri.startsWith("/api/")) throw HttpError(404, "not found")
        // With a PIN set, a missing host parameter is null and fails the comparison, giving 401.
        if (pin != null && s.param("host") != pin) throw HttpError(401, "wrong PIN")
        // The rest of the URI is a path relative to the ROM folder; for example
        // /api/rom/snes/Game.sfc serves snes/Game.sfc there, while one climbing out with .. is
        // refused by inside.
        if (get && uri.startsWith("/api/rom/")) return download(inside(walker.romDirectory, uri.removePrefix("/api/rom/")))
        val route = uri.removePrefix("/api/")
        // GET reads; every other method goes to the write table, so the same route name, such as
        // art or slots, means a listing on GET and an upload otherwise.
        return if (get) when (route) {
            "info" -> jsonResponse(200, InfoResponse.serializer(), InfoResponse(context.getString(R.string.app_name), BuildConfig.VERSION_CODE))
            "platforms" -> jsonResponse(200, PlatformsResponse.serializer(), PlatformsResponse(walker.platformFolders().mapNotNull { platformConfig.tagForFolder(it.name) }.distinct()))
            "tags" -> jsonResponse(200, TagsResponse.serializer(), TagsResponse(platformConfig.platforms.map { it.tag }))
            "games" -> games(s.platform())
            "files" -> files(inside(platformDir(s.platform()), s.param("path")))
            "dir" -> dir(s.param("path").orEmpty(), inside(platformDir(s.platform()), s.param("path")))
            "volumes" -> volumes()
            "apps" -> jsonResponse(200, AppsResponse.serializer(), AppsResponse(appNames(AppType.TOOL), appNames(AppType.PORT)))
            "art" -> art(s.artTag())
            "saves/games" -> slotGames(s.platform())
            "saves/zip" -> saves(s.platform(), s.required("game"))
            "slots" -> slots(s.platform(), s.required("game"))
            "slots/zip" -> slotsZip(s.platform(), s.required("game"))
            "apk/status" -> apkStatus(s.required("id"))
            else -> throw HttpError(404, "not found")
        } else when (route) {
            "upload" -> uploadRom(s, s.platform())
            "rename" -> rename(s.platform(), s.required("path"), s.required("name"))
            "delete" -> delete(s.platform(), s.required("path"))
            "art" -> uploadArt(s, s.artTag())
            "saves" -> uploadSave(s, s.platform())
            "slots" -> uploadSlot(s, s.platform(), s.required("game"), s.required("slot"))
            "apk" -> uploadApk(s)
            else -> throw HttpError(404, "not found")
        }
    }

    /**
     * Built anew on each read, so a changed SD card root in settings takes effect on the next
     * request.
     */
    private val paths: TeltatroPaths get() = TeltatroPaths(settings.sdCardRoot)

    /** The platform's folder: one already there under any of its names, else one named by its tag. */
    private fun platformDir(tag: String): File =
        walker.platformFolders().firstOrNull { platformConfig.tagForFolder(it.name) == tag } ?: File(walker.romDirectory, tag)

    private fun games(tag: String): Response {
        val dir = platformDir(tag)
        // A missing platform folder gives an empty list rather than an error.
        val found = if (dir.isDirectory) walker.walk(dir, platformConfig.extensions(tag), platformConfig.isArcade(tag)) else emptyList()
        // The empty response is handed to the segment transform, and its games are filled in by
        // copy afterwards.
        val games = GamesResponse(tag, emptyList())
        // Each relative path is split on '/' and each segment encoded on its own, so the slashes
        // stay separators in the link.
        val entries = found.sortedNatural { it.relPath }.map { rom ->
            val link = "/api/rom/" + rom.relPath.split('/').joinToString("/", transform = EncodedPathSegmentRef(games))
            RomFileEntry(rom.file.name, link, rom.file.length(), rom.file.lastModified())
        }
        return jsonResponse(200, GamesResponse.serializer(), games.copy(games = entries))
    }

    private fun files(dir: File): Response {
        // Only plain files directly in the folder, dot files left out; a folder that doesn't exist
        // lists as empty because listFiles then gives null.
        val files = dir.listFiles { f -> f.isFile && !f.name.startsWith(".") }.orEmpty().asList().sortedNatural { it.name }
        return jsonResponse(200, FilesResponse.serializer(), FilesResponse(files.map { FileEntry(it.name, it.length(), it.lastModified()) }))
    }

    /** Folders first, then files, each in name order. */
    private fun dir(path: String, dir: File): Response {
        // sortedBy is stable, so sorting by isFile after the name sort puts folders (false) before
        // files while keeping each group in name order; folders report size 0.
        val all = dir.listFiles { f -> !f.name.startsWith(".") }.orEmpty().asList().sortedNatural { it.name }.sortedBy { it.isFile }
        val entries = all.map { DirEntry(it.name, if (it.isDirectory) "dir" else "file", if (it.isFile) it.length() else 0) }
        return jsonResponse(200, DirListResponse.serializer(), DirListResponse(path, entries))
    }

    private fun volumes(): Response {
        // Each detected volume's total and usable bytes are read from its root path.
        val volumes = setupCoordinator.detectStorageVolumes().map { (label, path) ->
            val root = File(path)
            VolumeEntry(path, label, root.totalSpace, root.usableSpace)
        }
        return jsonResponse(200, VolumesResponse.serializer(), VolumesResponse(volumes))
    }

    private fun appNames(type: AppType) = appsRepository.all(type).map { it.displayName }

    private fun uploadRom(s: IHTTPSession, tag: String): Response {
        val dir = platformDir(tag)
        // The optional path parameter names a subfolder and name must be a bare file name; for
        // example path=hacks and name=a.gba give <platform folder>/hacks/a.gba.
        val target = inside(dir, listOfNotNull(s.param("path"), fileName(s.required("name"))).joinToString("/"))
        receive(s, target)
        // The rescan is requested after the file is in place, so the scan sees it under its real
        // name.
        scanScheduler.requestScan(tag)
        // The reply lists the stored file relative to the platform folder, with '/' separators.
        return jsonResponse(200, UploadResponse.serializer(), UploadResponse(files = listOf(target.relativeTo(dir).invariantSeparatorsPath)))
    }

    private fun rename(tag: String, path: String, newName: String): Response {
        val file = inside(platformDir(tag), path)
        // Only files can be renamed; a folder or missing path answers 404.
        if (!file.isFile) throw HttpError(404, "no such file")
        // The library row is looked up before renaming, while the old path still matches it.
        val rom = romsRepository.gameByPath(file)
        val result = atomicRename.rename(file, fileName(newName), tag)
        // A name already taken answers 409, any other rename failure 500.
        if (!result.success) throw HttpError(if (result.error == AtomicRename.RenameError.ALREADY_EXISTS) 409 else 500, result.error.toString())
        val newRel = result.newPrimary?.let { romsRepository.relativePath(it) }
        // The library is updated only when the game was known and the rename reported a new
        // primary file the repository can give a relative path for.
        if (rom != null && newRel != null) romsRepository.renameRom(rom.id, newRel, newName)
        return okResponse()
    }

    /** Deletes a game file or a folder of the platform, and its games from the library. */
    private fun delete(tag: String, path: String): Response {
        // A blank path would resolve to the platform folder itself, which inside accepts, so it is
        // refused here.
        if (path.isBlank()) throw HttpError(400, "path missing")
        val target = inside(platformDir(tag), path)
        // Whether the target existed is reported, so deleting a missing path still answers 200.
        val existed = target.exists()
        target.deleteRecursively()
        // Library rows under the deleted path's prefix are removed even when the file was already
        // gone.
        romsRepository.relativePath(target)?.let { romsRepository.deleteRomsUnderPrefix(tag, it) }
        return jsonResponse(200, OkResponse.serializer(), OkResponse(existed = existed))
    }

    private fun download(file: File): Response {
        // Served with a MIME type guessed from the name, its exact length, and as an attachment.
        if (!file.isFile) throw HttpError(404, "no such file")
        return attachment(file.name, newFixedLengthResponse(Response.Status.OK, getMimeTypeForFile(file.name), file.inputStream(), file.length()))
    }

    /** The art folder's tag: a platform's, or the apps' "__TOOLS__" and "__PORTS__". */
    private fun IHTTPSession.artTag(): String {
        val tag = required("platform")
        // The two app art tags pass through as they are; any other value must be a known platform,
        // and its definition's tag is used.
        if (tag == getArtTag(AppType.TOOL) || tag == getArtTag(AppType.PORT)) return tag
        return platformConfig.definition(tag)?.tag ?: throw HttpError(404, "unknown platform")
    }

    private fun art(tag: String): Response {
        // Only image files with a listed extension, case ignored; a missing art folder lists as
        // empty.
        val images = File(paths.artDir, tag).listFiles { f -> f.isFile && f.extension.lowercase() in ART_EXTENSIONS }.orEmpty().asList()
        val art = images.sortedNatural { it.name }.map { ArtEntry(it.nameWithoutExtension, it.name, it.length()) }
        return jsonResponse(200, ArtListResponse.serializer(), ArtListResponse(tag, art))
    }

    /** Stores a game's art as "<game>.<ext>", replacing its art of any other type. */
    private fun uploadArt(s: IHTTPSession, tag: String): Response {
        val file = fileName(s.required("name"))
        val ext = File(file).extension.lowercase()
        // The extension, in lower case, must be an image type before anything is written.
        if (ext !in ART_EXTENSIONS) throw HttpError(400, "art must be one of ${ART_EXTENSIONS.joinToString()}")
        val dir = File(paths.artDir, tag)
        receive(s, File(dir, file))
        // Once the new file is in place, same-named art with each other extension is deleted; for
        // example uploading Game.png removes Game.jpg, Game.jpeg and Game.webp.
        ART_EXTENSIONS.filter { it != ext }.forEach { File(dir, "${File(file).nameWithoutExtension}.$it").delete() }
        return jsonResponse(200, UploadResponse.serializer(), UploadResponse(files = listOf(file)))
    }

    private fun savesDir(tag: String) = File(paths.savesDir, tag)

    /** A game's states folder: States/<platform>/<game>/. */
    private fun statesDir(tag: String, game: String) = File(File(paths.statesDir, tag), fileName(game))

    /** The games with states or saves; a game's saves are matched whatever their case, so its name is listed once. */
    private fun slotGames(tag: String): Response {
        // A state folder counts only if it holds a file for one of slots 0 to 10 under the
        // folder's own name.
        val withStates = File(paths.statesDir, tag).listFiles { f -> f.isDirectory }.orEmpty()
            .filter { dir -> (0..10).any { File(dir, raStateName(dir.name, it)).isFile } }.map { it.name }
        // Save names are taken without their extension, so Game.srm and Game.rtc both give Game.
        val withSaves = savesDir(tag).listFiles { f -> f.isFile && !f.name.startsWith(".") }.orEmpty().map { it.nameWithoutExtension }
        // Names are merged case-insensitively; the first spelling met wins, states before saves.
        return jsonResponse(200, SlotGamesResponse.serializer(), SlotGamesResponse(tag, (withStates + withSaves).distinctBy { it.lowercase() }.sortedNatural { it }))
    }

    /** A zip of the game's save files: those whose name, less its extension, is the game's. */
    private fun saves(tag: String, game: String): Response {
        // The platform's save files are grouped and looked up by the game name in lower case, so a
        // request for GAME finds Game's saves; no match answers 404.
        val files = savesDir(tag).listFiles { f -> f.isFile }.orEmpty().asIterable()
        val mine = PlatformSavesGrouping(files).fold(emptyList<File>()) { acc, f -> acc + f }[game.lowercase()]
            ?: throw HttpError(404, "no saves")
        return zipResponse("$game.saves.zip", zip(mine))
    }

    private fun uploadSave(s: IHTTPSession, tag: String): Response {
        val name = fileName(s.required("name"))
        // The save keeps its uploaded name, extension included, in the platform's saves folder.
        receive(s, File(savesDir(tag), name))
        return jsonResponse(200, UploadResponse.serializer(), UploadResponse(files = listOf(name)))
    }

    private fun slots(tag: String, game: String): Response {
        val dir = statesDir(tag, game)
        // Slots 0 to 10 are probed by their state file name; missing slots are left out of the
        // list.
        val slots = (0..10).mapNotNull { slot ->
            File(dir, raStateName(game, slot)).takeIf { it.isFile }?.let { SlotEntry(slot, it.name, it.length(), it.lastModified()) }
        }
        return jsonResponse(200, SlotsListResponse.serializer(), SlotsListResponse(game, slots))
    }

    private fun slotsZip(tag: String, game: String): Response {
        // A null from SlotsZip.build answers 404.
        val bytes = SlotsZip.build(statesDir(tag, game), game) ?: throw HttpError(404, "no slots")
        return zipResponse("$game.slots.zip", bytes)
    }

    private fun uploadSlot(s: IHTTPSession, tag: String, game: String, slotParam: String): Response {
        // The slot must parse as a whole number from 0 to 10; for example 11 or abc give 400.
        val slot = slotParam.toIntOrNull()?.takeIf { it in 0..10 } ?: throw HttpError(400, "slot must be 0 to 10")
        // statesDir also runs fileName on the game, so a game name holding a slash is refused
        // before anything is written.
        val file = File(statesDir(tag, game), raStateName(fileName(game), slot))
        receive(s, file)
        return jsonResponse(200, SlotUploadResponse.serializer(), SlotUploadResponse(slot = slot, file = file.name))
    }

    private fun uploadApk(s: IHTTPSession): Response {
        // The APK is staged in the cache's kitchen folder under its uploaded name.
        val apk = File(File(context.cacheDir, "kitchen"), fileName(s.required("name")))
        receive(s, apk)
        // The staged APK is deleted whether or not install succeeds; when install returns normally
        // its bytes are already in the session.
        val installId = try {
            apkInstaller.install(apk)
        } finally {
            apk.delete()
        }
        // The reply carries the install id, which apk/status takes as id to poll the result.
        return jsonResponse(200, ApkUploadResponse.serializer(), ApkUploadResponse(installId = installId))
    }

    private fun apkStatus(id: String): Response {
        // An id with no recorded status answers 404.
        val status = apkInstaller.status(id) ?: throw HttpError(404, "no such install")
        return jsonResponse(200, ApkStatusResponse.serializer(), ApkStatusResponse(status.status, status.message))
    }

    private fun zipResponse(name: String, bytes: ByteArray): Response =
        attachment(name, newFixedLengthResponse(Response.Status.OK, "application/zip", ByteArrayInputStream(bytes), bytes.size.toLong()))

    /** Has the browser save the body as [name]. */
    private fun attachment(name: String, response: Response): Response = response.apply {
        // filename* with UTF-8 percent-encoding carries non-ASCII names; '+' is turned into %20
        // because URLEncoder writes spaces as '+', so My Game.zip becomes My%20Game.zip.
        addHeader("Content-Disposition", "attachment; filename*=UTF-8''" + URLEncoder.encode(name, "UTF-8").replace("+", "%20"))
    }

    private fun zip(files: List<File>): ByteArray {
        // The whole zip is built in memory, so the response can state its exact length.
        val out = ByteArrayOutputStream()
        ZipOutputStream(out).use { zos ->
            for (f in files) {
                // Entries use the bare file name, so every file sits at the zip's top level.
                zos.putNextEntry(ZipEntry(f.name))
                f.inputStream().use { it.copyTo(zos) }
                zos.closeEntry()
            }
        }
        return out.toByteArray()
    }

    /**
     * Streams the request body into [target] through a hidden part file, so that a broken upload
     * leaves no half file under the real name.
     */
    private fun receive(s: IHTTPSession, target: File) {
        // The loop below reads exactly this many bytes, so a missing or non-numeric length answers
        // 411.
        val length = s.headers["content-length"]?.toLongOrNull() ?: throw HttpError(411, "length required")
        val dir = target.parentFile!!
        if (!dir.isDirectory && !dir.mkdirs()) throw IOException("cannot make ${dir.name}")
        // The part file sits beside the target so renameTo moves it within one folder, and its
        // leading dot keeps it out of the files and dir listings.
        val part = File(dir, ".${target.name}.part")
        try {
            part.outputStream().use { out ->
                val buf = ByteArray(65536)
                var left = length
                while (left > 0) {
                    // Each read asks for at most the bytes still owed and no more than the 64 KiB
                    // buffer, so nothing past the body is consumed; 100000 bytes take a read of up
                    // to 65536, then up to 34464.
                    val n = s.inputStream.read(buf, 0, minOf(left, buf.size.toLong()).toInt())
                    // End of stream before the declared length means the client went away; serve
                    // answers 400.
                    if (n < 0) throw RequestAbandonedException()
                    out.write(buf, 0, n)
                    left -= n
                }
            }
            if (!part.renameTo(target)) throw IOException("cannot write ${target.name}")
        } finally {
            // Runs on success too: after a good rename the part file is gone and delete does
            // nothing; otherwise it removes the partial data.
            part.delete()
        }
    }

    /** [rel] under [base]; a path that leads out of it is refused. */
    private fun inside(base: File, rel: String?): File {
        // Normalizing folds . and .. first, so a path is judged by where it really leads; base
        // /roms/snes with ../gba/x gives /roms/gba/x, refused with 403.
        val file = File(base, rel.orEmpty()).normalize()
        val root = base.normalize()
        // Adding the separator stops a sibling like /roms/snes2 passing as inside /roms/snes; the
        // root itself is allowed.
        if (file != root && !file.path.startsWith(root.path + File.separator)) throw HttpError(403, "outside the folder")
        return file
    }

    /** A plain file name, with no folder in it. */
    private fun fileName(name: String): String {
        // Rejecting blank, . and .. and either slash leaves only a single entry name in its
        // folder.
        if (name.isBlank() || name == "." || name == ".." || '/' in name || '\\' in name) throw HttpError(400, "bad name")
        return name
    }

    /**
     * Only the first value of a repeated query parameter is used.
     */
    private fun IHTTPSession.param(name: String): String? = parameters[name]?.firstOrNull()

    private fun IHTTPSession.required(name: String): String = param(name) ?: throw HttpError(400, "$name missing")

    /**
     * The platform parameter must match a definition, and that definition's tag is what the
     * handlers use; no match answers 404.
     */
    private fun IHTTPSession.platform(): String =
        platformConfig.definition(required("platform"))?.tag ?: throw HttpError(404, "unknown platform")

    private companion object {
        const val TAG = "Kitchen"
        // Lower case, since every check lowers the extension before comparing.
        val ART_EXTENSIONS = listOf("png", "jpg", "jpeg", "webp")
    }
}
