/*
 * Hosts the launcher as a single Compose activity. onCreate hands the input router, the settings
 * and the boot sequencer callbacks into this activity's methods. Content then shows a black
 * screen, a housekeeping progress screen, a boot error screen or the navigation graph, depending
 * on the boot state. Key and motion events go first to the input tester, then to button capture
 * while it listens, then to the input dispatcher or stick auto-repeat, and only then to the
 * platform. Kitchen's overlay and the boot error screen register their own handlers in the screen
 * input registry, and router.attach() is called to take input back.
 */
package dev.teltatro.scorza

import android.Manifest
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.view.KeyEvent
import android.view.MotionEvent
import androidx.activity.compose.setContent
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb
import androidx.lifecycle.lifecycleScope
import coil.ImageLoader
import dagger.hilt.android.AndroidEntryPoint
import dev.teltatro.scorza.boot.BootSequencer
import dev.teltatro.scorza.boot.StartStorageDependentHolder
import dev.teltatro.scorza.config.PlatformConfig
import dev.teltatro.scorza.db.CollectionsRepository
import dev.teltatro.scorza.db.RomScanner
import dev.teltatro.scorza.db.RomsRepository
import dev.teltatro.scorza.db.TeltatroDatabase
import dev.teltatro.scorza.di.AppFonts
import dev.teltatro.scorza.di.IoScope
import dev.teltatro.scorza.di.TeltatroPathsProvider
import dev.teltatro.scorza.i18n.LocaleOverride
import dev.teltatro.scorza.input.BindingController
import dev.teltatro.scorza.input.ControllerBlacklist
import dev.teltatro.scorza.input.EditButtonsController
import dev.teltatro.scorza.input.InputRouter
import dev.teltatro.scorza.input.InputTesterController
import dev.teltatro.scorza.input.LauncherActions
import dev.teltatro.scorza.input.ScreenInputHandler
import dev.teltatro.scorza.input.repo.MappingRepository
import dev.teltatro.scorza.input.runtime.ActiveMappingHolder
import dev.teltatro.scorza.input.runtime.ControllerBridge
import dev.teltatro.scorza.input.runtime.InputDispatcher
import dev.teltatro.scorza.input.runtime.MenuNavigationPoller
import dev.teltatro.scorza.input.runtime.PortRouter
import dev.teltatro.scorza.input.runtime.ScreenInputRegistry
import dev.teltatro.scorza.input.runtime.StickAutoRepeat
import dev.teltatro.scorza.input.runtime.confirmButton
import dev.teltatro.scorza.input.runtime.labelSet
import dev.teltatro.scorza.input.screen.OnboardingInputHandler
import dev.teltatro.scorza.launcher.InstalledCoreService
import dev.teltatro.scorza.launcher.LaunchManager
import dev.teltatro.scorza.launcher.LaunchState
import dev.teltatro.scorza.navigation.NavigationController
import dev.teltatro.scorza.navigation.OnboardingPermission
import dev.teltatro.scorza.romm.PairingFailure
import dev.teltatro.scorza.romm.RommClient
import dev.teltatro.scorza.romm.RommConnectionStore
import dev.teltatro.scorza.romm.RommDevicePairing
import dev.teltatro.scorza.romm.RommHttpException
import dev.teltatro.scorza.romm.art.RommArtFetcher
import dev.teltatro.scorza.romm.download.RommDownloadService
import dev.teltatro.scorza.romm.download.RommDownloader
import dev.teltatro.scorza.romm.sync.SaveSyncStatusHolder
import dev.teltatro.scorza.romm.sync.SyncScheduler
import dev.teltatro.scorza.server.KitchenService
import dev.teltatro.scorza.settings.SettingsRepository
import dev.teltatro.scorza.setup.SetupCoordinator
import dev.teltatro.scorza.ui.LauncherContent
import dev.teltatro.scorza.ui.LocalViewportInsets
import dev.teltatro.scorza.ui.ViewportInsetsPx
import dev.teltatro.scorza.ui.screens.BootErrorScreen
import dev.teltatro.scorza.ui.screens.DialogState
import dev.teltatro.scorza.ui.screens.HousekeepingScreen
import dev.teltatro.scorza.ui.viewmodel.ControllersViewModel
import dev.teltatro.scorza.ui.viewmodel.GameListViewModel
import dev.teltatro.scorza.ui.viewmodel.InputTesterViewModel
import dev.teltatro.scorza.ui.viewmodel.RommBrowseViewModel
import dev.teltatro.scorza.ui.viewmodel.SettingsViewModel
import dev.teltatro.scorza.ui.viewmodel.SystemListViewModel
import dev.teltatro.scorza.updater.UpdateManager
import dev.teltatro.ui.ButtonLabelSet
import dev.teltatro.ui.ButtonStyle
import dev.teltatro.ui.components.OsdController
import dev.teltatro.ui.theme.LocalTeltatroColors
import dev.teltatro.ui.theme.TeltatroColors
import dev.teltatro.ui.theme.TeltatroTheme
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.launch
import java.io.IOException
import javax.inject.Inject
import javax.inject.Provider

