/*
 * Drives the boot sequencer end to end over the screen handlers' test graph, with Robolectric
 * shadows standing in for storage volumes, app-ops and the main looper. Each test builds a
 * sequencer with sequencer(), records its state flow with record(), calls start() or retry(), and
 * waits with awaitEnd() until the state is Ready or Failed. The first test takes a fresh install
 * through onboarding, folder choice, housekeeping and the update check, then boots again on the
 * same graph to see only a refresh. The second blocks the database path so boot fails, then
 * removes the block and retries. storageStarts counts runs of the storage holder's action, and the
 * asserts expect one run per boot that ends Ready.
 */
package dev.teltatro.scorza.boot

import android.app.AppOpsManager
import android.app.Application
import android.content.Intent
import android.net.Uri
import android.os.Environment
import android.os.Looper
import android.os.UserHandle
import android.os.storage.StorageManager
import androidx.test.ext.junit.runners.AndroidJUnit4
import dagger.Lazy
import dev.teltatro.scorza.BuildConfig
import dev.teltatro.scorza.input.BindingController_Factory
import dev.teltatro.scorza.input.screen.HandlerGraph
import dev.teltatro.scorza.ui.viewmodel.SystemListViewModel.ListItem
import dev.teltatro.scorza.navigation.LauncherScreen
import dev.teltatro.scorza.ui.screens.HousekeepingKind
import dev.teltatro.scorza.ui.screens.settle
import dev.teltatro.scorza.updater.UpdateManager
import dev.teltatro.scorza.util.LoggingPrefs
import dev.teltatro.stubs.update.UpdateServer
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.junit.After
import org.junit.Before
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowEnvironment
import org.robolectric.shadows.StorageVolumeBuilder
import java.io.File
import java.time.Duration

/** Boot: first run through onboarding, a later start, a failing phase and Retry, logging choices restored. */
@RunWith(AndroidJUnit4::class)
@Config(application = Application::class)
class BootTest {
    /**
     * Each test gets its own folder, and g is lazy so the rule has made the folder before the
     * graph uses it.
     */
    @get:Rule val tmp = TemporaryFolder()
    private val g by lazy { HandlerGraph(tmp.newFolder("root")) }
    private val context get() = g.lib.context
    private val settings get() = g.lib.settings
    /**
     * JUnit builds a new instance for each test method, so each test starts its own server here
     * and close() stops it.
     */
    private val updateServer = UpdateServer.start()
    /**
     * Lazy because context and settings come from g, which itself must wait for the rule.
     */
    private val updates by lazy { UpdateManager(context, settings) }
    /**
     * Raised by the action put on the storage holder in sequencer().
     */
    private var storageStarts = 0

    // The device's primary storage, which Android asks about all-files access for.
    @Before fun storage() {
        ShadowEnvironment.addExternalDir("emulated")
    }

