/*
 * Runs KitchenService under Robolectric the way Android starts it, over a TestLibrary in a
 * temporary folder, and talks to its HTTP server through a real loopback socket. start sets the
 * library on the test application before the service is built, because the service's injected
 * fields are read from that library. It then reads KitchenService.running for the URL and PIN that
 * every Browser call sends. Each test covers one group of endpoints: auth and stopping, a port
 * already taken, listings, ROM upload, rename and delete, a cut-off upload, art, saves and slots,
 * and APK install status.
 */
package dev.teltatro.scorza.server

import android.app.PendingIntent
import android.content.Intent
import android.content.pm.PackageInstaller
import android.os.Environment
import android.os.Looper
import android.os.UserHandle
import android.os.storage.StorageManager
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import dev.teltatro.scorza.BuildConfig
import dev.teltatro.scorza.db.TestLibrary
import dev.teltatro.scorza.model.AppType
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ServiceController
import org.robolectric.annotation.Config
import org.robolectric.shadows.StorageVolumeBuilder
import java.io.File
import java.net.ConnectException
import java.net.Socket
import java.net.URL
import java.util.zip.ZipInputStream

/** Kitchen started as Android starts the service, and used over HTTP on this machine's loopback address. */
@RunWith(AndroidJUnit4::class)
@Config(application = KitchenTestApp::class)
class KitchenTest {
    /**
     * Each test gets a fresh root, so the library, ROMs and settings of one test never reach the
     * next; file() resolves paths against it.
     */
    @get:Rule val tmp = TemporaryFolder()
    private val app = ApplicationProvider.getApplicationContext<KitchenTestApp>()
    private lateinit var lib: TestLibrary
    private lateinit var service: ServiceController<KitchenService>
    private lateinit var base: String
    private lateinit var browser: Browser

    @Before fun start() {
        // Port 0 lets the operating system pick a free port, so the real port is only known from
        // running.urls.
        lib = TestLibrary(tmp.root).apply { settings.kitchenPort = 0 }
        app.library = lib
        // Created and then started with startId 1, as Android would do for a first start.
        service = Robolectric.buildService(KitchenService::class.java).create().startCommand(0, 1)
        // The service publishes running once its server listens; the !! fails the test at once if
        // it did not start.
        val running = KitchenService.running.value!!
        base = running.urls.first { it.startsWith("http://127.") }
        // The shared browser carries the real PIN; tests build other Browsers with a null or wrong
        // PIN to check refusals.
        browser = Browser(base, running.pin)
    }

    @After fun stop() {
        // The service goes first, then the library it was given.
        service.destroy()
        lib.close()
    }

    private fun file(rel: String) = File(tmp.root, rel)

    /**
     * generateSequence stops at the first null entry, and the set ignores the order of the
     * entries.
     */
    private fun zipNames(bytes: ByteArray) = ZipInputStream(bytes.inputStream()).use { zip ->
        generateSequence { zip.nextEntry?.name }.toSet()
    }