/**
 * The launcher: boots (onboarding on the first run, then the start-up work with its progress),
 * then shows the screen on top of the navigation stack with its dialog. Keys and stick motion go
 * through the input runtime to [router]; the input tester and button capture take them first,
 * and Kitchen's overlay while it is shown.
 */
@AndroidEntryPoint
class MainActivity : Hilt_MainActivity() {
    @Inject lateinit var settings: SettingsRepository
    /**
     * A Provider-typed field puts off obtaining its object until get() is called where it is used.
     */
    @Inject lateinit var platformConfig: Provider<PlatformConfig>
    @Inject lateinit var nav: NavigationController
    @Inject lateinit var router: InputRouter
    @Inject lateinit var onboardingHandler: OnboardingInputHandler
    @Inject lateinit var inputDispatcher: InputDispatcher
    @Inject lateinit var screenInputRegistry: ScreenInputRegistry
    @Inject lateinit var menuNavigationPoller: MenuNavigationPoller
    @Inject lateinit var stickAutoRepeat: StickAutoRepeat
    @Inject lateinit var controllerBridge: ControllerBridge
    @Inject lateinit var portRouter: PortRouter
    @Inject lateinit var activeMappingHolder: ActiveMappingHolder
    @Inject lateinit var bindingController: BindingController
    @Inject lateinit var osdController: OsdController
    @Inject lateinit var inputTesterController: InputTesterController
    @Inject lateinit var updateManager: UpdateManager
    @Inject lateinit var setupCoordinator: SetupCoordinator
    @Inject lateinit var launchManager: Provider<LaunchManager>
    @Inject lateinit var launchState: LaunchState
    @Inject lateinit var installedCoreService: Provider<InstalledCoreService>
    @Inject lateinit var romsRepository: Provider<RomsRepository>
    @Inject lateinit var romScanner: Provider<RomScanner>
    @Inject lateinit var collectionsRepository: Provider<CollectionsRepository>
    @Inject lateinit var teltatroDatabase: Provider<TeltatroDatabase>
    @Inject lateinit var launcherActions: Provider<LauncherActions>
    @Inject lateinit var systemListViewModel: Provider<SystemListViewModel>
    @Inject lateinit var gameListViewModel: Provider<GameListViewModel>
    @Inject lateinit var settingsViewModel: Provider<SettingsViewModel>
    @Inject lateinit var inputTesterViewModel: Provider<InputTesterViewModel>
    @Inject lateinit var controllersViewModel: Provider<ControllersViewModel>
    @Inject lateinit var editButtonsController: EditButtonsController
    @Inject lateinit var mappingRepository: Provider<MappingRepository>
    @Inject lateinit var bootSequencer: BootSequencer
    @Inject lateinit var startStorageDependentHolder: StartStorageDependentHolder
    @Inject lateinit var appFonts: AppFonts
    @Inject lateinit var controllerBlacklist: ControllerBlacklist
    @Inject lateinit var rommStore: RommConnectionStore
    @Inject lateinit var rommClient: RommClient
    @Inject lateinit var rommDevicePairing: RommDevicePairing
    @Inject lateinit var rommBrowseViewModel: RommBrowseViewModel
    @Inject lateinit var rommImageLoader: ImageLoader
    @Inject lateinit var rommDownloader: RommDownloader
    @Inject lateinit var rommArtFetcher: RommArtFetcher
    @Inject lateinit var syncScheduler: SyncScheduler
    @Inject lateinit var saveSyncStatusHolder: SaveSyncStatusHolder
    @Inject lateinit var teltatroPathsProvider: TeltatroPathsProvider
    @Inject @IoScope lateinit var ioScope: CoroutineScope

