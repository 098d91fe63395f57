/*
 * Composes the in-game screen for a running libretro core: the emulator's GL view fills the
 * display, and the in-game menu, an optional debug HUD, an FPS/fast-forward pill and the OSD host
 * are drawn over it in that order. App settings, the device mapping and the game info are turned
 * into the menu library's host config and game-info types on each recomposition. All state comes
 * in as parameters from the caller, so this code only renders what it is given and forwards guide
 * scrolling through onGuideScroll. The pill polls the renderer itself on a half-second loop while
 * FPS display is on.
 */
package dev.teltatro.scorza.libretro

import android.content.res.Configuration
import android.graphics.Bitmap
import android.view.View
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import dev.teltatro.igm.BatteryDisplayMode
import dev.teltatro.igm.CheatRowUi
import dev.teltatro.igm.GuideFile
import dev.teltatro.igm.IGMHostConfig
import dev.teltatro.igm.IGMSettingsItem
import dev.teltatro.igm.IgmGameInfo
import dev.teltatro.igm.InGameMenuOptions
import dev.teltatro.igm.PlayerSlotInfo
import dev.teltatro.igm.SaveSlotManager
import dev.teltatro.igm.TeltatroIGM
import dev.teltatro.igm.IGMScreen
import dev.teltatro.igm.TimeFormatMode
import dev.teltatro.scorza.input.DeviceMapping
import dev.teltatro.scorza.input.GlyphStyle
import dev.teltatro.scorza.input.runtime.confirmButton
import dev.teltatro.scorza.input.runtime.labelSet
import dev.teltatro.scorza.settings.BatteryDisplay
import dev.teltatro.scorza.settings.SettingsRepository
import dev.teltatro.scorza.settings.TimeFormat
import dev.teltatro.scorza.ui.viewmodel.ControllersViewModel
import dev.teltatro.scorza.util.buttonLabel
import dev.teltatro.ui.ButtonLabelSet
import dev.teltatro.ui.components.ListSection
import dev.teltatro.ui.components.OsdController
import dev.teltatro.ui.components.OsdHost
import dev.teltatro.ui.components.pillLineHeightSp
import dev.teltatro.ui.components.pillScaleFor
import dev.teltatro.ui.computeScreenGeometryRect
import dev.teltatro.ui.theme.LocalTeltatroColors
import dev.teltatro.ui.theme.Radius
import kotlinx.coroutines.delay
import kotlin.math.max

/**
 * Most parameters pass straight through to TeltatroIGM; the renderer, runner, settings, mapping
 * and controller model are also read here to build overlays, labels and insets.
 */
