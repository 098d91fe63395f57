package dev.teltatro.scorza.romm.sync

import dev.teltatro.scorza.db.RommLinkRepository
import dev.teltatro.scorza.db.RomsRepository
import dev.teltatro.scorza.di.TeltatroPathsProvider
import dev.teltatro.scorza.model.Rom
import dev.teltatro.scorza.romm.RommClient
import dev.teltatro.scorza.romm.RommConnectionStore
import dev.teltatro.scorza.romm.sync.SaveSyncStore.Companion.AUTOSAVE
import dev.teltatro.scorza.settings.SettingsRepository
import dev.teltatro.ui.components.SaveSyncStatus
import kotlinx.coroutines.CancellationException

/**
 * Keeps the saves of the library's games in step with the paired server. Each sync tells the
 * server every game's save state ([ClientSaveState]); the server answers which side changed since
 * they last agreed, and the save goes up or down (the local one backed up first). Where both
 * changed, the conflict is kept for the user: before a launch it is handed back to ask at once,
 * otherwise it waits in [PendingConflictStore]. A game is synced when the server has it: a game
 * downloaded from it is linked, others are matched in the RomM library cache.
 */
class SaveSyncService(
    private val client: RommClient,
    private val rommStore: RommConnectionStore,
    private val settings: SettingsRepository,
    private val registrar: DeviceRegistrar,
    private val store: SaveSyncStore,
    private val resolver: LocalSaveResolver,
    private val links: RommLinkRepository,
    private val paths: TeltatroPathsProvider,
    private val backupManager: SaveBackupManager,
    private val history: SyncHistoryStore,
    private val pendingConflicts: PendingConflictStore,
    private val promotions: RestorePromotionStore,
    private val statusHolder: SaveSyncStatusHolder,
    private val matcher: RommCacheMatcher,
    private val roms: RomsRepository,
) {
    /** A local game that the server has ([romId]); [name] is what the history calls it. */
    internal data class Game(val tag: String, val base: String, val name: String, val romId: Int, val key: String)

    /** On in the settings, and paired with a server. */
    fun syncEnabled(): Boolean = settings.rommSaveSync && rommStore.token.isNotEmpty()

    fun pendingConflictCount(): Int = pendingConflicts.count()

    /** Syncs the save of every game in the library that the server has. */
    suspend fun syncAll() {
        sync(roms.knownPlatformTags().flatMap { roms.romsFor(it) }.mapNotNull { game(it.platformTag, it.path.nameWithoutExtension, it) })
    }

    /** Syncs one game's save; [base] is its ROM's file name without extension. */
    suspend fun syncGame(tag: String, base: String) {
        sync(listOfNotNull(game(tag, base)))
    }

    /**
     * Brings [rom]'s save up to date before it starts. Gives the conflict when both sides changed,
     * for the user to settle before the launch goes on; a sync that fails leaves the launch be.
     */
    suspend fun syncBeforeLaunch(rom: Rom): SaveConflict? = try {
        sync(listOfNotNull(game(rom.platformTag, rom.path.nameWithoutExtension, rom))).firstOrNull()
    } catch (e: CancellationException) {
        throw e
    } catch (_: Exception) {
        statusHolder.set(SaveSyncStatus.ERROR)
        null
    }

    /** Settles [conflict] for the local save: it replaces the server's. */
    suspend fun applyConflictKeepLocal(conflict: SaveConflict, deviceId: String) =
        upload(conflict.game(), conflict.slot, deviceId)

    /** Settles [conflict] for the server's save: it replaces the local one, which is backed up. */
    suspend fun applyConflictUseServer(conflict: SaveConflict, deviceId: String) {
        val save = client.saves(conflict.romId).first { it.slot == conflict.slot }
        download(conflict.game(), save, deviceId)
    }

    /** Closes a conflict whose chosen side was applied; the history tells which side won. */
    fun clearResolvedConflict(gameKey: String, name: String, keepLocal: Boolean) = resolved(gameKey, name, keepLocal)

    /**
     * Settles the pending conflict of [gameKey] for one side; [resolveGame] gives the game's tag,
     * base and display name. False when there is no such conflict or applying it failed.
     */
    suspend fun resolvePending(gameKey: String, keepLocal: Boolean, resolveGame: (String) -> Triple<String, String, String>): Boolean {
        val conflict = pendingConflicts.get(gameKey) ?: return false
        val name = resolveGame(gameKey).third
        return try {
            val deviceId = registrar.ensureRegistered()
            if (keepLocal) applyConflictKeepLocal(conflict, deviceId) else applyConflictUseServer(conflict, deviceId)
            resolved(gameKey, name, keepLocal)
            true
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            history.add(name, SyncDirection.ERROR, e.message)
            false
        }
    }

    /** Drops a pending conflict unanswered; the game's next sync finds it again while both sides differ. */
    fun skipPending(gameKey: String) = pendingConflicts.remove(gameKey)

    /** The game's save backups, newest first. */
    fun backups(tag: String, base: String): List<SaveBackup> = backupManager.list(tag, base)

    /**
     * Puts [backup] back as the game's save. With sync on, the restored save is sent to the server
     * now, or by the next sync when that fails, even where the server's save changed since.
     */
    suspend fun restoreBackup(backup: SaveBackup): RestoreOutcome {
        if (!backupManager.restore(backup)) return RestoreOutcome.FAILED
        if (!syncEnabled()) return RestoreOutcome.DONE
        val key = resolver.gameKey(backup.tag, backup.base)
        if (pendingConflicts.get(key) != null) return RestoreOutcome.CONFLICT
        promotions.promote(key, resolver.hash(resolver.saveFile(backup.tag, backup.base))!!)
        return try {
            syncGame(backup.tag, backup.base)
            if (promotions.promoted(key) == null) RestoreOutcome.SYNCED else RestoreOutcome.PENDING
        } catch (e: CancellationException) {
            throw e
        } catch (_: Exception) {
            RestoreOutcome.PENDING
        }
    }

    /** The game of platform [tag] and ROM base name [base], when the server has it. */
    internal fun game(tag: String, base: String, rom: Rom? = roms.romsFor(tag).firstOrNull { it.path.nameWithoutExtension == base }): Game? {
        val romId = rom?.let { links.rommIdFor(it.path) } ?: matcher.romId(tag, base) ?: return null
        return Game(tag, base, rom?.displayName ?: base, romId, resolver.gameKey(tag, base))
    }

    /** Sends the game's save to the server as its save in [slot]. */
    internal suspend fun upload(game: Game, slot: String, deviceId: String) {
        statusHolder.set(SaveSyncStatus.UPLOADING)
        val save = client.uploadSave(game.romId, slot, deviceId, resolver.saveFile(game.tag, game.base))
        store.put(game.key, game.romId, slot, save.contentHash)
        promotions.clear(game.key)
    }

    /** Replaces the game's save with [save], backing the old one up; the game plays in its slot from now on. */
    internal suspend fun download(game: Game, save: RommSave, deviceId: String) {
        statusHolder.set(SaveSyncStatus.DOWNLOADING)
        backupManager.backup(game.tag, game.base)
        client.downloadSave(save, deviceId, resolver.saveFile(game.tag, game.base))
        store.put(game.key, game.romId, save.slot, save.contentHash)
    }

    /** Negotiates [games] with the server and carries out its answers; gives the conflicts found. */
    private suspend fun sync(games: List<Game>): List<SaveConflict> {
        if (!syncEnabled() || games.isEmpty()) return emptyList()
        statusHolder.set(SaveSyncStatus.CHECKING)
        val deviceId = registrar.ensureRegistered()
        val states = games.map { g ->
            val file = resolver.saveFile(g.tag, g.base)
            val state = store.state(g.key)
            ClientSaveState(
                g.romId, state?.slot ?: AUTOSAVE, file.name.takeIf { file.isFile }, resolver.hash(file),
                file.lastModified().takeIf { file.isFile }, state?.syncedHash,
            )
        }
        val decisions = client.negotiate(SyncNegotiatePayload(deviceId, states))
        val conflicts = mutableListOf<SaveConflict>()
        var failed = false
        for ((i, g) in games.withIndex()) {
            val state = states[i]
            val action = decisions[i].action
            try {
                // A restored save the user chose goes up whatever changed on the server.
                val promoted = state.contentHash != null && promotions.promoted(g.key) == state.contentHash
                if (action == SyncAction.CONFLICT && !promoted) {
                    conflicts += SaveConflict(g.key, g.tag, g.base, g.romId, state.slot, state.updatedAt, decisions[i].save?.updatedAt)
                        .also(pendingConflicts::put)
                    continue
                }
                when {
                    action == SyncAction.UPLOAD || (promoted && action != SyncAction.NONE) -> {
                        upload(g, state.slot, deviceId)
                        history.add(g.name, SyncDirection.UPLOAD, state.slot)
                    }
                    action == SyncAction.DOWNLOAD -> {
                        download(g, decisions[i].save!!, deviceId)
                        history.add(g.name, SyncDirection.DOWNLOAD, state.slot)
                    }
                    else -> {
                        // Both sides hold the same save already.
                        promotions.clear(g.key)
                        if (state.contentHash != state.syncedHash) store.put(g.key, g.romId, state.slot, state.contentHash)
                    }
                }
                pendingConflicts.remove(g.key)
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                failed = true
                history.add(g.name, SyncDirection.ERROR, e.message)
            }
        }
        if (failed) statusHolder.set(SaveSyncStatus.ERROR) else statusHolder.settle(true, true, pendingConflicts.count(), false)
        return conflicts
    }

    private fun resolved(gameKey: String, name: String, keepLocal: Boolean) {
        val slot = pendingConflicts.get(gameKey)?.slot
        pendingConflicts.remove(gameKey)
        history.add(name, if (keepLocal) SyncDirection.UPLOAD else SyncDirection.DOWNLOAD, slot)
    }

    private fun SaveConflict.game() = Game(tag, base, base, romId, gameKey)
}