    /** True while Kitchen's overlay is shown; its server may run on behind it. */
    private var kitchenShown by mutableStateOf(false)
    /**
     * This indexes the running Kitchen service's URL list. showKitchen resets it to 0 each time
     * the overlay opens.
     */
    private var kitchenUrlIndex by mutableIntStateOf(0)
    /**
     * This is the collection of the current device pairing. startRommPairing cancels it before
     * starting a new one.
     */
    private var pairing: Job? = null

    /** Kitchen's overlay keys: the d-pad's left and right (or L1 and R1) switch the address, back hides it, north stops Kitchen. */
    private val kitchenInput = object : ScreenInputHandler {
        override fun onL1() { kitchenUrlIndex = (kitchenUrlIndex - 1).coerceAtLeast(0) }
        // The index is clamped at the last URL. For example, with three URLs, pressing R1 at index
        // 2 stays at 2. With no running service the upper bound is 0.
        override fun onR1() { kitchenUrlIndex = (kitchenUrlIndex + 1).coerceAtMost(KitchenService.running.value?.urls?.lastIndex ?: 0) }
        override fun onLeft() = onL1()
        override fun onRight() = onR1()
        override fun onBack() = hideKitchen()
        override fun onNorth() {
            // ACTION_STOP is sent before hiding, so the server stops instead of running on behind
            // the closed overlay.
            startService(Intent(this@MainActivity, KitchenService::class.java).setAction(KitchenService.ACTION_STOP))
            hideKitchen()
        }
    }

    /** The boot error screen's keys: confirm runs the start-up work again. */
    private val bootErrorInput = object : ScreenInputHandler {
        override fun onConfirm() = bootSequencer.retry()
    }

    override fun attachBaseContext(newBase: Context) {
        super.attachBaseContext(LocaleOverride.wrap(newBase))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        onBackPressedDispatcher.addCallback(this, MainActivityBackCallback())
        controllerBridge.attach(this)
        // The router and the settings reach the activity only through these callbacks. They are
        // set here because the injected fields exist only after super.onCreate.
        router.onFolderChosen = bootSequencer::onFolderChosen
        router.onRequestPermission = ::requestPermission
        router.onKitchen = ::showKitchen
        router.onRommPair = ::startRommPairing
        settingsViewModel.get().onRommPairCode = ::pairByCode
        startStorageDependentHolder.action = { syncScheduler.syncNow() }
        // RomM downloads and the art fetch run under the foreground service while either has work; it stops itself.
        lifecycleScope.launch {
            // The service is started each time the combined flag turns true. distinctUntilChanged
            // keeps repeated true values from starting it again, and nothing here ever stops it.
            combine(rommDownloader.items, rommArtFetcher.running) { items, fetching ->
                fetching || items.any { it.status == RommDownloader.Status.QUEUED || it.status == RommDownloader.Status.DOWNLOADING }
            }.distinctUntilChanged().collect { if (it) startForegroundService(Intent(this@MainActivity, RommDownloadService::class.java)) }
        }
        lifecycleScope.launch {
            bootSequencer.state.collect {
                // Every Onboarding emission rebuilds the permission screen with the current
                // storage grant.
                if (it is BootSequencer.State.Onboarding) grantStorageScreen(it.storageGranted)
                // While boot is Failed, the error handler owns input. On leaving Failed, input
                // goes back to the router only if the error handler still holds it, so a handler
                // registered since then, such as Kitchen's, stays in place.
                if (it is BootSequencer.State.Failed) screenInputRegistry.register(bootErrorInput)
                else if (screenInputRegistry.current === bootErrorInput) router.attach()
            }
        }
        setContent {
            TeltatroTheme(font = appFonts.font) {
                // The colours chosen in Settings > Colours, read again as the screen on top changes, and
                // the screen geometry as the settings change.
                nav.currentScreen
                // Reading these values here makes the composition depend on them. themeColors()
                // and viewportInsets() read settings directly, so they run again when the top
                // screen or the settings state changes.
                settingsViewModel.get().state.collectAsState().value
                CompositionLocalProvider(LocalTeltatroColors provides themeColors(), LocalViewportInsets provides viewportInsets()) { Content() }
            }
        }
    }

