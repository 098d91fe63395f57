/*
 * Every key arrives through the ScreenInputHandler callbacks and works on one piece of state,
 * nav.dialogState. Each handler reads the dialog shown now, writes back a changed copy or a new
 * DialogState, or closes it by writing None. Menus are lists of label and action pairs. The labels
 * are shown, and onConfirm rebuilds the same list and runs the pair at the selected index. Long
 * work runs on the IO scope, and several jobs return through withContext(Dispatchers.Main) before
 * touching navigation. contextMenu and syncMenuRom remember which row or game later dialogs act
 * on.
 */
package dev.teltatro.scorza.input

import android.content.Context
import android.content.Intent
import android.view.KeyEvent
import androidx.annotation.StringRes
import dagger.hilt.android.qualifiers.ActivityContext
import dagger.hilt.android.scopes.ActivityScoped
import dev.teltatro.igm.GuideFile
import dev.teltatro.scorza.R
import dev.teltatro.scorza.config.PlatformConfig
import dev.teltatro.scorza.db.AppsRepository
import dev.teltatro.scorza.db.CollectionsRepository
import dev.teltatro.scorza.db.GameOverrideStore
import dev.teltatro.scorza.db.LibraryRef
import dev.teltatro.scorza.db.RecentlyPlayedRepository
import dev.teltatro.scorza.db.RomScanner
import dev.teltatro.scorza.db.RomsRepository
import dev.teltatro.scorza.di.IoScope
import dev.teltatro.scorza.input.screen.ControllerDetailInputHandler
import dev.teltatro.scorza.input.screen.SaveSlotsInputHandler
import dev.teltatro.scorza.input.screen.SettingsInputHandler
import dev.teltatro.scorza.launcher.InstalledCoreService
import dev.teltatro.scorza.launcher.LaunchManager
import dev.teltatro.scorza.model.Collection
import dev.teltatro.scorza.model.ListItem
import dev.teltatro.scorza.model.Rom
import dev.teltatro.scorza.model.recentKey
import dev.teltatro.scorza.navigation.LauncherScreen
import dev.teltatro.scorza.navigation.NavigationController
import dev.teltatro.scorza.ra.RaPreloadController
import dev.teltatro.scorza.romm.RommConnectionStore
import dev.teltatro.scorza.romm.RommDevicePairing
import dev.teltatro.scorza.romm.art.RommArtFetcher
import dev.teltatro.scorza.romm.download.RommDownloader
import dev.teltatro.scorza.romm.sync.DeviceRegistrar
import dev.teltatro.scorza.romm.sync.PendingConflictStore
import dev.teltatro.scorza.romm.sync.RestoreOutcome
import dev.teltatro.scorza.romm.sync.SaveSyncService
import dev.teltatro.scorza.romm.sync.SaveSyncStatusHolder
import dev.teltatro.scorza.romm.sync.SlotManager
import dev.teltatro.scorza.romm.sync.SyncHistoryStore
import dev.teltatro.scorza.settings.SettingsRepository
import dev.teltatro.scorza.ui.screens.ConflictChoice
import dev.teltatro.scorza.ui.screens.ConflictRow
import dev.teltatro.scorza.ui.screens.DialogState
import dev.teltatro.scorza.ui.screens.KeyboardHost
import dev.teltatro.scorza.ui.screens.buildHistoryRows
import dev.teltatro.scorza.ui.viewmodel.ControllersViewModel
import dev.teltatro.scorza.ui.viewmodel.GameListViewModel
import dev.teltatro.scorza.ui.viewmodel.RommBrowseViewModel
import dev.teltatro.scorza.ui.viewmodel.SettingsViewModel
import dev.teltatro.scorza.ui.viewmodel.SystemListViewModel
import dev.teltatro.scorza.updater.UpdateManager
import dev.teltatro.scorza.util.ArtworkLookup
import dev.teltatro.scorza.util.AtomicRename
import dev.teltatro.scorza.util.RomDirectoryWalker
import dev.teltatro.ui.R as UiR
import dev.teltatro.ui.components.KeyboardPress
import dev.teltatro.ui.components.KeyboardState
import dev.teltatro.ui.components.OsdController
import dev.teltatro.ui.components.backspace
import dev.teltatro.ui.components.moveCursor
import dev.teltatro.ui.components.moveKey
import dev.teltatro.ui.components.press
import dev.teltatro.ui.components.type
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.io.File
import java.util.concurrent.atomic.AtomicBoolean
import javax.inject.Inject

/**
 * Keys while a dialog ([NavigationController.dialogState]) is shown over the launcher: the menus
 * of a game list row and of the rows checked in multi-select, text entry on the on-screen
 * keyboard, confirmations, save sync (its menu, conflicts, backups) and the RomM version picker.
 * Up and down move in a menu (wrapping), confirm picks, back closes or goes back to the menu the
 * dialog came from (on the keyboard, back deletes a character and west cancels).
 */
