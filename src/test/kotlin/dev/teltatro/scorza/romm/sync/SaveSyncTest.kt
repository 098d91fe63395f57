/*
 * Exercises save sync end to end on a SyncGraph. Local .srm files go up to the server under this
 * device, and server changes come down. Conflicts found before a launch are settled either way,
 * overwritten saves are backed up and can be restored, and slots are created, switched, renamed
 * and deleted. Every transfer lands in a history list. Most tests call connect and game, write the
 * local save, then run syncAll, making server-side changes with putSave as another device. Results
 * are read from the shared status holder.
 */
package dev.teltatro.scorza.romm.sync

import android.app.Application
import android.os.Build
import androidx.test.ext.junit.runners.AndroidJUnit4
import dev.teltatro.scorza.model.ListItem
import dev.teltatro.scorza.model.recentKey
import dev.teltatro.scorza.romm.sync.SaveSyncStore.Companion.AUTOSAVE
import dev.teltatro.scorza.ui.screens.buildHistoryRows
import dev.teltatro.ui.components.SaveSyncStatus
import kotlinx.coroutines.runBlocking
import dev.teltatro.stubs.romm.RommServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.annotation.Config

@RunWith(AndroidJUnit4::class)
@Config(application = Application::class)
class SaveSyncTest {
    @get:Rule val tmp = TemporaryFolder()
    private val g by lazy { SyncGraph(tmp.root) }
    /**
     * base is the name that SyncGraph.game gives the ROM and save files. Slot and backup calls key
     * on it together with the SNES tag.
     */
    private val ct = "Chrono Trigger"
    private val base = "Chrono Trigger (USA)"

    @After fun close() = g.close()

    /** The linked game's save goes up as "A", then comes down as "B", saved on another device. */
    private suspend fun sentUpThenChangedElsewhere(): RommServer.Game {
        g.connect()
        val game = g.game(ct)
        g.save(ct).writeText("A")
        g.service.syncAll()
        g.server.putSave(game.id, AUTOSAVE, "ct.srm", "B".toByteArray(), "other")
        g.service.syncAll()
        return game
    }

    /**
     * Maps each server save's slot to its content as text, for example AUTOSAVE to A after a
     * single upload.
     */
    private fun serverSaves(game: Int) = g.server.saves(game).associate { it.slot to String(it.content) }

    @Test
    fun theFirstSyncRegistersThisDeviceOnceAndSendsItsSavesUnderIt() = runBlocking {
        g.connect()
        val game = g.game(ct)
        g.save(ct).writeText("A")
        // No device id exists before the first sync, because code pairing does not register the
        // device.
        assertEquals("", g.lib.settings.rommDeviceId)

        // Two syncs in a row still leave one device on the server, named by Build.MODEL, and one
        // save tagged with that device's id.
        g.service.syncAll()
        g.service.syncAll()
        val id = g.lib.settings.rommDeviceId
        assertEquals(mapOf(id to Build.MODEL), g.server.devices())
        assertEquals(id, g.server.saves(game.id).single().device)
    }

    @Test
    fun savesGoUpAndComeDownForAGameMatchedInTheCacheAndSlotSavesAreDeleted() = runBlocking {
        g.connect()
        // Left unlinked, so the game can only be found through the cache matcher, which needs the
        // cache sync that follows.
        val game = g.game(ct, linked = false)
        g.romm.sync.sync()
        g.save(ct).writeText("A")

        g.service.syncAll()
        assertEquals(mapOf(AUTOSAVE to "A"), serverSaves(game.id))
        g.server.putSave(game.id, AUTOSAVE, "ct.srm", "B".toByteArray(), "other")
        g.service.syncAll()
        assertEquals("B", g.save(ct).readText())
        g.service.syncAll()
        // History lists newest first: the download of B, then the earlier upload of A. The third
        // syncAll adds nothing because both sides agree.
        assertEquals(listOf(SyncDirection.DOWNLOAD, SyncDirection.UPLOAD), g.history.recent().map { it.direction })

        // Deleting the autosave slot also removes its save from the server.
        g.slots.deleteSlot("SNES", base, AUTOSAVE)
        assertEquals(emptyMap<String, String>(), serverSaves(game.id))
    }