@Composable
fun LibretroScreen(
    glSurfaceView: View,
    gameTitle: String,
    screen: IGMScreen?,
    menuOptions: InGameMenuOptions,
    selectedSlot: SaveSlotManager.Slot,
    bitmap: Bitmap?,
    hasSave: Boolean,
    slotOccupied: List<Boolean>,
    northLabel: String?,
    settingsItems: List<IGMSettingsItem>,
    coreInfo: String,
    showDebugHud: Boolean,
    showFps: Boolean,
    renderer: LibretroRenderer,
    runner: LibretroRunner,
    debugLevel: Int,
    osdController: OsdController,
    fastForward: Boolean,
    settings: SettingsRepository,
    guideFiles: List<GuideFile> = emptyList(),
    cheatSections: List<ListSection<CheatRowUi>> = emptyList(),
    canRestoreSession: Boolean = false,
    guidePageCount: Int = 0,
    guideScrollDir: Int = 0,
    guideScrollXDir: Int = 0,
    guidePageJump: Int = 0,
    guidePageJumpDir: Int = 0,
    guideScrollY: Int = 0,
    guideScrollX: Int = 0,
    onGuideScroll: (Int, Int) -> Unit = { _, _ -> },
    infoScroll: Int = 0,
    info: GameInfo = GameInfo("", "", null),
    mapping: DeviceMapping? = null,
    model: ControllersViewModel? = null,
    hasButtonOverrides: Boolean = false
) {
    // Each when is exhaustive over the settings enum with no else branch, so a new settings value
    // fails to compile until it gets an in-game-menu counterpart.
    val batteryMode = when (settings.batteryDisplay) {
        BatteryDisplay.HIDE -> BatteryDisplayMode.HIDE
        BatteryDisplay.PERCENT -> BatteryDisplayMode.PERCENT
        BatteryDisplay.ICON -> BatteryDisplayMode.ICON
    }
    val timeMode = when (settings.timeFormat) {
        TimeFormat.TWELVE_HOUR -> TimeFormatMode.TWELVE_HOUR
        TimeFormat.TWENTY_FOUR_HOUR -> TimeFormatMode.TWENTY_FOUR_HOUR
    }
    val context = LocalContext.current
    // Rebuilt on every recomposition; scaleFactor treats a text size of 22 as 1.0, so for example
    // size 33 gives 1.5 and size 11 gives 0.5.
    val hostConfig = IGMHostConfig(
            fontSizeSp = settings.textSize.toFloat(),
            lineHeightSp = pillLineHeightSp(settings.textSize.sp),
            pillScale = pillScaleFor(settings.textSize.sp),
            scaleFactor = (settings.textSize / 22f),
            portraitMarginPx = settings.portraitMarginPx,
            geometryWidthPct = settings.screenGeometryWidth,
            geometryHeightPct = settings.screenGeometryHeight,
            geometryXPct = settings.screenGeometryX,
            geometryYPct = settings.screenGeometryY,
            showWifi = settings.showWifi,
            showBluetooth = settings.showBluetooth,
            showVpn = settings.showVpn,
            showClock = settings.showClock,
            batteryDisplay = batteryMode,
            timeFormat = timeMode,
            buttonLabelSet = labelSet(mapping, ButtonLabelSet.PLUMBER),
            confirmButton = confirmButton(mapping),
            keyCodeName = remember(context, mapping) {
                { given: Int ->
                    val glyphStyle = mapping?.glyphStyle ?: GlyphStyle.PLUMBER
                    // The lambda is remembered per context and mapping, so the menu receives the
                    // same instance until either changes; with no mapping the label uses the
                    // PLUMBER glyph style.
                    buttonLabel(context, given, mapping, glyphStyle)
                }
            },
        )
    // When originalRomPath is set, romPath is taken as the extracted copy: the menu shows the
    // original as the ROM and romPath as the extracted path. Without it, the extracted path is
    // empty, and every other nullable field becomes an empty string.
    val igmGameInfo = IgmGameInfo(
            coreName = info.coreName,
            romPath = info.originalRomPath ?: info.romPath,
            extractedPath = if (info.originalRomPath != null) info.romPath else "",
            savePath = info.savePath ?: "",
            rendererName = info.rendererName,
            raStatus = info.raStatus ?: "",
            raGameId = info.raGameId ?: "",
            raDetection = info.raDetection ?: "",
            rootPrefix = info.rootPrefix,
        )
    // Players are only collected when a controller model is given; a connected row with no port is
    // passed as port -1.
    val connectedPlayers = model?.state?.collectAsState()?.value?.connected ?: emptyList()
    val igmPlayers = connectedPlayers.map { row -> PlayerSlotInfo(row.port ?: -1, row.mapping.displayName) }

    // Children of this Box stack in declaration order, so the GL view is at the bottom and the OSD
    // host, declared last, is on top.
    Box(modifier = Modifier.fillMaxSize()) {
        // Emulator surface fills the screen; everything below is drawn on top of it.
        AndroidView(factory = { glSurfaceView }, modifier = Modifier.fillMaxSize())

        // Arguments are positional, so their order must match TeltatroIGM's parameter list
        // exactly; swapping two of the same type, such as the guide Int values, would still
        // compile.
        TeltatroIGM(
            screen,
            hostConfig,
            gameTitle,
            menuOptions,
            selectedSlot,
            bitmap,
            hasSave,
            slotOccupied,
            northLabel,
            settingsItems,
            coreInfo,
            igmGameInfo,
            infoScroll,
            guideFiles,
            guidePageCount,
            guideScrollDir,
            guideScrollXDir,
            guidePageJump,
            guidePageJumpDir,
            guideScrollY,
            guideScrollX,
            onGuideScroll,
            igmPlayers,
            hasButtonOverrides,
            cheatSections,
            canRestoreSession,
        )

        // The HUD is hidden while any menu screen is open or an OSD request is pending, so it
        // never overlaps either.
        if (showDebugHud && screen == null && osdController.request.value == null) {
            Box(modifier = Modifier
                .align(Alignment.TopStart)
                .padding(12.dp)
            ) {
                DebugHud(
                    renderer = renderer,
                    runner = runner,
                    coreInfo = coreInfo,
                    debugLevel = debugLevel
                )
            }
        }
        // The pill is shown if either flag is set; fast-forward adds its glyph.
        if ((showFps || fastForward) && screen == null) {
            Box(modifier = Modifier
                .align(Alignment.TopEnd)
                .padding(top = 16.dp, end = 16.dp)
            ) {
                StatusPill(
                    showFps = showFps,
                    fastForward = fastForward,
                    renderer = renderer,
                )
            }
        }

        // Screen width and height come from the configuration in dp, so the geometry rect and the
        // padding below are both in dp; only the portrait margin is in pixels and goes through
        // density.
        val density = androidx.compose.ui.platform.LocalDensity.current
        val androidConfig = LocalConfiguration.current
        val isPortrait = androidConfig.orientation == Configuration.ORIENTATION_PORTRAIT
        val pillGap = if (isPortrait) settings.portraitMarginPx else 0
        // Width, height and offset percentages from settings are resolved against the full screen
        // here, matching the geometry values given to the menu in hostConfig.
        val geom = computeScreenGeometryRect(
            surfaceWidth = androidConfig.screenWidthDp,
            surfaceHeight = androidConfig.screenHeightDp,
            widthPct = settings.screenGeometryWidth,
            heightPct = settings.screenGeometryHeight,
            xPct = settings.screenGeometryX,
            yPct = settings.screenGeometryY,
        )

        // OSD host, inset to the configured screen geometry and drawn on top of the menu.
        Box(modifier = Modifier
            .fillMaxSize()
            .padding(
                start = geom.x.dp,
                top = geom.y.dp,
                end = max(androidConfig.screenWidthDp - geom.x - geom.w, 0).dp,
                bottom = max(androidConfig.screenHeightDp - geom.y - geom.h, 0).dp + with(density) { pillGap.toDp() },
            )
        ) {
            // The insets place the OSD inside the geometry rect: for a width of 800, x 40 and w
            // 720, the end padding is 800 - 40 - 720 = 40. Each inset is clamped at 0 so a rect
            // that runs off screen cannot give negative padding, and in portrait the bottom also
            // gains the portrait margin.
            OsdHost(osdController)
        }
    }
}