@ActivityScoped
class DialogInputHandler @Inject constructor(
    val nav: NavigationController,
    @IoScope private val ioScope: CoroutineScope,
    @ActivityContext val context: Context,
    settings: SettingsRepository,
    val collectionManager: CollectionsRepository,
    private val recentlyPlayedManager: RecentlyPlayedRepository,
    private val platformResolver: PlatformConfig,
    installedCoreService: InstalledCoreService,
    launchManager: LaunchManager,
    updateManager: UpdateManager,
    val atomicRename: AtomicRename,
    val scanner: RomScanner,
    romDirectoryWalker: RomDirectoryWalker,
    private val settingsViewModel: SettingsViewModel,
    val gameListViewModel: GameListViewModel,
    systemListViewModel: SystemListViewModel,
    val romsRepository: RomsRepository,
    gameOverrideStore: GameOverrideStore,
    val appsRepository: AppsRepository,
    val artworkLookup: ArtworkLookup,
    val launcherActions: LauncherActions,
    private val activityActions: ActivityActions,
    private val controllersViewModel: ControllersViewModel,
    private val emulatorMappingBuilder: EmulatorMappingBuilder,
    rommStore: RommConnectionStore,
    private val rommDownloader: RommDownloader,
    rommBrowseViewModel: RommBrowseViewModel,
    private val rommArtFetcher: RommArtFetcher,
    private val raPreloadController: RaPreloadController,
    private val deviceRegistrar: DeviceRegistrar,
    val saveSyncService: SaveSyncService,
    private val slotManager: SlotManager,
    val saveSlotsHandler: SaveSlotsInputHandler,
    private val syncHistoryStore: SyncHistoryStore,
    private val pendingConflictStore: PendingConflictStore,
    val saveSyncStatusHolder: SaveSyncStatusHolder,
    val osdController: OsdController,
    private val rommDevicePairing: RommDevicePairing,
) : ScreenInputHandler {

    // submit matches both of these keys exactly, while slot, controller and settings keys are
    // matched by prefix.
    companion object {
        /** The text entry's key for renaming the row whose menu was open. */
        const val RENAME_KEY = "rename"

        /** The text entry's key for a new collection's name. */
        const val NEW_COLLECTION_KEY = "new_collection"
    }

    /** Set while the conflicts are being applied, so a second press starts no second run. */
    val applyingConflicts = AtomicBoolean(false)

    /** The last row menu opened, to reopen over the screens it leads to and to act on its row. */
    private var contextMenu: DialogState.ContextMenu? = null

    /** The game the save sync menu is about. */
    private var syncMenuRom: Rom? = null

    // move() wraps the context menu selection over the count this yields, while onConfirm indexes
    // contextActions. For the same item and state, both must list the same rows, or the
    // highlighted row and the action run would differ.
    private val contextOptions = GameContextOptionsFn(this)

    /** A game's guides, and what opens them (the guide screens' handler); set by the router. */
    var guidesOf: (Rom) -> List<GuideFile> = { emptyList() }
    // If a game has guides but this is unset, the Guide row still appears, and picking it only
    // closes the menu.
    var onGuides: ((Rom) -> Unit)? = null

    // Both getters read the current value on every access. A dialog captured in a local, such as
    // onConfirm's d, can therefore differ from what dialog returns after a write.
    private val glState get() = gameListViewModel.state.value
    private val dialog get() = nav.dialogState.value

    /** Opens the menu of a game list row. */
    fun openContextMenu(item: ListItem) {
        // The menu is also kept in contextMenu. Rename, delete and restoreContextMenu read the row
        // from there after this dialog has been replaced.
        nav.dialogState.value = DialogState.ContextMenu(item).also { contextMenu = it }
    }

    /** Asks for the name of a new collection: in the collection shown, or at the top level. */
    fun openNewCollectionInput() {
        // The NEW_COLLECTION_KEY key sends the submitted text to newCollection, which chooses the
        // parent from the screen shown at that moment.
        nav.dialogState.value = DialogState.RenameInput(NEW_COLLECTION_KEY, R.string.keyboard_title_new_collection, KeyboardState())
    }

    /** Fetches art from RomM for the games that have none (Settings > RomM), then shows what it did. */
    fun fetchRommArt() {
        // When start() returns false, nothing is waited on and no results screen is pushed.
        if (!rommArtFetcher.start()) return
        ioScope.launch {
            // Suspends until the fetcher's running flow yields false, that is, until the run it
            // started has finished.
            rommArtFetcher.running.first { !it }
            // With no results the job ends quietly and no screen is pushed.
            val results = rommArtFetcher.results.value ?: return@launch
            // The push happens on the main dispatcher because navigation is changed from the UI
            // thread.
            withContext(Dispatchers.Main) { nav.push(LauncherScreen.RommArtResults(results)) }
        }
    }

    /** Shows again the row menu a screen opened from it was over. */
    fun restoreContextMenu() {
        // If no row menu has been opened yet, this clears the dialog instead.
        nav.dialogState.value = contextMenu ?: DialogState.None
    }

    /** The collection picker goes back: each collection checked now holds the games, the others don't. */
    fun onCollectionPickerConfirm(s: LauncherScreen.CollectionPicker) {
        // Paths that resolve to no ROM or app are dropped, so they take no part in adding or
        // removing.
        val refs = s.gamePaths.mapNotNull(::refOf)
        // getOrNull drops checked indices that no longer name a collection.
        val checked = s.checkedIndices.mapNotNull { s.collectionIds.getOrNull(it) }.toSet()
        val holding = s.collectionIds.filter { holdsAll(it, refs) }.toSet()
        // Example: ids [10, 20, 30], checked indices {0, 2}, so checked is {10, 30}. If 20 and 30
        // already hold every game, holding is {20, 30}. The games are then added to 10 and removed
        // from 20, and 30 stays as it is.
        applyCollectionPickerChanges(s, (checked - holding).toList(), (holding - checked).toList())
        popScreenAndRescanAfterCollectionPicker()
    }

    /** The child picker goes back: the collections checked now sit inside its parent, the others no more. */
    fun onChildPickerConfirm(s: LauncherScreen.ChildPicker) {
        // target holds the collections checked now and current holds those whose parent is
        // parentId now. Both sets are passed on so the difference can be applied.
        val target = s.checkedIndices.mapNotNull { s.collectionIds.getOrNull(it) }.toSet()
        val current = collectionManager.children(s.parentId).map { it.id }.toSet()
        applyChildPickerParents(target, current, s.parentId)
        popScreenAndRescanAfterChildPicker()
    }

    /** The rows of [item]'s menu, as shown. */
    fun buildGameContextOptions(item: ListItem, state: GameListViewModel.State): List<String> =
        contextActions(item, state).map { it.first }

    /** The rows of the menu for the rows checked in multi-select, as shown. */
    fun bulkMenuOptions(): List<String> = bulkActions(DialogState.BulkContextMenu(emptyList())).map { it.first }

    // The rom argument defaults to syncMenuRom as it is at the time of the call. With no rom, the
    // menu offers only history and conflicts.
    fun buildSaveSyncMenu(rom: Rom? = syncMenuRom, conflictCount: Int): DialogState =
        DialogState.SaveSyncMenu(saveSyncActions(rom, conflictCount).map { it.first }, conflictCount)

    /** Reopens the menu the conflicts were opened from: the save sync menu, else none. */
    fun showOriginMenu(fromSaveSyncMenu: Boolean, count: Int) {
        nav.dialogState.value = if (fromSaveSyncMenu) buildSaveSyncMenu(conflictCount = count) else DialogState.None
    }

    // Maps each restore outcome to the message shown after a backup restore. Every RestoreOutcome
    // value has its own string.
    @StringRes
    fun restoreOutcomeMessage(o: RestoreOutcome): Int = when (o) {
        RestoreOutcome.DONE -> R.string.save_backup_restore_done
        RestoreOutcome.SYNCED -> R.string.save_backup_restore_synced
        RestoreOutcome.PENDING -> R.string.save_backup_restore_pending
        RestoreOutcome.CONFLICT -> R.string.save_backup_restore_conflict
        RestoreOutcome.FAILED -> R.string.save_backup_restore_failed
    }

    /** [path] is a recent key: a ROM's absolute path or "app:<package>". */
    fun addPathToCollection(colId: Long, path: String) {
        // A path that resolves to nothing is skipped without any message.
        refOf(path)?.let { collectionManager.addMember(colId, it) }
    }

    fun removePathFromCollection(colId: Long, path: String) {
        refOf(path)?.let { collectionManager.removeMember(colId, it) }
    }

    suspend fun clearRecentlyPlayedByPath(path: String) = recentlyPlayedManager.clear(path)

    /** Deletes the game's file and its library entry. */
    suspend fun deleteRom(rom: Rom) {
        // The file is deleted first, and the result of delete() is not checked. The library rows
        // are removed only when the file has a path relative to the ROM folder; the recents entry
        // is cleared by absolute path; finally the scanner is told about the platform.
        rom.path.delete()
        relativeRomPath(rom.path)?.let { romsRepository.deleteRomsUnderPrefix(rom.platformTag, it) }
        recentlyPlayedManager.clear(rom.path.absolutePath)
        scanner.markLauncherMutation(rom.platformTag)
    }

    fun romDir(): File = scanner.romDirectory

    fun relativeRomPath(f: File): String? = romsRepository.relativePath(f)

    /** The collection picker on top lists every collection again, a new one among them; checks stay with their collections. */
    fun refreshCollectionPickerOnStack() {
        // Does nothing unless a collection picker is the top screen.
        val s = nav.currentScreen as? LauncherScreen.CollectionPicker ?: return
        val checked = s.checkedIndices.mapNotNull { s.collectionIds.getOrNull(it) }.toSet()
        val ids = allCollections().map { it.id }
        // Checks follow ids, not positions. Before: ids [10, 20] with index 1 checked, so 20 is
        // checked. A new collection 15 inside 10 gives ids [10, 15, 20], and the checked index
        // becomes 2.
        nav.replaceTop(s.copy(collectionIds = ids, checkedIndices = ids.indices.filter { ids[it] in checked }.toSet()))
    }

    // Up and down move the selection of the dialog shown, by -1 and +1.
    override fun onUp() = move(-1)
    override fun onDown() = move(1)

    // Left and right move on the keyboard or change the selected conflict's side, by -1 and +1.
    override fun onLeft() = sideways(-1)
    override fun onRight() = sideways(1)

    override fun onConfirm() {
        when (val d = dialog) {
            // Quitting closes the whole task through ActivityActions.
            DialogState.QuitConfirm -> activityActions.finishAffinity()
            // Confirm on the restart notice starts the launcher again in a new task.
            DialogState.RestartRequired -> restart()
            is DialogState.RenameResult, is DialogState.CollectionCreated, is DialogState.LaunchError, is DialogState.RaPreload, is DialogState.Message -> close()
            is DialogState.SettingPicker ->
                nav.dialogState.value = if (settingsViewModel.choose(d.key, d.selectedIndex)) DialogState.RestartRequired else DialogState.None
            is DialogState.MissingCore -> changeEmulator(d.platformTag)
            is DialogState.MissingApp -> removeMissingApp(d.platformTag)
            is DialogState.DeleteConfirm -> confirmDelete()
            is DialogState.DeleteCollectionConfirm -> confirmDeleteCollection()
            is DialogState.PlatformResetConfirm -> resetPlatform(d.tag)
            is DialogState.ContextMenu -> contextActions(d.item, glState).getOrNull(d.selectedIndex)?.second?.invoke()
            is DialogState.BulkContextMenu -> bulkActions(d).getOrNull(d.selectedIndex)?.second?.invoke()
            is DialogState.SaveSyncMenu -> saveSyncActions(syncMenuRom, d.conflictCount).getOrNull(d.selectedIndex)?.second?.invoke()
            is DialogState.SaveSyncConflict -> resolveConflict(d, keepLocal = true)
            is DialogState.SaveSyncConflicts -> applyAll(d)
            is DialogState.SaveBackupList -> d.backups.getOrNull(d.selectedIndex)?.let {
                // The confirmation carries fromContextMenu along, so backing out of it can return
                // to the right menu.
                nav.dialogState.value = DialogState.SaveBackupRestoreConfirm(d.tag, d.base, d.displayName, it, d.fromContextMenu)
            }
            is DialogState.SaveBackupRestoreConfirm -> restore(d)
            is DialogState.RommVersionPicker -> {
                // Only an entry that is not already present is queued. Confirming a present entry,
                // or an index out of range, just closes the picker.
                d.entries.getOrNull(d.selectedIndex)?.takeIf { !it.present }?.let { rommDownloader.enqueue(it.game, d.tag) }
                close()
            }
            is KeyboardHost -> when (val p = d.keyboard.press()) {
                // The keyboard's done key submits the text. Any other key press replaces only the
                // keyboard state inside the same dialog.
                KeyboardPress.Confirm -> submit(d)
                is KeyboardPress.Update -> nav.dialogState.value = d.withKeyboard(p.state)
            }
            else -> {}
        }
    }

    // Back closes most dialogs. The cases listed here return to the dialog they were opened from
    // instead.
    override fun onBack() {
        when (val d = dialog) {
            // Back is ignored on the restart notice, so it can only be left by confirming the
            // restart.
            DialogState.RestartRequired -> {}
            is DialogState.DeleteConfirm -> resetDialogStateAfterDelete()
            is DialogState.SaveSyncMenu -> restoreContextMenu()
            is DialogState.SaveSyncConflicts -> if (!d.applying) onBackOriginMenu(this, d.fromSaveSyncMenu, saveSyncService.pendingConflictCount())
            is DialogState.SaveBackupList ->
                if (d.fromContextMenu) restoreContextMenu() else ShowSaveSyncMenu(this, saveSyncService.pendingConflictCount())()
            is DialogState.SaveBackupRestoreConfirm -> onBackBackupList(this, d, saveSyncService.backups(d.tag, d.base))
            is DialogState.SyncHistory -> ShowSaveSyncMenu(this, saveSyncService.pendingConflictCount())()
            is DialogState.RommPairing -> {
                // Pairing is cancelled before the dialog closes, so it does not go on running with
                // nothing shown.
                rommDevicePairing.cancel()
                close()
            }
            is KeyboardHost -> edit(d) { it.backspace() }
            else -> close()
        }
    }

    /** A conflict before a launch: north takes the server's save; on the keyboard, a space. */
    override fun onNorth() {
        // Confirm keeps the local save, and north keeps the server's. Space is typed only on
        // layouts that support it.
        when (val d = dialog) {
            is DialogState.SaveSyncConflict -> resolveConflict(d, keepLocal = false)
            is KeyboardHost -> if (d.keyboard.layout.supportsSpace) edit(d) { it.type(" ") }
            else -> {}
        }
    }

    /** On the keyboard: west cancels (the value stays as it was), menu shows its help, L2 and R2 jump to the text's ends. */
    override fun onWest() {
        // Closing drops the keyboard's text, so whatever was being edited keeps its old value.
        if (dialog is KeyboardHost) close()
    }
    // Each of these does nothing unless a keyboard dialog is shown.
    override fun onMenu() = keyboard { it.copy(help = true) }
    override fun onL1() = keyboard { it.moveCursor(-1) }
    override fun onR1() = keyboard { it.moveCursor(1) }
    // Moving by minus the cursor position lands at the start: with the cursor at 3, L2 moves by -3
    // to 0.
    override fun onL2() = keyboard { it.moveCursor(-it.cursorPos) }
    override fun onR2() = keyboard { it.moveCursor(it.text.length) }

    /** While the keyboard's help is shown, any key closes it and does nothing else. */
    override fun onRawKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // Returning false when no help is shown lets the key go through to the normal handlers.
        val d = (dialog as? KeyboardHost)?.takeIf { it.keyboard.help } ?: return false
        edit(d) { it.copy(help = false) }
        return true
    }

    // Start submits the keyboard text just as its done key does. On other dialogs it does nothing.
    override fun onStart() {
        (dialog as? KeyboardHost)?.let(::submit)
    }

    // Writing None clears every dialog; the remembered contextMenu and syncMenuRom are kept.
    private fun close() {
        nav.dialogState.value = DialogState.None
    }

    private fun move(delta: Int) {
        // floorMod wraps in both directions. At index 0 of 4 rows, delta -1 gives 3, and at index
        // 3, delta +1 gives 0. An empty list keeps the index at 0.
        fun wrap(i: Int, n: Int) = if (n == 0) 0 else Math.floorMod(i + delta, n)
        // Dialogs not listed are written back unchanged. On the keyboard, up and down move between
        // rows of keys.
        nav.dialogState.value = when (val d = dialog) {
            is DialogState.ContextMenu -> d.copy(selectedIndex = wrap(d.selectedIndex, contextOptions(d.item, glState).size))
            is DialogState.BulkContextMenu -> d.copy(selectedIndex = wrap(d.selectedIndex, bulkActions(d).size))
            is DialogState.SaveSyncMenu -> d.copy(selectedIndex = wrap(d.selectedIndex, d.options.size))
            is DialogState.SaveSyncConflicts -> if (d.applying) d else d.copy(selectedIndex = wrap(d.selectedIndex, d.rows.size))
            is DialogState.SaveBackupList -> d.copy(selectedIndex = wrap(d.selectedIndex, d.backups.size))
            is DialogState.SettingPicker -> d.copy(selectedIndex = wrap(d.selectedIndex, d.options.size))
            is DialogState.SyncHistory -> d.copy(selectedIndex = wrap(d.selectedIndex, d.rows.size))
            is DialogState.RommVersionPicker -> d.copy(selectedIndex = wrap(d.selectedIndex, d.entries.size))
            is KeyboardHost -> d.withKeyboard(d.keyboard.moveKey(delta, 0))
            else -> d
        }
    }

    /** Left and right: the next key on the keyboard, or the next side for the selected conflict. */
    private fun sideways(delta: Int) {
        when (val d = dialog) {
            is KeyboardHost -> edit(d) { it.moveKey(0, delta) }
            is DialogState.SaveSyncConflicts -> {
                // Left and right are ignored while the conflicts are being applied, or when no row
                // is selected.
                val row = d.rows.getOrNull(d.selectedIndex)?.takeIf { !d.applying } ?: return
                val choices = ConflictChoice.entries
                // Steps through ConflictChoice in declaration order and wraps at either end.
                val choice = choices[Math.floorMod(row.choice.ordinal + delta, choices.size)]
                // Only the selected row is replaced, inside a copied list, and the dialog is
                // written back as a new value.
                nav.dialogState.value = d.copy(rows = d.rows.toMutableList().also { it[d.selectedIndex] = row.copy(choice = choice) })
            }
            else -> {}
        }
    }

    // Does nothing unless a keyboard dialog is shown.
    private fun keyboard(change: (KeyboardState) -> KeyboardState) {
        (dialog as? KeyboardHost)?.let { edit(it, change) }
    }

    private fun edit(d: KeyboardHost, change: (KeyboardState) -> KeyboardState) {
        // Writes a new dialog value holding the changed keyboard, never mutating the old one.
        nav.dialogState.value = d.withKeyboard(change(d.keyboard))
    }

    /** What a row's menu offers: each row's label with what it does. */
    private fun contextActions(item: ListItem, state: GameListViewModel.State): List<Pair<String, () -> Unit>> = buildList {
        // A null recent key leaves out the favourite, collections and remove-from-recents rows.
        val key = recentKey(item)
        val rom = (item as? ListItem.RomItem)?.rom
        val collection = (item as? ListItem.CollectionItem)?.collection ?: (item as? ListItem.ChildCollectionItem)?.collection
        // Collections have no rename row here.
        if (collection == null) add(str(R.string.label_rename) to { startRename(item) })
        if (rom != null || item is ListItem.SubfolderItem) {
            // The confirmation holds only a display name. confirmDelete takes the row to delete
            // from contextMenu.
            add(str(R.string.label_delete) to { nav.dialogState.value = DialogState.DeleteConfirm(gameListViewModel.displayNameOf(item)) })
        }
        if (key != null) {
            val favorite = gameListViewModel.isFavorite(item, state.favoriteRomIds, state.favoriteAppIds)
            add(str(if (favorite) UiR.string.context_remove_favorite else UiR.string.context_add_favorite) to {
                close()
                // The system list is rescanned once the favourite has been toggled.
                gameListViewModel.toggleFavorite(item) { launcherActions.rescanSystemList() }
            })
            add(str(R.string.label_collections) to { openCollectionPicker(listOf(key)) })
            if (state.platformTag == GameListViewModel.RECENTLY_PLAYED) add(str(UiR.string.context_remove_recent) to {
                close()
                ioScope.launch { onContextMenuConfirmRecent(item) }
            })
        }
        if (collection != null) {
            add(str(R.string.title_child_collections) to { openChildPicker(collection) })
            add(str(R.string.label_delete) to { nav.dialogState.value = DialogState.DeleteCollectionConfirm(collection.displayName) })
        }
        if (rom != null) {
            add(str(UiR.string.context_ra_preload) to {
                close()
                raPreloadController.preload(listOf(rom.path.absolutePath))
            })
            add(str(R.string.label_change_emulator) to {
                close()
                // Pushes the emulator choice screen for the game's platform and passes the ROM's
                // id along with the platform tag.
                nav.push(emulatorMappingBuilder.buildPlatformMapping(rom.platformTag, platformResolver.displayName(rom.platformTag), false, true, rom.id))
            })
            if (guidesOf(rom).isNotEmpty()) add(str(R.string.title_guide) to {
                close()
                onGuides?.invoke(rom)
            })
            // The ROM's file name without its extension is the key its saves and backups are filed
            // under.
            val base = rom.path.nameWithoutExtension
            // With sync enabled, the game gets the sync menu. Otherwise a restore row appears only
            // if backups already exist.
            if (saveSyncService.syncEnabled()) {
                add(str(UiR.string.context_save_sync) to {
                    // syncMenuRom is set before the job starts, so the menu's actions act on this
                    // game.
                    syncMenuRom = rom
                    ioScope.launch {
                        // The conflict count is read on the IO scope and the menu is shown on the
                        // main dispatcher.
                        val count = saveSyncService.pendingConflictCount()
                        withContext(Dispatchers.Main) { ShowSaveSyncMenu(this@DialogInputHandler, count)() }
                    }
                })
            } else if (saveSyncService.backups(rom.platformTag, base).isNotEmpty()) {
                add(str(R.string.save_backup_restore) to { openBackups(rom, fromContextMenu = true) })
            }
        }
    }

    /** What the menu for the checked rows offers; each choice leaves multi-select. */
    private fun bulkActions(menu: DialogState.BulkContextMenu): List<Pair<String, () -> Unit>> = buildList {
        val s = glState
        // The favourites id is read when the menu is built, and the actions use that value.
        val favId = collectionManager.favoritesId()
        add(str(UiR.string.context_add_favorite) to { endBulk { addBulkMenuPathsToFavorites(favId, menu) } })
        add(str(UiR.string.context_remove_favorite) to { endBulk { removeBulkMenuPathsFromFavorites(favId, menu) } })
        add(str(R.string.label_collections) to { endBulk { openCollectionPicker(menu.gamePaths) } })
        val colId = s.collectionId
        // Remove-from-collection appears only inside a collection that is not Favorites.
        if (colId != null && !s.isFavorites) add(str(UiR.string.context_remove_from_collection) to {
            endBulk { removeBulkItemsFromCollection(s, menu.gamePaths.toSet(), colId) }
        })
        if (s.platformTag == GameListViewModel.RECENTLY_PLAYED) add(str(UiR.string.context_remove_recent) to {
            endBulk { ioScope.launch { clearRecentlyPlayedForBulkMenu(menu) } }
        })
        // Entries with the "app:" prefix are left out of the preload, so only ROM paths are
        // passed.
        add(str(UiR.string.context_ra_preload) to { endBulk { raPreloadController.preload(menu.gamePaths.filter { !it.startsWith("app:") }) } })
    }

    private fun endBulk(then: () -> Unit) {
        close()
        // Multi-select is switched off and its checks cleared before the action runs. The action
        // reads the paths from the menu, not from the list state.
        gameListViewModel._state.update { it.copy(multiSelectMode = false, checkedIndices = emptySet()) }
        then()
    }

    /** The save sync menu: the game's slots, a new slot and its backups, the (game's) sync history, then the conflicts waiting. */
    private fun saveSyncActions(rom: Rom?, conflictCount: Int): List<Pair<String, () -> Unit>> = buildList {
        // Without a game, the menu holds only the history row and, if any, the conflicts row.
        if (rom != null) {
            val base = rom.path.nameWithoutExtension
            add(str(UiR.string.sync_menu_slots) to {
                close()
                saveSlotsHandler.open(rom.platformTag, base, rom.displayName)
            })
            add(str(R.string.save_slots_create) to {
                // The slot name comes back through submit to newSlot, which falls back to
                // syncMenuRom when no slots screen is shown.
                nav.dialogState.value = DialogState.RenameInput(SaveSlotsInputHandler.NEW_SLOT_KEY, R.string.keyboard_title_new_slot, KeyboardState())
            })
            add(str(R.string.save_backup_restore) to { openBackups(rom, fromContextMenu = false) })
        }
        add(str(R.string.sync_history_title) to {
            // History is filtered by display name when a game is set. With no game, every recent
            // entry is shown.
            nav.dialogState.value = DialogState.SyncHistory(buildHistoryRows(
                syncHistoryStore.recent().filter { rom == null || it.displayName == rom.displayName }, System.currentTimeMillis(), str(R.string.sync_relative_now),
            ))
        })
        // The conflicts row is shown only when at least one conflict is waiting.
        if (conflictCount > 0) add(context.getString(UiR.string.sync_menu_conflicts, conflictCount) to { openConflicts(fromSaveSyncMenu = true) })
    }

    private fun openBackups(rom: Rom, fromContextMenu: Boolean) {
        val base = rom.path.nameWithoutExtension
        nav.dialogState.value = DialogState.SaveBackupList(
            rom.platformTag, base, rom.displayName, saveSyncService.backups(rom.platformTag, base), fromContextMenu,
        )
    }

    private fun openConflicts(fromSaveSyncMenu: Boolean) {
        // Each pending conflict becomes a row named through resolveGame, with both sides'
        // timestamps.
        val rows = pendingConflictStore.all().map { ConflictRow(it.gameKey, resolveGame(it.gameKey).third, localMillis = it.localMillis, serverMillis = it.serverMillis) }
        nav.dialogState.value = DialogState.SaveSyncConflicts(rows, fromSaveSyncMenu)
    }

    /** A conflict's game key ("<tag>/<base>") as its tag, base and the name the library shows. */
    private fun resolveGame(gameKey: String): Triple<String, String, String> {
        // With a key such as "snes/a/b", the tag is "snes" and the base is "a/b". If the base
        // matches no ROM of that tag, the name falls back to the base itself.
        val tag = gameKey.substringBefore('/')
        val base = gameKey.substringAfter('/')
        val name = romsRepository.romsFor(tag).firstOrNull { it.path.nameWithoutExtension == base }?.displayName ?: base
        return Triple(tag, base, name)
    }

    private fun applyAll(d: DialogState.SaveSyncConflicts) {
        // Only the first press while the flag is clear goes on. The flag is not cleared in this
        // method.
        if (!applyingConflicts.compareAndSet(false, true)) return
        // Marking the dialog as applying makes move, sideways and back ignore their keys.
        nav.dialogState.value = d.copy(applying = true)
        ioScope.launch { applyAllConflictsJob(d.rows, this@DialogInputHandler, ::resolveGame, d.fromSaveSyncMenu) }
    }

    /** Settles the conflict found before a launch for one side; the launch then goes on. */
    private fun resolveConflict(d: DialogState.SaveSyncConflict, keepLocal: Boolean) {
        close()
        ioScope.launch {
            // If registration throws, an empty device id is passed on and the conflict is still
            // resolved.
            val deviceId = try { deviceRegistrar.ensureRegistered() } catch (_: Exception) { "" }
            ResolveSaveConflict(keepLocal, this@DialogInputHandler, d, deviceId).run()
        }
    }

    private fun restore(d: DialogState.SaveBackupRestoreConfirm) {
        ioScope.launch {
            // The restore and the conflict count run on the IO scope; the report is shown on the
            // main dispatcher.
            val outcome = saveSyncService.restoreBackup(d.backup)
            val count = saveSyncService.pendingConflictCount()
            withContext(Dispatchers.Main) { doRestoreReport(this@DialogInputHandler, outcome, d, count) }
        }
    }

    private fun startRename(item: ListItem) {
        // A ROM is renamed by its file name without extension, and any other row by the name the
        // list shows.
        val text = when (item) {
            is ListItem.RomItem -> item.rom.path.nameWithoutExtension
            else -> gameListViewModel.displayNameOf(item)
        }
        val title = when (item) {
            is ListItem.RomItem -> R.string.keyboard_title_rename_game
            is ListItem.AppItem -> R.string.keyboard_title_rename_app
            else -> R.string.keyboard_title_rename_folder
        }
        nav.dialogState.value = DialogState.RenameInput(RENAME_KEY, title, KeyboardState(text = text))
    }

    /** The keyboard's text is entered: what it names depends on what asked for it. */
    private fun submit(d: KeyboardHost) {
        // Every branch uses the trimmed name except the settings edit, which stores the raw text.
        val text = d.keyboard.text
        val name = text.trim()
        // The folder dialog is checked first because it has no key.
        if (d is DialogState.NewFolderInput) return newFolder(d.currentPath, name)
        // A keyboard dialog that is neither kind returns here and stays open.
        val key = (d as? DialogState.RenameInput)?.key ?: return
        when {
            key == RENAME_KEY -> renameItem(name)
            key == NEW_COLLECTION_KEY -> newCollection(name)
            key == SaveSlotsInputHandler.NEW_SLOT_KEY -> newSlot(name)
            // The text after the prefix is the slot's current name.
            key.startsWith(SaveSlotsInputHandler.RENAME_SLOT_PREFIX) -> renameSlot(key.removePrefix(SaveSlotsInputHandler.RENAME_SLOT_PREFIX), name)
            key.startsWith(ControllerDetailInputHandler.RENAME_KEY_PREFIX) -> {
                val id = key.removePrefix(ControllerDetailInputHandler.RENAME_KEY_PREFIX)
                val state = controllersViewModel.state.value
                (state.connected.map { it.mapping } + state.savedMappings).firstOrNull { it.id == id }?.let { controllersViewModel.rename(it, name) }
                close()
            }
            key.startsWith(SettingsInputHandler.EDIT_KEY_PREFIX) -> {
                settingsViewModel.edit(key.removePrefix(SettingsInputHandler.EDIT_KEY_PREFIX), text)
                close()
            }
            else -> close()
        }
    }

    private fun renameItem(newName: String) {
        // With no remembered row, the dialog just closes.
        val item = contextMenu?.item ?: return close()
        val currentName = if (item is ListItem.RomItem) item.rom.path.nameWithoutExtension else gameListViewModel.displayNameOf(item)
        // An empty or unchanged name closes the dialog without touching any file.
        if (newName.isEmpty() || newName == currentName) return close()
        // A folder name containing '/' is refused with an error.
        if (item is ListItem.SubfolderItem && newName.contains('/')) return showRenameDirectoryError()
        close()
        ioScope.launch {
            // The rename runs on the IO scope, and the system list is rescanned on the main
            // dispatcher after it.
            RenameConfirm(item, this@DialogInputHandler, currentName, newName).run()
            withContext(Dispatchers.Main) { launcherActions.rescanSystemList() }
        }
    }

    /** A new collection: inside the collection shown, else at the top level; a picker on top lists it at once. */
    private fun newCollection(name: String) {
        if (name.isEmpty()) return close()
        val s = glState
        // The new collection goes inside the one shown only on a game list that is not Favorites;
        // otherwise it goes at the top level.
        val parent = s.collectionId.takeIf { nav.currentScreen is LauncherScreen.GameList && !s.isFavorites }
        collectionManager.create(name, parent)
        // With a picker on top, the picker is refreshed in place instead of showing a
        // confirmation.
        if (nav.currentScreen is LauncherScreen.CollectionPicker) {
            close()
            refreshCollectionPickerAfterNewCollection()
        } else {
            nav.dialogState.value = DialogState.CollectionCreated(name)
            gameListViewModel.reload()
            launcherActions.rescanSystemList()
        }
    }

    /** A slot named on the slots screen, or from the save sync menu, which then shows again. */
    private fun newSlot(name: String) {
        val screen = nav.currentScreen as? LauncherScreen.SaveSlots
        // The slots screen's tag and base win over syncMenuRom. With neither, the dialog just
        // closes.
        val tag = screen?.tag ?: syncMenuRom?.platformTag ?: return close()
        val base = screen?.base ?: syncMenuRom?.path?.nameWithoutExtension ?: return close()
        if (name.isEmpty()) return close()
        close()
        ioScope.launch {
            // A failed slot creation is ignored, and the screen or menu is still refreshed.
            try { slotManager.createSlot(tag, base, name) } catch (_: Exception) {}
            val count = saveSyncService.pendingConflictCount()
            // Returns to where the name was asked for: the slots screen, or else the save sync
            // menu.
            withContext(Dispatchers.Main) { if (screen != null) refreshSlotsAfterNewSlot() else showSaveSyncMenuAfterNewSlot(count) }
        }
    }

    private fun renameSlot(slot: String, name: String) {
        val screen = nav.currentScreen as? LauncherScreen.SaveSlots
        close()
        // The dialog closes first in every case. With no slots screen, an empty name or the same
        // name, nothing else happens.
        if (screen == null || name.isEmpty() || name == slot) return
        ioScope.launch {
            try { slotManager.renameSlot(screen.tag, screen.base, slot, name) } catch (_: Exception) {}
            withContext(Dispatchers.Main) { refreshSlotsAfterSlotRename() }
        }
    }

    /** Makes the folder in the browsed one and goes into it. */
    private fun newFolder(currentPath: String, name: String) {
        if (name.isEmpty()) return close()
        val dir = File(currentPath, name)
        // A folder that already exists counts as success, because mkdirs returns false but
        // isDirectory is true.
        if (name.contains('/') || !(dir.mkdirs() || dir.isDirectory)) return showRenameDirectoryError()
        close()
        (nav.currentScreen as? LauncherScreen.DirectoryBrowser)?.let {
            // The browsed path is expected to end in '/': "/roms/" and "snes" give "/roms/snes/".
            // Entries are cleared and the selection is reset for the new folder.
            nav.replaceTop(it.copy(currentPath = "$currentPath$name/", entries = emptyList(), selectedIndex = 0))
        }
    }

    private fun confirmDelete() {
        // Only ROM and folder rows are deleted; any other row just resets the dialog.
        when (val item = contextMenu?.item) {
            is ListItem.RomItem -> ioScope.launch { onDeleteConfirmRoms(listOf(item.rom)) }
            is ListItem.SubfolderItem -> {
                val tag = glState.platformTag
                // A folder row's path is taken relative to the platform's folder under the ROM
                // directory.
                val dir = File(romDir(), "$tag/${item.path}")
                // A folder with no path relative to the library resets the dialog without deleting
                // anything.
                val prefix = relativeRomPath(dir) ?: return resetDialogStateAfterDelete()
                ioScope.launch { onDeleteConfirmFiles(dir, tag, prefix) }
            }
            else -> resetDialogStateAfterDelete()
        }
    }

    private fun confirmDeleteCollection() {
        val item = contextMenu?.item
        val collection = (item as? ListItem.CollectionItem)?.collection ?: (item as? ListItem.ChildCollectionItem)?.collection
        // The dialog closes before the delete. A row that is not a collection only closes it.
        close()
        if (collection == null) return
        collectionManager.delete(collection.id)
        gameListViewModel.reload()
        launcherActions.rescanSystemList()
    }

    /** The platform runs on its default emulator again; a mapping screen on top shows it. */
    private fun resetPlatform(tag: String) {
        // The platform's choice is cleared first, so the rebuilt mapping screen shows the default.
        platformResolver.clearPlatformChoice(tag)
        (nav.currentScreen as? LauncherScreen.PlatformMapping)?.let { nav.replaceTop(emulatorMappingBuilder.rebuild(it)) }
        close()
    }

    /** A missing emulator: the platform's emulator picker, where one was named. */
    private fun changeEmulator(tag: String?) {
        close()
        // With no tag, the dialog just closes.
        if (tag != null) nav.push(emulatorMappingBuilder.buildPlatformMapping(tag, platformResolver.displayName(tag), false, true))
    }

    /** A missing tool or port started from its list comes off it, as unticking it in the settings does; another missing app is as [changeEmulator]. */
    private fun removeMissingApp(tag: String?) {
        val s = glState
        // This applies only on a game list showing Tools or Ports whose selected row is an app.
        // Anything else goes to changeEmulator.
        val app = (s.items.getOrNull(s.selectedIndex) as? ListItem.AppItem)?.app?.takeIf {
            nav.currentScreen is LauncherScreen.GameList && (s.platformTag == GameListViewModel.TOOLS || s.platformTag == GameListViewModel.PORTS)
        } ?: return changeEmulator(tag)
        close()
        appsRepository.delete(app.id)
        gameListViewModel.reload()
        launcherActions.rescanSystemList()
    }

    /** Starts the launcher afresh, in a new task, so a changed folder takes effect. */
    private fun restart() {
        // If the package has no launch intent, nothing is started, but the task is still finished.
        context.packageManager.getLaunchIntentForPackage(context.packageName)?.let {
            context.startActivity(it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK))
        }
        activityActions.finishAffinity()
    }

    private fun openCollectionPicker(paths: List<String>) {
        val refs = paths.mapNotNull(::refOf)
        val ids = allCollections().map { it.id }
        close()
        // The picker opens with a collection checked when it already holds every chosen game.
        nav.push(LauncherScreen.CollectionPicker(paths, ids, ids.indices.filter { holdsAll(ids[it], refs) }.toSet()))
    }

    private fun openChildPicker(parent: Collection) {
        val others = allCollections().filter { it.id != parent.id }
        close()
        // The parent is left out of the list. A collection starts checked when its parent is this
        // one.
        nav.push(LauncherScreen.ChildPicker(parent.id, others.map { it.id }, others.indices.filter { others[it].parentId == parent.id }.toSet()))
    }

    /** Every collection but Favorites, each followed by those inside it. */
    private fun allCollections(): List<Collection> {
        // Walks depth first: top-level A and B, where A holds A1, give [A, A1, B].
        fun walk(list: List<Collection>): List<Collection> = list.flatMap { listOf(it) + walk(collectionManager.children(it.id)) }
        return walk(collectionManager.topLevel())
    }

    private fun holdsAll(colId: Long, refs: List<LibraryRef>): Boolean {
        // With no games to check, no collection counts as holding them.
        if (refs.isEmpty()) return false
        // ROM and app members are compared as LibraryRef values, so a ROM and an app with equal
        // ids never match.
        val members = collectionManager.romIdsIn(colId).map { LibraryRef.Rom(it) } + collectionManager.appIdsIn(colId).map { LibraryRef.App(it) }
        return members.containsAll(refs)
    }

    private fun refOf(path: String): LibraryRef? = if (path.startsWith("app:")) {
        // An app path is matched by package name against every stored app. An unknown package
        // gives null.
        appsRepository.all().firstOrNull { "app:${it.packageName}" == path }?.let { LibraryRef.App(it.id) }
    } else {
        // A ROM path resolves only if the library has a game at that exact file.
        romsRepository.gameByPath(File(path))?.let { LibraryRef.Rom(it.id) }
    }

    private fun str(@StringRes id: Int) = context.getString(id)
}