    @Test
    fun aConflictFoundBeforeALaunchIsSettledForEitherSide() = runBlocking {
        g.connect()
        val game = g.game(ct)
        g.save(ct).writeText("A")
        g.service.syncAll()
        val rom = g.lib.roms.romsFor("SNES").single()
        // ensureRegistered returns this device's id, which is passed to the conflict apply calls
        // below.
        val device = g.romm.registrar.ensureRegistered()

        g.save(ct).writeText("mine")
        g.server.putSave(game.id, AUTOSAVE, "ct.srm", "theirs".toByteArray(), "other")
        // Both sides changed since the last sync, so syncBeforeLaunch returns the conflict instead
        // of null and keeps one pending.
        val first = g.service.syncBeforeLaunch(rom)!!
        assertEquals(1, g.service.pendingConflictCount())
        // Keeping local sends mine to the server. The conflict is then cleared by its game key and
        // base, which empties the pending count.
        g.service.applyConflictKeepLocal(first, device)
        g.service.clearResolvedConflict(first.gameKey, first.base, true)
        assertEquals(mapOf(AUTOSAVE to "mine"), serverSaves(game.id))
        assertEquals(0, g.service.pendingConflictCount())

        g.save(ct).writeText("mine again")
        g.server.putSave(game.id, AUTOSAVE, "ct.srm", "theirs again".toByteArray(), "other")
        val second = g.service.syncBeforeLaunch(rom)!!
        // Using the server's side writes its save into the local file.
        g.service.applyConflictUseServer(second, device)
        g.service.clearResolvedConflict(second.gameKey, second.base, false)
        assertEquals("theirs again", g.save(ct).readText())
        assertEquals(0, g.service.pendingConflictCount())
        // Nothing left to settle: the launch goes straight on.
        assertNull(g.service.syncBeforeLaunch(rom))
        // With nothing pending and both sides matching, the status holder reports UP_TO_DATE.
        assertEquals(SaveSyncStatus.UP_TO_DATE, g.status.status.value)
    }

    @Test
    fun aSaveIsBackedUpBeforeItIsOverwrittenAndARestoredBackupWinsOnTheServer() = runBlocking {
        val game = sentUpThenChangedElsewhere()
        // The sync that brought B down first copied A aside, so exactly one backup exists, holding
        // A.
        val backup = g.service.backups("SNES", base).single()
        assertEquals("A", backup.file.readText())

        // The server's save changed again since, yet the restored one is what the user chose.
        g.server.putSave(game.id, AUTOSAVE, "ct.srm", "C".toByteArray(), "other")
        // Restoring returns SYNCED, with the restored A sent up over the server's newer C.
        assertEquals(RestoreOutcome.SYNCED, g.service.restoreBackup(backup))
        assertEquals("A", g.save(ct).readText())
        assertEquals(mapOf(AUTOSAVE to "A"), serverSaves(game.id))
        // The restore also backs up the B it replaces, leaving backups of A and B. They are sorted
        // because their order is not checked.
        assertEquals(listOf("A", "B"), g.service.backups("SNES", base).map { it.file.readText() }.sorted())
    }

    @Test
    fun aRestoreWaitsForTheServerOrAnOpenConflictAndStaysLocalWithSyncOff() = runBlocking {
        g.connect()
        val game = g.game(ct)
        g.save(ct).writeText("A")
        // The backup captures A, and the live save then moves on to B.
        val backup = g.backups.backup("SNES", base)!!
        g.save(ct).writeText("B")
        g.server.stop()
        // With the server stopped, the restore is held as PENDING.
        assertEquals(RestoreOutcome.PENDING, g.service.restoreBackup(backup))
        g.lib.settings.rommSaveSync = false
        // With save sync off, the restore only touches the local file and reports DONE.
        assertEquals(RestoreOutcome.DONE, g.service.restoreBackup(backup))
        g.lib.settings.rommSaveSync = true
        // A pending conflict keyed SNES/base for the autosave slot blocks any restore for that
        // game with CONFLICT.
        g.pending.put(SaveConflict("SNES/$base", "SNES", base, game.id, AUTOSAVE, null, null))
        assertEquals(RestoreOutcome.CONFLICT, g.service.restoreBackup(backup))
        // A backup whose file does not exist gives FAILED.
        assertEquals(RestoreOutcome.FAILED, g.service.restoreBackup(backup.copy(file = tmp.root.resolve("gone"))))
    }

