package dev.teltatro.scorza.romm.sync

import dev.teltatro.scorza.di.TeltatroPathsProvider
import dev.teltatro.scorza.romm.RommClient
import dev.teltatro.scorza.romm.sync.SaveSyncStore.Companion.AUTOSAVE

/**
 * A game's save slots on the server: each holds one save, and the device plays in one of them (the
 * active slot, "autosave" until another is chosen), whose save is the game's local save. Games are
 * named by platform tag and ROM base name; a game the server does not have has no slots.
 */
class SlotManager(
    private val client: RommClient,
    private val store: SaveSyncStore,
    private val resolver: LocalSaveResolver,
    private val registrar: DeviceRegistrar,
    private val paths: TeltatroPathsProvider,
    private val service: SaveSyncService,
) {
    /** "autosave" first, then the others by name; the active one is marked. */
    suspend fun slots(tag: String, base: String): List<SlotInfo> {
        val game = service.game(tag, base) ?: return emptyList()
        val active = store.activeSlot(game.key)
        val names = listOf(AUTOSAVE) + (client.saves(game.romId).map { it.slot } + active).sorted()
        return names.distinct().map { SlotInfo(it, it == active) }
    }

    /** Plays in [slot] from now on: the current slot is synced first, then [slot]'s save, if it has one, becomes the local save. */
    suspend fun switchSlot(tag: String, base: String, slot: String) {
        val game = service.game(tag, base) ?: return
        service.syncGame(tag, base)
        val save = client.saves(game.romId).firstOrNull { it.slot == slot }
        if (save != null) service.download(game, save, registrar.ensureRegistered())
        else store.put(game.key, game.romId, slot, null)
    }

    /** Makes slot [name], starting from the local save, and plays in it. */
    suspend fun createSlot(tag: String, base: String, name: String) {
        val game = service.game(tag, base) ?: return
        if (resolver.saveFile(tag, base).isFile) service.upload(game, name, registrar.ensureRegistered())
        else store.put(game.key, game.romId, name, null)
    }

    suspend fun renameSlot(tag: String, base: String, slot: String, newName: String) {
        val game = service.game(tag, base) ?: return
        client.saves(game.romId).filter { it.slot == slot }.forEach { client.renameSave(it.id, newName) }
        store.state(game.key)?.takeIf { it.slot == slot }?.let { store.put(game.key, game.romId, newName, it.syncedHash) }
    }

    /** Deletes the slot's save on the server; a game playing in it goes back to "autosave". */
    suspend fun deleteSlot(tag: String, base: String, slot: String) {
        val game = service.game(tag, base) ?: return
        client.deleteSaves(client.saves(game.romId).filter { it.slot == slot }.map { it.id })
        if (store.activeSlot(game.key) == slot) store.put(game.key, game.romId, AUTOSAVE, null)
    }
}