    @Composable
    private fun Content() {
        val boot by bootSequencer.state.collectAsState()
        val mapping by activeMappingHolder.active.collectAsState()
        // PLUMBER is the fallback label set given to labelSet along with the active mapping.
        val style = ButtonStyle(labelSet(mapping, ButtonLabelSet.PLUMBER), confirmButton(mapping))
        when (val state = boot) {
            // Every state other than Starting, Housekeeping and Failed, Onboarding included, falls
            // through to ReadyNavGraph.
            BootSequencer.State.Starting -> Box(Modifier.fillMaxSize().background(Color.Black))
            is BootSequencer.State.Housekeeping -> HousekeepingScreen(state.kind, state.progress, state.label)
            is BootSequencer.State.Failed -> BootErrorScreen(state.message, style)
            else -> ReadyNavGraph(style)
        }
    }

    private fun themeColors(): TeltatroColors {
        val defaults = TeltatroColors()
        // The default is masked to an unsigned 32-bit value, so an ARGB Int doesn't sign-extend.
        // For example, opaque black, -16777216 as an Int, becomes 4278190080, and toInt() restores
        // the same bits.
        fun color(key: String, default: Color) = Color(settings.color(key, default.toArgb().toLong() and 0xFFFFFFFFL).toInt())
        return TeltatroColors(
            text = color("color_text", defaults.text),
            highlight = color("color_highlight", defaults.highlight),
            highlightText = color("color_highlight_text", defaults.highlightText),
            title = color("color_title", defaults.title),
            accent = color("color_accent", defaults.accent),
            background = color("color_background", defaults.background),
        )
    }

    /** Settings > Screen geometry, which the launcher's content is laid out in as the game's picture is. */
    private fun viewportInsets() = ViewportInsetsPx(
        settings.screenGeometryWidth, settings.screenGeometryHeight, settings.screenGeometryX, settings.screenGeometryY, settings.portraitMarginPx,
    )

    /** The launcher's own screens, from onboarding on. */
    @Composable
    private fun ReadyNavGraph(style: ButtonStyle) {
        val kitchen by KitchenService.running.collectAsState()
        val update by updateManager.updateInfo.collectAsState()
        // The overlay also hides when the service stops, even though kitchenShown stays true.
        val shown = kitchenShown && kitchen != null
        LaunchedEffect(update) { settingsViewModel.get().applyUpdateInfo(update) }
        // This runs again each time the overlay's visibility flips.
        LaunchedEffect(shown) { setKitchenFlag(shown) }
        LauncherContent(
            nav, systemListViewModel.get(), gameListViewModel.get(), settingsViewModel.get(), controllersViewModel.get(),
            inputTesterViewModel.get(), rommBrowseViewModel, router.dialogHandler, settings, collectionsRepository.get(),
            editButtonsController, inputTesterController, rommStore, rommImageLoader, rommDownloader, osdController,
            kitchen.takeIf { shown }, kitchenUrlIndex, style, { router.listState = it },
        )
    }

    override fun onResume() {
        super.onResume()
        // The router takes input back on resume, unless the overlay is shown or boot failed, since
        // their own handlers must keep it then. start() runs on every resume, including the return
        // from the all-files access page.
        if (!kitchenShown && bootSequencer.state.value !is BootSequencer.State.Failed) router.attach()
        bootSequencer.start()
        // Back from a game: its save goes to the server.
        launchState.launched?.let {
            // The record is cleared before the sync is scheduled, so a later resume doesn't end
            // the same game twice.
            launchState.launched = null
            syncScheduler.onGameEnded(it.key)
        }
    }

