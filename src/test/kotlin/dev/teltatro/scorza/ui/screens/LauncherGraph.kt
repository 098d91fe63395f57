package dev.teltatro.scorza.ui.screens

import android.os.Looper
import dev.teltatro.scorza.db.TestLibrary
import dev.teltatro.scorza.di.InputModule_ProvideOsdControllerFactory
import dev.teltatro.scorza.ui.viewmodel.GameListViewModel_Factory
import dev.teltatro.scorza.ui.viewmodel.SystemListViewModel_Factory
import org.robolectric.Shadows.shadowOf

/** The launcher's list view models joined as the committed component joins them, on a test library. */
class LauncherGraph(val lib: TestLibrary) {
    val osd = InputModule_ProvideOsdControllerFactory.provideOsdController()
    val systemList = SystemListViewModel_Factory.newInstance(
        lib.roms, lib.scanner, lib.apps, lib.collections, lib.recent, lib.platformConfig, lib.paths, lib.watcher, lib.scheduler,
    )
    val gameList = GameListViewModel_Factory.newInstance(
        lib.roms, lib.apps, lib.collections, lib.recent, lib.platformConfig, lib.scheduler, lib.paths, osd, lib.context,
    )
}

/** Runs the main looper until a background load has called back. */
fun settle(done: () -> Boolean) {
    val end = System.currentTimeMillis() + 20_000
    while (!done()) {
        check(System.currentTimeMillis() < end) { "timed out" }
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(5)
    }
}

/** Starts a load that calls back when ready, and waits for it. */
fun await(load: (() -> Unit) -> Unit) {
    var ready = false
    load { ready = true }
    settle { ready }
}