    /**
     * Polls every 50 ms for work the service finishes in the background, and check throws "timed
     * out" after 10 s.
     */
    private fun waitFor(what: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!what()) {
            check(System.currentTimeMillis() < end) { "timed out" }
            Thread.sleep(50)
        }
    }

    @Test
    fun startsWithAPinItAsksForAndStops() {
        val running = KitchenService.running.value!!
        assertTrue(running.pin.matches(Regex("\\d{4}")))
        val notification = shadowOf(service.get()).lastForegroundNotification
        assertEquals("Open ${running.urls.first()} in a browser, PIN ${running.pin}", shadowOf(notification).contentText)
        // The page at "/" is served without a PIN, but /api/info answers 401 with none and with
        // "0000x".
        assertEquals(200, browser.request("GET", "/").code)
        assertEquals(AuthStatusResponse(true), Browser(base, null).get("auth", AuthStatusResponse.serializer()))
        assertEquals(401, Browser(base, null).request("GET", "/api/info").code)
        assertEquals(401, Browser(base, "0000x").request("GET", "/api/info").code)
        assertEquals(InfoResponse("Teltatro", BuildConfig.VERSION_CODE), browser.get("info", InfoResponse.serializer()))

        // The notification's Stop.
        val stop = shadowOf(notification.actions.single().actionIntent).savedIntent
        // The Stop action's intent, delivered as startId 2, makes the service stop itself; destroy
        // then tears it down as Android would.
        assertTrue(service.withIntent(stop).startCommand(0, 2).let { shadowOf(it.get()).isStoppedBySelf })
        service.destroy()
        assertNull(KitchenService.running.value)
        // With the server gone the port refuses connections, so the request fails with
        // ConnectException instead of an HTTP code.
        assertTrue(runCatching { browser.request("GET", "/api/info") }.exceptionOrNull() is ConnectException)
    }

    @Test
    fun aPortInUseIsReportedAndTheServiceStops() {
        // URL(base).port is the port the first server really got, so the second service asks for a
        // port already bound.
        lib.settings.kitchenPort = URL(base).port
        val second = Robolectric.buildService(KitchenService::class.java).create().startCommand(0, 1)
        val notice = shadowOf(second.get()).lastForegroundNotification
        assertEquals("Kitchen could not start", shadowOf(notice).contentTitle)
        assertTrue(shadowOf(second.get()).isStoppedBySelf)
        // The first server goes on.
        assertEquals(200, browser.request("GET", "/api/info").code)
    }

    @Test
    fun listsPlatformsGamesFilesFoldersAndVolumes() {
        // lib.file writes one byte unless content is given; "zelda" makes that file 5 bytes, the
        // size the Hacks listing expects.
        lib.file("Roms/SNES/Mario (USA).sfc")
        lib.file("Roms/SNES/Hacks/Zelda.smc", "zelda")
        lib.file("Roms/SNES/notes.txt")
        lib.file("Roms/gba/Metroid.gba")
        lib.file("Roms/Unknown/x.bin")
        // Registers the temporary root as a mounted volume labelled "SD card" for the volumes
        // endpoint.
        shadowOf(app.getSystemService(StorageManager::class.java)).addStorageVolume(
            StorageVolumeBuilder("card", tmp.root, "SD card", UserHandle.getUserHandleForUid(0), Environment.MEDIA_MOUNTED).build(),
        )

        // Folder "gba" is reported as "GBA", and "Unknown" is not reported at all, since it is not
        // a platform the list knows.
        assertEquals(listOf("SNES", "GBA"), browser.get("platforms", PlatformsResponse.serializer()).platforms)
        // Tags are not limited to existing folders: PSP has no folder here.
        assertTrue("PSP" in browser.get("tags", TagsResponse.serializer()).tags)
        val snes = mapOf("platform" to "SNES")
        val games = browser.get("games", GamesResponse.serializer(), snes)
        // Games include the ROM in the Hacks subfolder and leave out notes.txt.
        assertEquals(listOf("Zelda.smc", "Mario (USA).sfc"), games.games.map { it.name })
        // The path is URL-encoded: a space becomes %20 and the parentheses become %28 and %29.
        assertEquals("/api/rom/SNES/Mario%20%28USA%29.sfc", games.games[1].path)
        assertEquals("zelda", browser.request("GET", games.games[0].path).text)
        // files lists only the folder's own files, notes.txt included, and nothing from
        // subfolders.
        assertEquals(listOf("Mario (USA).sfc", "notes.txt"), browser.get("files", FilesResponse.serializer(), snes).files.map { it.name })
        // Folders come first with size 0, then files with their byte sizes.
        assertEquals(
            listOf(DirEntry("Hacks", "dir", 0), DirEntry("Mario (USA).sfc", "file", 1), DirEntry("notes.txt", "file", 1)),
            browser.get("dir", DirListResponse.serializer(), snes).entries,
        )
        assertEquals(listOf(DirEntry("Zelda.smc", "file", 5)), browser.get("dir", DirListResponse.serializer(), snes + ("path" to "Hacks")).entries)
        val volume = browser.get("volumes", VolumesResponse.serializer()).volumes.single()
        // The volume id is the root path with a trailing slash, and the label is the one given to
        // the builder.
        assertEquals(tmp.root.path + "/" to "SD card", volume.id to volume.label)
        assertTrue(volume.totalBytes >= volume.freeBytes && volume.freeBytes > 0)

        // Paths stay inside the platform's folder, and platforms are those the list knows.
        assertEquals(403, browser.request("GET", "/api/dir", snes + ("path" to "../..")).code)
        // The folder exists but is not a known platform, so the answer is 404 rather than an empty
        // list.
        assertEquals(404, browser.request("GET", "/api/games", mapOf("platform" to "Unknown")).code)
    }

    @Test
    fun uploadsDownloadsRenamesAndDeletesARom() {
        // 200,000 bytes of a repeating 0..255 pattern, so any byte lost or moved shows in
        // assertArrayEquals.
        val rom = ByteArray(200_000) { it.toByte() }
        val uploaded = browser.post("upload", UploadResponse.serializer(), mapOf("platform" to "SNES", "name" to "Chrono.sfc"), rom)
        assertEquals(listOf("Chrono.sfc"), uploaded.files)
        // The library learns of the upload in the background; the display name drops the .sfc
        // extension.
        waitFor { lib.roms.romsFor("SNES").map { it.displayName } == listOf("Chrono") }

        val game = browser.get("games", GamesResponse.serializer(), mapOf("platform" to "SNES")).games.single()
        val download = browser.request("GET", game.path)
        assertArrayEquals(rom, download.body)
        // The name is sent in the filename* form with UTF-8 encoding.
        assertEquals("attachment; filename*=UTF-8''Chrono.sfc", download.connection.getHeaderField("Content-Disposition"))

        val snes = mapOf("platform" to "SNES")
        lib.file("Roms/SNES/Taken.sfc")
        // The new name is given without an extension; the file keeps .sfc, so "Taken" clashes with
        // Taken.sfc and the answer is 409.
        assertEquals(409, browser.request("POST", "/api/rename", snes + mapOf("path" to "Chrono.sfc", "name" to "Taken")).code)
        browser.post("rename", OkResponse.serializer(), snes + mapOf("path" to "Chrono.sfc", "name" to "Chrono Trigger (USA)"))
        assertTrue(file("Roms/SNES/Chrono Trigger (USA).sfc").isFile)
        val renamed = lib.roms.romsFor("SNES").single()
        // The library splits "Chrono Trigger (USA)" into the display name "Chrono Trigger" and the
        // tag "(USA)".
        assertEquals("Chrono Trigger" to "(USA)", renamed.displayName to renamed.tags)

        assertEquals(OkResponse(existed = true), browser.post("delete", OkResponse.serializer(), snes + ("path" to "Chrono Trigger (USA).sfc")))
        assertFalse(file("Roms/SNES/Chrono Trigger (USA).sfc").exists())
        assertEquals(emptyList<Any>(), lib.roms.romsFor("SNES"))
        // A second delete of the same path still succeeds, but reports existed = false.
        assertEquals(OkResponse(existed = false), browser.post("delete", OkResponse.serializer(), snes + ("path" to "Chrono Trigger (USA).sfc")))
    }

    @Test
    fun anUploadCutShortLeavesNoFile() {
        val url = URL(base)
        // A raw socket is used because Browser always sends the whole body.
        Socket(url.host, url.port).use { socket ->
            val pin = KitchenService.running.value!!.pin
            socket.getOutputStream().write(
                "POST /api/upload?platform=SNES&name=Cut.sfc&host=$pin HTTP/1.1\r\nContent-Length: 1000\r\n\r\nonly this".toByteArray(),
            )
            // Closing the output side gives the server end of stream before the promised length
            // arrives.
            socket.shutdownOutput()
            assertTrue(socket.getInputStream().bufferedReader().readLine().startsWith("HTTP/1.1 400"))
        }
        // The SNES folder exists but holds nothing, so no partial or temporary file was kept.
        assertEquals(listOf<String>(), file("Roms/SNES").list()!!.toList())
    }

    @Test
    fun uploadsAndListsArt() {
        val art = mapOf("platform" to "SNES", "name" to "Mario (USA).png")
        assertEquals(listOf("Mario (USA).png"), browser.post("art", UploadResponse.serializer(), art, ByteArray(10)).files)
        // A .jpg for the same base name replaces the .png: the listing then shows only the 12-byte
        // jpg.
        browser.post("art", UploadResponse.serializer(), art + ("name" to "Mario (USA).jpg"), ByteArray(12))
        assertEquals(
            ArtListResponse("SNES", listOf(ArtEntry("Mario (USA)", "Mario (USA).jpg", 12))),
            browser.get("art", ArtListResponse.serializer(), mapOf("platform" to "SNES")),
        )
        // A .gif is refused with 400.
        assertEquals(400, browser.request("POST", "/api/art", art + ("name" to "Mario.gif"), ByteArray(1)).code)

        // Apps keep their art under their type's folder.
        lib.apps.add("org.tools.files", "Files", AppType.TOOL)
        assertEquals(AppsResponse(listOf("Files"), emptyList()), browser.get("apps", AppsResponse.serializer()))
        // The platform "__TOOLS__" sends the upload to tool apps, and the file is matched to the
        // app by its name "Files".
        browser.post("art", UploadResponse.serializer(), mapOf("platform" to "__TOOLS__", "name" to "Files.png"), ByteArray(3))
        assertTrue(lib.apps.all(AppType.TOOL).single().artFile!!.isFile)
    }

    @Test
    fun downloadsAndUploadsSavesAndSlots() {
        // Slot 0 is the file ending .state and slot N ends .stateN; state4.png has no state file,
        // so it adds no slot 4.
        lib.file("States/SNES/Mario/Mario.state")
        lib.file("States/SNES/Mario/Mario.state1")
        lib.file("States/SNES/Mario/Mario.state1.png")
        lib.file("States/SNES/Mario/Mario.state4.png")
        lib.file("Saves/SNES/Mario.srm")
        lib.file("Saves/SNES/mario.rtc")
        lib.file("Saves/SNES/Kart.srm")
        val mario = mapOf("platform" to "SNES", "game" to "Mario")

        // Kart shows up from its .srm alone, though it has no state folder.
        assertEquals(listOf("Kart", "Mario"), browser.get("saves/games", SlotGamesResponse.serializer(), mapOf("platform" to "SNES")).games)
        assertEquals(listOf(0 to "Mario.state", 1 to "Mario.state1"), browser.get("slots", SlotsListResponse.serializer(), mario).slots.map { it.slot to it.file })
        // The slots zip carries slot 1's screenshot but not the orphan state4.png.
        assertEquals(setOf("Mario.state", "Mario.state1", "Mario.state1.png"), zipNames(browser.request("GET", "/api/slots/zip", mario).body))
        // Saves match the game name in either case: mario.rtc is included.
        assertEquals(setOf("Mario.srm", "mario.rtc"), zipNames(browser.request("GET", "/api/saves/zip", mario).body))
        // Kart has no state folder, so its slot zip is 404.
        assertEquals(404, browser.request("GET", "/api/slots/zip", mario + ("game" to "Kart")).code)

        assertEquals(SlotUploadResponse(slot = 2, file = "Mario.state2"), browser.post("slots", SlotUploadResponse.serializer(), mario + ("slot" to "2"), "s2".toByteArray()))
        assertEquals("s2", file("States/SNES/Mario/Mario.state2").readText())
        // Slot 11 is refused with 400, while slot 2 above is accepted.
        assertEquals(400, browser.request("POST", "/api/slots", mario + ("slot" to "11"), ByteArray(1)).code)
        browser.post("saves", UploadResponse.serializer(), mapOf("platform" to "SNES", "name" to "Zelda.srm"), "z".toByteArray())
        assertEquals("z", file("Saves/SNES/Zelda.srm").readText())
    }

    @Test
    fun uploadsAnApkAndReportsItsInstall() {
        // The install id returned is the id of the single PackageInstaller session the upload
        // opened.
        val id = browser.post("apk", ApkUploadResponse.serializer(), mapOf("name" to "tool.apk"), ByteArray(4096)).installId
        val session = app.packageManager.packageInstaller.allSessions.single()
        assertEquals(id, session.sessionId.toString())
        fun status() = browser.get("apk/status", ApkStatusResponse.serializer(), mapOf("id" to id))
        assertEquals(ApkStatusResponse(InstallStatus.PENDING_USER), status())

        // Robolectric's session answers the commit at once, with no status. Android's answers are
        // filled into the same PendingIntent here, as the system does, and each broadcast goes to
        // a new receiver, as Android hands a manifest receiver its broadcasts (Robolectric only
        // records them).
        val result = PendingIntent.getBroadcast(
            app, session.sessionId,
            Intent(app, ApkInstallReceiver::class.java).putExtra(ApkInstaller.EXTRA_INSTALL_ID, id),
            PendingIntent.FLAG_MUTABLE or PendingIntent.FLAG_NO_CREATE,
        )!!
        // Each answer fills the status into the session's PendingIntent, runs the main looper,
        // then hands every recorded broadcast to a new receiver and clears the record, so no
        // broadcast is delivered twice.
        fun answer(status: Int, extras: Intent.() -> Unit = {}) {
            result.send(app, 0, Intent().putExtra(PackageInstaller.EXTRA_STATUS, status).apply(extras))
            shadowOf(Looper.getMainLooper()).idle()
            val sent = shadowOf(app).broadcastIntents.toList()
            shadowOf(app).clearBroadcastIntents()
            sent.forEach { ApkInstallReceiver().onReceive(app, it) }
        }
        val confirm = Intent("android.content.pm.action.CONFIRM_INSTALL")
        // Asking for user action makes the receiver start the confirm intent as an activity, while
        // the status stays PENDING_USER.
        answer(PackageInstaller.STATUS_PENDING_USER_ACTION) { putExtra(Intent.EXTRA_INTENT, confirm) }
        assertEquals(confirm.action, shadowOf(app).nextStartedActivity.action)
        assertEquals(ApkStatusResponse(InstallStatus.PENDING_USER), status())
        answer(PackageInstaller.STATUS_SUCCESS)
        assertEquals(ApkStatusResponse(InstallStatus.SUCCESS), status())
        // The status message from the extras is passed through as the failure message.
        answer(PackageInstaller.STATUS_FAILURE_CONFLICT) { putExtra(PackageInstaller.EXTRA_STATUS_MESSAGE, "signatures differ") }
        assertEquals(ApkStatusResponse(InstallStatus.FAILURE, "signatures differ"), status())
        // An id with no session answers 404.
        assertEquals(404, browser.request("GET", "/api/apk/status", mapOf("id" to "999")).code)
    }
}