    override fun onDestroy() {
        router.detach()
        screenInputRegistry.unregister(kitchenInput)
        controllerBridge.detach(this)
        stickAutoRepeat.stop()
        super.onDestroy()
    }

    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        // The input tester sees each key first and can consume it before any other handler.
        if (inputTesterController.onKeyEvent(event)) return true
        // Button capture gets keys only while it listens. A key it doesn't consume falls through
        // to the dispatcher.
        if (editButtonsController.isListening() && editButtonsController.onKeyEvent(event)) return true
        return inputDispatcher.dispatchKeyEvent(event) || super.dispatchKeyEvent(event)
    }

    /**
     * This is the same chain as for keys, except that stick auto-repeat stands in for the input
     * dispatcher.
     */
    override fun dispatchGenericMotionEvent(event: MotionEvent): Boolean =
        inputTesterController.onMotionEvent(event) ||
            (editButtonsController.isListening() && editButtonsController.onMotionEvent(event)) ||
            stickAutoRepeat.onMotionEvent(event) || super.dispatchGenericMotionEvent(event)

    /** Onboarding's storage row: Android's all-files access page, or the storage permission before Android 11. */
    private fun requestPermission(permission: OnboardingPermission) = when (permission) {
        OnboardingPermission.STORAGE ->
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                startActivity(Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION, Uri.parse("package:$packageName")))
            } else {
                requestPermissions(arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), 0)
            }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Boot starts again after the permission dialog, so the new grant is checked.
        bootSequencer.start()
    }

    private fun showKitchen() {
        startService(Intent(this, KitchenService::class.java))
        kitchenUrlIndex = 0
        kitchenShown = true
        // The overlay's handler takes input until hideKitchen calls router.attach().
        screenInputRegistry.register(kitchenInput)
    }

    private fun hideKitchen() {
        // Hiding leaves the Kitchen service running. Only the north key sends it the stop action.
        kitchenShown = false
        router.attach()
    }

    /** Settings > RomM > Pair: pairs by device approval, the dialog following each step. */
    private fun startRommPairing() {
        // Any earlier pairing's collection is cancelled first, so only one collector updates the
        // dialog at a time.
        pairing?.cancel()
        rommDevicePairing.start()
        pairing = lifecycleScope.launch { rommDevicePairing.state.collect(RommPairingCollector(this@MainActivity, rommStore.host)) }
    }

    /** Settings > RomM > Pair with a code: the host typed in is resolved, then the code traded for a token. */
    private fun pairByCode(code: String) {
        lifecycleScope.launch {
            // If the host can't be resolved, the dialog shows it as unreachable and the code is
            // never sent.
            if (runCatching { resolveRommBaseUrl(rommStore.host) }.isFailure) {
                nav.dialogState.value = DialogState.RommPairing(rommStore.host, getString(R.string.romm_unreachable))
                return@launch
            }
            // Paired as the device pairing does once it has a token: this device registered anew.
            val failure = exchangeRommCode(code).mapCatching { rommDevicePairing.registerAnew() }.exceptionOrNull()
            // null means success. An HTTP error maps its status code to a failure reason, an
            // IOException shows the host as unreachable, and any other error shows the generic
            // failure.
            nav.dialogState.value = when (failure) {
                null -> completeRommConnection()
                is RommHttpException -> DialogState.RommPairing(rommStore.host, pairingFailureMessage(RommDevicePairing.failureFor(failure.code, null)))
                is IOException -> DialogState.RommPairing(rommStore.host, getString(R.string.romm_unreachable))
                else -> DialogState.RommPairing(rommStore.host, pairingFailureMessage(PairingFailure.FAILED))
            }
        }
    }

    /** Paired: the server's version is shown, and the settings show the pairing. */
    internal suspend fun completeRommConnection(): DialogState {
        // Settings are refreshed before the version fetch, so they show the pairing even when the
        // fetch fails.
        settingsViewModel.get().refresh()
        val version = try {
            fetchPairedServerVersion()
        } catch (_: Exception) {
            // Any error fetching the version shows the host as unreachable, even though pairing
            // itself has already finished.
            return DialogState.RommPairing(rommStore.host, getString(R.string.romm_unreachable))
        }
        return DialogState.RommPairing(rommStore.host, getString(R.string.romm_conn_server, version))
    }

    internal fun pairingFailureMessage(reason: PairingFailure): String = getString(
        when (reason) {
            PairingFailure.DENIED -> R.string.romm_pair_denied
            PairingFailure.EXPIRED -> R.string.romm_pair_expired
            PairingFailure.INVALID -> R.string.romm_pair_invalid
            PairingFailure.RATE_LIMITED -> R.string.romm_pair_rate_limited
            PairingFailure.FAILED -> R.string.romm_pair_failed
        },
    )
}