/**
 * Shows fast-forward, the current FPS, or both in one rounded highlight pill; the caller only
 * composes it when at least one flag is set and no menu screen is open.
 */
@Composable
private fun StatusPill(
    showFps: Boolean,
    fastForward: Boolean,
    renderer: LibretroRenderer
) {
    val colors = LocalTeltatroColors.current
    // Starts at 0 and keeps its last reading when FPS display is turned off, though the text then
    // no longer shows it.
    var fps by remember { mutableFloatStateOf(0f) }

    // Keyed on showFps, so the loop is cancelled and restarted when the flag changes; when false
    // the loop body never runs and no polling happens.
    LaunchedEffect(showFps) {
        while (showFps) {
            fps = renderer.getFps()
            delay(500)
        }
    }

    // With both flags the text is like "▶▶  59.94"; with only fast-forward it is just the glyph,
    // and with only FPS it is just the number.
    val text = buildString {
        if (fastForward) append("▶▶")
        if (fastForward && showFps) append("  ")
        // String.format without a locale uses the default locale, so the decimal separator follows
        // the device language.
        if (showFps) append(String.format("%.2f", fps))
    }

    Box(
        modifier = Modifier
            .clip(Radius.pill)
            .background(colors.highlight)
            .padding(horizontal = 16.dp, vertical = 6.dp)
    ) {
        Text(
            text = text,
            color = colors.highlightText,
            style = MaterialTheme.typography.bodyMedium.copy(fontSize = 14.sp)
        )
    }
}
