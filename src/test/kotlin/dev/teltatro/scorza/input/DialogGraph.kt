/*
 * Builds a DialogInputHandler from the generated factories over a HandlerGraph and an InputGraph
 * that share one root, so dialog tests can drive menus as a user would. menu() opens a row's
 * context menu, options() lists the rows of whichever menu is showing, and pick() moves the
 * selection down to a label and confirms it. dialog reads the current state from nav each time it
 * is used.
 */
package dev.teltatro.scorza.input

import dev.teltatro.scorza.di.ActivityActionsModule_ProvideActivityActionsFactory
import dev.teltatro.scorza.input.screen.HandlerGraph
import dev.teltatro.scorza.input.screen.SaveSlotsInputHandler_Factory
import dev.teltatro.scorza.ra.RaPreloadController_Factory
import dev.teltatro.scorza.ui.screens.DialogState
import dev.teltatro.scorza.ui.viewmodel.ControllersViewModel_Factory
import dev.teltatro.scorza.updater.UpdateManager
import java.io.File

/** The dialog handler joined as the committed Hilt component joins it, over the screen handlers' graph. */
class DialogGraph(root: File) {
    val h = HandlerGraph(root)
    val lib = h.lib
    val sync = h.sync
    val nav = h.nav
    val gameList = h.lists.gameList
    /**
     * Shares the handler graph's root, given as a path string with a trailing slash.
     */
    val input = InputGraph(root.path + "/")
    /**
     * One scope, the sync's ioScope, is handed to the handler and to the controllers built for it.
     */
    private val ioScope = sync.romm.ioScope
    /**
     * Arguments follow the factory's parameter order, so a dependency added to the handler must be
     * added here in the same place.
     */
    val handler = DialogInputHandler_Factory.newInstance(
        nav, ioScope, h.activity, lib.settings, lib.collections, lib.recent, h.launch.platformConfig, h.launch.installedCores,
        h.launch.launchManager, UpdateManager(lib.context, lib.settings), lib.atomicRename, lib.scanner, lib.walker, h.settingsViewModel,
        gameList, h.lists.systemList, lib.roms, lib.overrides, lib.apps, lib.artwork, h.actions,
        ActivityActionsModule_ProvideActivityActionsFactory.provideActivityActions(h.activity),
        ControllersViewModel_Factory.newInstance(input.repository, input.portRouter, input.activeMappingHolder, input.resolver),
        EmulatorMappingBuilder_Factory.newInstance(h.launch.platformConfig, h.launch.installedCores, lib.settings, lib.overrides, h.activity),
        sync.romm.store, sync.romm.downloader, sync.romm.browse, sync.romm.artFetcher,
        RaPreloadController_Factory.newInstance(nav, ioScope, h.activity, lib.settings, lib.roms),
        sync.romm.registrar, sync.service, sync.slots, SaveSlotsInputHandler_Factory.newInstance(nav, sync.slots, ioScope),
        sync.history, sync.pending, sync.status, h.lists.osd, sync.romm.pairing,
    )
    val dialog: DialogState get() = nav.dialogState.value

    /** Opens the menu of the game list row named [name]. */
    fun menu(name: String) = handler.openContextMenu(gameList.state.value.items.first { gameList.displayNameOf(it) == name })

    /** The rows of the menu shown. */
    fun options(): List<String> = when (val d = dialog) {
        is DialogState.ContextMenu -> handler.buildGameContextOptions(d.item, gameList.state.value)
        is DialogState.BulkContextMenu -> handler.bulkMenuOptions()
        is DialogState.SaveSyncMenu -> d.options
        else -> error("no menu shown: $d")
    }

    /**
     * -1 when no menu is shown, which never equals a found row index.
     */
    private fun selected(): Int = when (val d = dialog) {
        is DialogState.ContextMenu -> d.selectedIndex
        is DialogState.BulkContextMenu -> d.selectedIndex
        is DialogState.SaveSyncMenu -> d.selectedIndex
        else -> -1
    }

    /** Moves down the menu shown to the row [label], as a user would, and confirms it. */
    fun pick(label: String) {
        val target = options().indexOf(label)
        // Fails with the rows actually shown when the label is missing.
        check(target >= 0) { "$label is not in ${options()}" }
        // Presses down one step at a time, rereading the selection from nav after each press, then
        // confirms the reached row.
        while (selected() != target) handler.onDown()
        handler.onConfirm()
    }

    fun close() = h.close()
}