    @Test
    fun saveSlotsAreCreatedSwitchedRenamedAndDeleted() = runBlocking {
        g.connect()
        val game = g.game(ct)
        g.save(ct).writeText("A")
        g.service.syncAll()

        // The new slot becomes the active one, so the next sync sends B under Boss while the
        // server keeps A in the autosave slot.
        g.slots.createSlot("SNES", base, "Boss")
        g.save(ct).writeText("B")
        g.service.syncAll()
        assertEquals(mapOf(AUTOSAVE to "A", "Boss" to "B"), serverSaves(game.id))
        // Switching writes the chosen slot's save, here A, into the local file and marks that slot
        // active.
        g.slots.switchSlot("SNES", base, AUTOSAVE)
        assertEquals("A", g.save(ct).readText())
        assertEquals(listOf(SlotInfo(AUTOSAVE, true), SlotInfo("Boss", false)), g.slots.slots("SNES", base))

        g.slots.switchSlot("SNES", base, "Boss")
        // Renaming the active slot keeps it active under its new name.
        g.slots.renameSlot("SNES", base, "Boss", "Castle")
        assertEquals(listOf(SlotInfo(AUTOSAVE, false), SlotInfo("Castle", true)), g.slots.slots("SNES", base))
        // Deleting a slot removes its server save too, and the autosave becomes active again.
        g.slots.deleteSlot("SNES", base, "Castle")
        assertEquals(mapOf(AUTOSAVE to "A"), serverSaves(game.id))
        assertEquals(listOf(SlotInfo(AUTOSAVE, true)), g.slots.slots("SNES", base))
    }

    @Test
    fun theHistoryListsWhatWasSentFetchedAndWhatFailed() = runBlocking {
        sentUpThenChangedElsewhere()
        // A game linked to a server game that is gone: its upload fails.
        g.romm.links.link(9999, "SNES", g.lib.file("Roms/SNES/Lost (USA).sfc"))
        g.lib.scheduler.scanPlatform("SNES")
        g.save("Lost").writeText("L")
        g.service.syncAll()

        val entries = g.history.recent()
        // Newest first: the failed upload for Lost, then ct's download, then ct's earlier upload.
        assertEquals(listOf("Lost" to SyncDirection.ERROR, ct to SyncDirection.DOWNLOAD, ct to SyncDirection.UPLOAD),
            entries.map { it.displayName to it.direction })
        // A transfer's detail names the slot it moved.
        assertEquals(AUTOSAVE, entries[1].detail)
        assertEquals(SaveSyncStatus.ERROR, g.status.status.value)
        // 90 000 ms after the oldest entry, that entry's relative time reads 1m.
        val rows = buildHistoryRows(entries, entries[2].createdAt + 90_000, "now")
        assertEquals("1m", rows[2].relativeTime)
    }

    @Test
    fun theSchedulerSyncsAfterAGameEndsAndWhenAskedAndTheStatusShowsIt() = runBlocking {
        g.connect()
        val game = g.game(ct)
        g.save(ct).writeText("A")
        val rom = g.lib.roms.romsFor("SNES").single()

        // The key the launch manager keeps for the game last started.
        g.scheduler.onGameEnded(recentKey(ListItem.RomItem(rom))!!)!!.join()
        // onGameEnded returns a job, and once that job is joined the save has been uploaded.
        assertEquals(mapOf(AUTOSAVE to "A"), serverSaves(game.id))
        assertEquals(SaveSyncStatus.UP_TO_DATE, g.status.status.value)
        // A key that is not a ROM item's starts no sync and returns null.
        assertNull(g.scheduler.onGameEnded("app:org.example.app"))

        g.save(ct).writeText("mine")
        g.server.putSave(game.id, AUTOSAVE, "ct.srm", "theirs".toByteArray(), "other")
        // syncNow finds both sides changed and reports CONFLICT.
        g.scheduler.syncNow().join()
        assertEquals(SaveSyncStatus.CONFLICT, g.status.status.value)

        g.server.stop()
        g.scheduler.syncNow().join()
        // With the server down the status is OFFLINE, and with save sync switched off it is
        // DISABLED.
        assertEquals(SaveSyncStatus.OFFLINE, g.status.status.value)
        g.lib.settings.rommSaveSync = false
        g.scheduler.syncNow().join()
        assertEquals(SaveSyncStatus.DISABLED, g.status.status.value)
    }
}
