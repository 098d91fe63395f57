/*
 * Joins the launcher's actions and its screen input handlers over a SyncGraph's library, a
 * LaunchGraph, the LauncherGraph lists and a Robolectric activity. A single NavigationController,
 * SettingsViewModel, LauncherActions and UpdateManager are passed to several handlers, so what one
 * handler changes, the others see. Construction order follows the dependencies: the actions need
 * the lists and the settings view model, and the handlers need the actions. close cancels the work
 * still running on the list view models' scopes and the IO scope, waits for it to end, and then
 * closes the SyncGraph.
 */
package dev.teltatro.scorza.input.screen

import android.app.Activity
import android.content.ComponentName
import dev.teltatro.scorza.di.ActivityActionsModule_ProvideActivityActionsFactory
import dev.teltatro.scorza.di.AppFonts_Factory
import dev.teltatro.scorza.di.AppModule_ProvideGlobalOverridesManagerFactory
import dev.teltatro.scorza.di.ControllerBindingsModule_ProvideActiveMappingHolderFactory
import dev.teltatro.scorza.di.ControllerBindingsModule_ProvidePortRouterFactory
import dev.teltatro.scorza.di.InputModule_ProvideInputTesterControllerFactory
import dev.teltatro.scorza.input.EmulatorMappingBuilder_Factory
import dev.teltatro.scorza.input.LauncherActions_Factory
import dev.teltatro.scorza.launcher.IntentAuditor_Factory
import dev.teltatro.scorza.launcher.LaunchGraph
import dev.teltatro.scorza.navigation.NavigationController_Factory
import dev.teltatro.scorza.romm.sync.SyncGraph
import dev.teltatro.scorza.setup.SetupCoordinator_Factory
import dev.teltatro.scorza.ui.screens.LauncherGraph
import dev.teltatro.scorza.ui.viewmodel.InputTesterViewModel_Factory
import dev.teltatro.scorza.ui.viewmodel.SettingsViewModel_Factory
import dev.teltatro.scorza.updater.UpdateManager
import androidx.lifecycle.viewModelScope
import dev.teltatro.scorza.ui.screens.settle
import kotlinx.coroutines.job
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import java.io.File

/**
 * The launcher's actions and screen input handlers joined as the committed Hilt component joins
 * them, over the save sync graph's library (with its stand-in RomM server) and an activity.
 */
class HandlerGraph(root: File) {
    val sync = SyncGraph(root)
    val lib = sync.lib
    val launch = LaunchGraph(lib)
    val lists = LauncherGraph(lib)
    private val context = lib.context
    /**
     * The Activity component is registered with the shadow package manager before the activity is
     * built and driven through its setup lifecycle, because Robolectric otherwise lacks it and
     * fails to resolve the component.
     */
    val activity: Activity = run {
        shadowOf(context.packageManager).addActivityIfNotPresent(ComponentName(context, Activity::class.java))
        Robolectric.buildActivity(Activity::class.java).setup().get()
    }
    /**
     * Loads and launches started by the actions and handlers run on this scope, which close waits
     * on.
     */
    private val ioScope = sync.romm.ioScope
    /**
     * Every handler is given this one navigation controller, so they all share the screen stack.
     */
    val nav = NavigationController_Factory.newInstance()
    val settingsViewModel = SettingsViewModel_Factory.newInstance(lib.settings, AppFonts_Factory.newInstance(context), context, sync.romm.store)
    val setup = SetupCoordinator_Factory.newInstance(context)
    val actions = LauncherActions_Factory.newInstance(
        context, ioScope, lib.settings, lib.collections, lib.recent, lib.roms, lib.apps, launch.launchManager, launch.platformConfig,
        lib.overrides, lib.artwork, lib.arcade, nav, lists.systemList, lists.gameList, settingsViewModel, sync.service, lib.paths,
    )
    private val activityActions = ActivityActionsModule_ProvideActivityActionsFactory.provideActivityActions(activity)
    /**
     * One UpdateManager is passed to both the system list and the settings handlers.
     */
    private val updates = UpdateManager(context, lib.settings)
    val systemList = SystemListInputHandler_Factory.newInstance(
        nav, ioScope, lib.settings, lib.collections, launch.platformConfig, updates, lists.systemList, lists.gameList, settingsViewModel, actions,
        sync.romm.store,
    )
    val gameList = GameListInputHandler_Factory.newInstance(nav, ioScope, lib.settings, lists.gameList, actions)
    /**
     * The settings handler's input tester gets its port router and active mapping holder from the
     * module's providers, not from an input graph.
     */
    val settings = SettingsInputHandler_Factory.newInstance(
        nav, ioScope, lib.settings, launch.platformConfig, launch.installedCores,
        AppModule_ProvideGlobalOverridesManagerFactory.provideGlobalOverridesManager(lib.settings), lib.apps, setup,
        InputModule_ProvideInputTesterControllerFactory.provideInputTesterController(
            activity, InputTesterViewModel_Factory.newInstance(), ControllerBindingsModule_ProvidePortRouterFactory.providePortRouter(),
            ControllerBindingsModule_ProvideActiveMappingHolderFactory.provideActiveMappingHolder(),
        ),
        updates, IntentAuditor_Factory.newInstance(context, launch.platformConfig, lib.settings), settingsViewModel, actions, activityActions,
        EmulatorMappingBuilder_Factory.newInstance(launch.platformConfig, launch.installedCores, lib.settings, lib.overrides, activity),
        context, sync.romm.store, lib.paths,
    )
    val onboarding = OnboardingInputHandler_Factory.newInstance(nav, lib.settings, setup, activityActions, actions)

    /** Stops the loads and launches still running, and waits for them, so none reaches the closed library. */
    fun close() {
        // The coroutineContext.job of each scope is the parent whose children are the launched
        // loads and launches.
        val jobs = listOf(lists.systemList.viewModelScope, lists.gameList.viewModelScope, ioScope).map { it.coroutineContext.job }
        // Only the children are cancelled, so the scopes themselves stay active.
        jobs.forEach { job -> job.children.forEach { it.cancel() } }
        // Cancellation is cooperative, so this polls until every child has finished before the
        // library is closed.
        settle { jobs.all { it.children.none() } }
        // The library closes only after no job can still reach it.
        sync.close()
    }
}