    /** All-files access as the system's settings screen sets it. */
    private fun allFilesAccess(mode: Int) = shadowOf(context.getSystemService(AppOpsManager::class.java))
        .setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE, context.applicationInfo.uid, context.packageName, mode)

    @After fun close() {
        g.close()
        updateServer.stop()
        // LoggingPrefs is process-wide, so every category is switched off again; otherwise the
        // KITCHEN flag that the first test turns on would carry into the next test.
        LoggingPrefs.Category.entries.forEach { LoggingPrefs.set(it, false) }
        // The flags are Compose state: the main looper hands their writes on before the next test.
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** The sequencer as the activity component provides it, over a fresh activity's initializer. */
    private fun sequencer(): BootSequencer {
        // A dagger Lazy made from a lambda, so a new initializer is built each time the sequencer
        // calls get(). The arguments come from the shared graph, so a second sequencer works on
        // the same library, database and nav.
        val initializer = Lazy {
            BootInitializer_Factory.newInstance(
                context, settings, g.launch.platformConfig, g.lib.db, g.lib.scheduler, g.lib.paths, g.sync.romm.ioScope,
                g.launch.installedCores, g.lists.gameList, g.settingsViewModel, g.lib.collections, updates,
                BindingController_Factory.newInstance(), g.nav, g.lib.roms, g.launch.launchManager, g.actions, g.setup,
            )
        }
        // The holder's action is replaced with a counter, so the tests can see when boot starts
        // storage-dependent work without running it.
        val holder = StartStorageDependentHolder_Factory.newInstance().apply { action = { storageStarts++ } }
        return BootProviders_ProvideBootSequencerFactory.provideBootSequencer(
            context, AndroidPermissionStatus_Factory.newInstance(context), settings, g.setup, initializer, holder, g.sync.romm.ioScope,
        )
    }

    /** Every state the sequencer passes through, in order. */
    private fun BootSequencer.record(): List<BootSequencer.State> {
        val seen = mutableListOf<BootSequencer.State>()
        // Unconfined runs the collector at once on the calling thread up to its first suspension,
        // so the current state is in the list before record() returns. Later states arrive on
        // whichever thread emits them, hence the lock, which readers take as well.
        CoroutineScope(Dispatchers.Unconfined).launch { state.collect { synchronized(seen) { seen += it } } }
        return seen
    }

    /**
     * Registers a mounted volume backed by a new temp folder with the shadow StorageManager, and
     * returns its path with a trailing slash, the form the onboarding options list.
     */
    private fun mount(id: String, label: String): String {
        val dir = tmp.newFolder(id)
        shadowOf(context.getSystemService(StorageManager::class.java))
            .addStorageVolume(StorageVolumeBuilder(id, dir, label, UserHandle.getUserHandleForUid(0), Environment.MEDIA_MOUNTED).build())
        return dir.path + "/"
    }

    /**
     * The two end states of a boot; settle waits on this condition.
     */
    private fun BootSequencer.awaitEnd() = settle { state.value.let { it is BootSequencer.State.Ready || it is BootSequencer.State.Failed } }

    @Test
    fun firstRunOnboardsThenScansAndALaterStartGoesStraightToItsRefresh() {
        // Trailing slash added because settings.sdCardRoot keeps the root in that form, as the
        // assert after the folder is chosen compares it.
        val root = g.lib.root.path + "/"
        g.lib.file("Roms/SNES/Mario.sfc")
        g.lib.file("Roms/GB/Tetris.gb")
        settings.updateUrl = updateServer.url()
        // The offered version code is one above this build's, and the test later waits for the
        // manager to report its name.
        updateServer.offer(BuildConfig.VERSION_CODE + 1, "1.9.2", "")
        // A fresh install: the root is the default one, with no Teltatro folder in it.
        settings.sdCardRoot = tmp.newFolder("default").path + "/"
        val internal = mount("emulated", "Internal storage")

        // MODE_ERRORED means all-files access is not granted, so the first Onboarding value
        // carries false. Its options are the mounted volumes by label, then "Custom" with an empty
        // path.
        allFilesAccess(AppOpsManager.MODE_ERRORED)
        val boot = sequencer()
        val seen = boot.record()
        boot.start()
        assertEquals(BootSequencer.State.Onboarding(false, listOf("Internal storage" to internal, "Custom" to "")), boot.state.value)

        // Access granted in the system's screen; back in the launcher, a card is put in.
        allFilesAccess(AppOpsManager.MODE_ALLOWED)
        // Started again as the launcher would be on return; the access flag in Onboarding now
        // reads true.
        boot.start()
        val card = mount("1234-ABCD", "SD card")
        // The media-mounted broadcast and a second of idle on the main looper let the receiver
        // run, so the card appears between internal storage and "Custom".
        context.sendBroadcast(Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.fromFile(File(card))))
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertEquals(
            BootSequencer.State.Onboarding(true, listOf("Internal storage" to internal, "SD card" to card, "Custom" to "")),
            boot.state.value,
        )
        // Nothing storage-dependent has run while onboarding is still shown.
        assertEquals(0, storageStarts)

        // A screen left on the stack before the folder is chosen, which the later assert shows is
        // cleared once boot ends.
        g.nav.push(LauncherScreen.Settings)
        boot.onFolderChosen(root)
        boot.awaitEnd()
        assertEquals(BootSequencer.State.Ready, boot.state.value)
        assertEquals(root, settings.sdCardRoot)
        assertTrue(settings.setupCompleted)
        assertEquals(1, storageStarts)
        val work = synchronized(seen) { seen.filterIsInstance<BootSequencer.State.Housekeeping>() }
        assertEquals(HousekeepingKind.DATABASE, work.first().kind)
        val scan = work.filter { it.kind == HousekeepingKind.INITIAL_SCAN }
        // Two platform folders give progress 0/2 before the first, 1/2 = 0.5 before the second and
        // 2/2 = 1 at the end, between "Preparing…" steps.
        assertEquals(listOf(0f, 0f, 0.5f, 1f), scan.map { it.progress })
        assertEquals(listOf("Preparing…", "Game Boy", "Super Nintendo", "Preparing…"), scan.map { it.label })
        // The home list, built from the scanned library, is all that shows.
        assertEquals(emptyList<LauncherScreen>(), g.nav.screenStack.toList())
        settle { g.lists.systemList.state.value.items.count { it is ListItem.PlatformItem } == 2 }
        settle { updates.updateInfo.value?.versionName == "1.9.2" }

        // A later start: the logging choices kept in the settings are in force again, and a game
        // put in while the launcher was closed (its folder watch ended) is found.
        g.lib.watcher.stop()
        settings.setLoggingKitchen(true)
        // The stored setting is on while the live flag is off, so the later isEnabled check passes
        // only if boot reapplies the stored choice.
        LoggingPrefs.set(LoggingPrefs.Category.KITCHEN, false)
        g.lib.file("Roms/SNES/Zelda.sfc")
        val later = sequencer()
        val laterSeen = later.record()
        later.start()
        later.awaitEnd()
        assertEquals(BootSequencer.State.Ready, later.state.value)
        assertTrue(LoggingPrefs.isEnabled(LoggingPrefs.Category.KITCHEN))
        val kinds = synchronized(laterSeen) { laterSeen.filterIsInstance<BootSequencer.State.Housekeeping>().map { it.kind }.toSet() }
        assertEquals(setOf(HousekeepingKind.REFRESH), kinds)
        assertTrue(laterSeen.none { it is BootSequencer.State.Onboarding })
        // 3 is the two games of the first scan plus the one added while the watcher was stopped.
        assertEquals(3, g.lib.roms.platformCounts().values.sum())
        assertEquals(2, storageStarts)
    }

    @Test
    fun aLibraryThatCannotBeOpenedShowsTheBootErrorAndRetryRecovers() {
        allFilesAccess(AppOpsManager.MODE_ALLOWED)
        // With setup marked complete and access granted, boot goes past onboarding straight to
        // opening the library.
        settings.setupCompleted = true
        settings.updateUrl = updateServer.url()
        // A folder where the database file belongs keeps it from opening.
        val blocker = File(g.lib.paths.paths.database, "x").apply { parentFile!!.mkdirs(); writeText("x") }

        val boot = sequencer()
        boot.start()
        boot.awaitEnd()
        // The cast fails the test if boot ended in any state other than Failed.
        val failed = boot.state.value as BootSequencer.State.Failed
        // The full message is passed as the assert's message, so a mismatch shows what boot
        // reported.
        assertTrue(failed.message, failed.message.startsWith("The game library could not be opened: "))

        // Removing the folder frees the database path before retry().
        blocker.parentFile!!.deleteRecursively()
        boot.retry()
        boot.awaitEnd()
        assertEquals(BootSequencer.State.Ready, boot.state.value)
        // One run across the failed boot and its retry, matching the single boot that ended Ready.
        assertEquals(1, storageStarts)
    }
}
