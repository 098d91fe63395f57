/*
 * Draws the in-game menu overlay for whichever IGMScreen is active, or nothing but a hidden status
 * bar when the screen is null. The host passes in all the state each screen needs; this function
 * only maps that state onto shared components such as InGameMenu, IGMSettingsScreen, GuideScreen
 * and CheatsScreen. It first sizes the drawing area from the configured screen geometry and
 * portrait margin. It then provides the typography, scale and pill scale, and a status-bar left
 * edge shared through composition locals, to everything inside. Overlays that come later in the
 * same Box are drawn above the screen content: the delete-slot confirm, the shortcut key-capture
 * prompt and the status bar.
 */
package dev.teltatro.igm

import android.content.res.Configuration
import android.graphics.Bitmap
import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.clipToBounds
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.layout.positionInWindow
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import dev.teltatro.ui.BULLET
import dev.teltatro.ui.ButtonStyle
import dev.teltatro.ui.CIRCLE_EMPTY
import dev.teltatro.ui.HALF_CIRCLE
import dev.teltatro.ui.R
import dev.teltatro.ui.computeScreenGeometryRect
import dev.teltatro.ui.components.BottomBar
import dev.teltatro.ui.components.ListSection
import dev.teltatro.ui.components.LocalStatusBarLeftEdge
import dev.teltatro.ui.components.ScreenBackground
import dev.teltatro.ui.components.ScreenTitle
import dev.teltatro.ui.components.StatusBar
import dev.teltatro.ui.components.footerReservation
import dev.teltatro.ui.components.pillInternalPadding
import dev.teltatro.ui.components.screenInsets
import dev.teltatro.ui.theme.LocalTeltatroColors
import dev.teltatro.ui.theme.LocalTeltatroFont
import dev.teltatro.ui.theme.LocalTeltatroTypography
import dev.teltatro.ui.theme.LocalPillScale
import dev.teltatro.ui.theme.LocalScaleFactor
import dev.teltatro.ui.theme.Radius
import dev.teltatro.ui.theme.Spacing
import dev.teltatro.ui.theme.buildTeltatroTypography
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

@Composable
fun TeltatroIGM(
    screen: IGMScreen?,
    config: IGMHostConfig,
    gameTitle: String,
    menuOptions: InGameMenuOptions,
    selectedSlot: SaveSlotManager.Slot,
    bitmap: Bitmap?,
    hasSave: Boolean,
    slotOccupied: List<Boolean>,
    saveLabel: String?,
    settingsItems: List<IGMSettingsItem>,
    coreInfo: String,
    gameInfo: IgmGameInfo,
    scrollTarget: Int,
    guideFiles: List<GuideFile>,
    guidePageCount: Int,
    guideScrollDir: Int,
    guideScrollXDir: Int,
    guidePageJump: Int,
    guidePageJumpDir: Int,
    guideScrollY: Int,
    guideScrollX: Int,
    onGuideScroll: (scrollY: Int, scrollX: Int) -> Unit = { _, _ -> },
    playerSlots: List<PlayerSlotInfo> = emptyList(),
    hasButtonOverrides: Boolean = false,
    cheats: List<ListSection<CheatRowUi>> = emptyList(),
    canRestoreSession: Boolean = false,
) {
    // Guide pages hide the status indicators so the guide text can use the top-right corner.
    val isGuideScreen = screen is IGMScreen.Guide
    val baseFontSize = config.fontSizeSp.sp
    val baseLineHeight = config.lineHeightSp.sp
    // The typography is rebuilt from the configured font size and the current font, then provided
    // to every child below.
    val typography = buildTeltatroTypography(config.fontSizeSp, LocalTeltatroFont.current)
    // Each indicator is controlled by its own config flag, and the battery counts unless its mode
    // is HIDE. The bar is composed only if at least one indicator is on and the screen is not a
    // Guide.
    val hasStatusIndicators = (config.showWifi || config.showBluetooth || config.showClock || config.batteryDisplay != BatteryDisplayMode.HIDE || config.showVpn) && !isGuideScreen
    // Item hints are kept out of the settings footer
    val showItemHints = false
    // This holds the window x of the status bar, shared with children through
    // LocalStatusBarLeftEdge. It starts at Int.MAX_VALUE and keeps that value until the status bar
    // has been laid out. If no status bar is composed, it is never updated. It is remembered, so
    // the measured value survives recomposition.
    val statusBarLeftEdge = remember { mutableIntStateOf(Int.MAX_VALUE) }
    val cfg = LocalConfiguration.current
    val density = LocalDensity.current
    val isPortrait = cfg.orientation == Configuration.ORIENTATION_PORTRAIT
    // The configured width, height and position percentages are turned into a rect, in dp, inside
    // the current screen size. The insets below are taken from that rect.
    val rect = computeScreenGeometryRect(
        cfg.screenWidthDp,
        cfg.screenHeightDp,
        config.geometryWidthPct,
        config.geometryHeightPct,
        config.geometryXPct,
        config.geometryYPct,
    )
    // The portrait margin is given in pixels and applies only in portrait orientation. In
    // landscape it becomes 0.
    val portraitMarginPx = if (isPortrait) config.portraitMarginPx else 0
    // The end and bottom insets are the space left after the rect. For example, with a screen
    // width of 800dp, rect.x 40 and rect.w 700, the end inset is 60dp. If the rect runs past the
    // screen edge, coerceAtLeast(0) clamps the inset to 0 rather than letting it go negative. The
    // portrait margin is converted from px to dp and added only to the bottom.
    val insets = PaddingValues(
        start = rect.x.dp,
        top = rect.y.dp,
        end = (cfg.screenWidthDp - rect.x - rect.w).coerceAtLeast(0).dp,
        bottom = ((cfg.screenHeightDp - rect.y - rect.h).coerceAtLeast(0)).dp + with(density) { portraitMarginPx.toDp() },
    )
    // Every screen and overlay below reads its scale, pill scale, typography and status-bar edge
    // from these locals, so they must wrap all of the content.
    CompositionLocalProvider(
        LocalStatusBarLeftEdge provides statusBarLeftEdge,
        LocalScaleFactor provides config.scaleFactor,
        LocalTeltatroTypography provides typography,
        LocalPillScale provides config.pillScale,
    ) {
        // All screens and overlays share this padded Box. Siblings declared later are drawn on top
        // of earlier ones.
        Box(modifier = Modifier.fillMaxSize().padding(insets)) {
            // One ButtonStyle, built from the label set and confirm button in config, supplies the
            // button glyphs for every screen's action bars.
            val buttonStyle = ButtonStyle(config.buttonLabelSet, config.confirmButton)
            when (screen) {
                is IGMScreen.Menu -> {
                    // The host's saveLabel becomes the menu's north-button label. The local
                    // saveLabel string resource is passed separately as the label for the Save
                    // item. Select is only allowed when hasSave is true.
                    InGameMenu(
                        gameTitle = gameTitle,
                        menuOptions = menuOptions,
                        selectedIndex = screen.selectedIndex,
                        selectedSlot = selectedSlot,
                        bitmap = bitmap,
                        allowSelect = hasSave,
                        slotOccupied = slotOccupied,
                        northLabel = saveLabel,
                        backLabel = stringResource(R.string.label_back),
                        deleteLabel = stringResource(R.string.label_delete),
                        slotLabel = stringResource(R.string.label_slot),
                        saveLabel = stringResource(R.string.label_save),
                        loadLabel = stringResource(R.string.label_load),
                        discLabel = stringResource(R.string.label_disc),
                        selectLabel = stringResource(R.string.label_select),
                        titleSize = baseFontSize,
                        itemSize = baseLineHeight,
                        style = buttonStyle,
                    )
                    // The confirm dialog is composed after InGameMenu in the same Box, so its
                    // 85%-black backdrop covers the menu while a slot deletion is pending.
                    if (screen.confirmDeleteSlot) {
                        Box(
                            Modifier.fillMaxSize().background(Color.Black.copy(alpha = 0.85f)),
                            contentAlignment = Alignment.Center,
                        ) {
                            Column(
                                Modifier.padding(24.dp),
                                horizontalAlignment = Alignment.CenterHorizontally,
                                verticalArrangement = Arrangement.Top,
                            ) {
                                Text(
                                    stringResource(R.string.igm_delete_slot, selectedSlot.label),
                                    color = Color.White,
                                    style = MaterialTheme.typography.titleLarge,
                                )
                                Spacer(Modifier.height(Spacing.lg))
                                Box(Modifier.widthIn(max = 280.dp).fillMaxWidth()) {
                                    // This previews the selected slot using the same bitmap and
                                    // occupancy list as the menu, capped at 280dp wide.
                                    PolaroidFrame(bitmap, selectedSlot.index, slotOccupied, false)
                                }
                            }
                            // The bar is aligned to the bottom of the full-screen backdrop, not of
                            // the centred Column. It offers back to cancel and north to delete.
                            BottomBar(
                                modifier = Modifier.align(Alignment.BottomCenter).padding(screenInsets()),
                                left = listOf(buttonStyle.back to stringResource(R.string.label_cancel)),
                                right = listOf(buttonStyle.north to stringResource(R.string.label_delete)),
                            )
                        }
                    }
                }

                is IGMScreen.Info -> {
                    ScreenBackground(
                        backgroundImagePath = null,
                        alpha = 0.85f,
                        color = Color.Black,
                    ) {
                        Box(modifier = Modifier.fillMaxSize().padding(screenInsets())) {
                            // The bottom padding reserves the footer height, so the scrolling rows
                            // end above the BottomBar that is drawn over them.
                            Column(modifier = Modifier.fillMaxSize().padding(bottom = footerReservation())) {
                                ScreenTitle(gameTitle, baseFontSize, baseLineHeight)
                                val rowModifier = Modifier.padding(start = pillInternalPadding())
                                // The ScrollState is remembered, so the scroll position persists
                                // across recompositions of the Info screen.
                                val scrollState = remember { ScrollState(0) }
                                // This is keyed on scrollTarget, so each new target from the host
                                // starts an animated scroll to that pixel offset. Repeating the
                                // same value does not scroll again.
                                LaunchedEffect(scrollTarget) {
                                    scrollState.animateScrollTo(scrollTarget)
                                }
                                Column(
                                    modifier = Modifier.fillMaxSize().clipToBounds().verticalScroll(scrollState),
                                    horizontalAlignment = Alignment.Start,
                                ) {
                                    Spacer(Modifier.height(Spacing.md))

                                    // The root prefix is removed only when the path starts with
                                    // the prefix plus a slash, so a sibling such as rootPrefix +
                                    // "2/x" is left alone. With rootPrefix "/storage/roms" and
                                    // path "/storage/roms/snes/a.sfc", the first removePrefix
                                    // gives "/snes/a.sfc" and the second gives "snes/a.sfc". With
                                    // a trailing slash on the prefix, the result is the same. An
                                    // empty prefix returns every path unchanged.
                                    fun stripRoot(s: String): String {
                                        if (gameInfo.rootPrefix.isNotEmpty() && s.startsWith(gameInfo.rootPrefix.trimEnd('/') + "/")) {
                                            return s.removePrefix(gameInfo.rootPrefix).removePrefix("/")
                                        }
                                        return s
                                    }

                                    InfoRow(stringResource(R.string.info_core), gameInfo.coreName, rowModifier)
                                    Spacer(Modifier.height(12.dp))

                                    // When an extracted path exists, both the original ROM path
                                    // and the extracted path are shown. Otherwise only the ROM
                                    // path is shown.
                                    if (gameInfo.extractedPath.isNotEmpty()) {
                                        InfoRow(stringResource(R.string.info_rom), stripRoot(gameInfo.romPath), rowModifier)
                                        Spacer(Modifier.height(12.dp))
                                        InfoRow(stringResource(R.string.info_extracted), stripRoot(gameInfo.extractedPath), rowModifier)
                                    } else {
                                        InfoRow(stringResource(R.string.info_rom), stripRoot(gameInfo.romPath), rowModifier)
                                    }

                                    // Each optional row puts its spacer before itself, and only
                                    // when it is shown, so missing fields leave no stray gaps.
                                    if (gameInfo.savePath.isNotEmpty()) {
                                        Spacer(Modifier.height(12.dp))
                                        InfoRow(stringResource(R.string.info_save), stripRoot(gameInfo.savePath), rowModifier)
                                    }
                                    if (gameInfo.rendererName.isNotEmpty()) {
                                        Spacer(Modifier.height(12.dp))
                                        InfoRow(stringResource(R.string.info_renderer), gameInfo.rendererName, rowModifier)
                                    }

                                    // The three RA rows each appear only if their gameInfo string
                                    // is non-empty, and they are independent of one another.
                                    if (gameInfo.raStatus.isNotEmpty()) {
                                        Spacer(Modifier.height(12.dp))
                                        InfoRow(stringResource(R.string.ra_title), gameInfo.raStatus, rowModifier)
                                    }
                                    if (gameInfo.raGameId.isNotEmpty()) {
                                        Spacer(Modifier.height(12.dp))
                                        InfoRow(stringResource(R.string.info_game_id), gameInfo.raGameId, rowModifier)
                                    }
                                    if (gameInfo.raDetection.isNotEmpty()) {
                                        Spacer(Modifier.height(12.dp))
                                        InfoRow(stringResource(R.string.info_ra_detection), gameInfo.raDetection, rowModifier)
                                    }
                                }
                            }
                            // The back bar is a sibling of the padded Column inside the Box,
                            // aligned to its bottom, within the space the footer reservation left
                            // free.
                            BottomBar(
                                modifier = Modifier.align(Alignment.BottomCenter),
                                left = listOf(buttonStyle.back to stringResource(R.string.label_back)),
                                right = emptyList(),
                            )
                        }
                    }
                }

                is IGMScreen.ShaderSettings, is IGMScreen.Shortcuts, is IGMScreen.Buttons, is IGMScreen.ProviderSettings, is IGMScreen.SettingsExitPrompt -> {
                    // These five screen types share IGMSettingsScreen. The flags below choose
                    // their title, hints and actions.
                    val isButtonScreen = screen is IGMScreen.Buttons
                    val isShaderScreen = screen is IGMScreen.ShaderSettings
                    val isShortcutsScreen = screen is IGMScreen.Shortcuts
                    val currentItem = if (showItemHints) settingsItems.getOrNull(screen.selectedIndex) else null
                    // The order of branches matters, and the first match wins. On Shortcuts, row 0
                    // gets no right actions, and other rows get Clear and Set. Shader gets none.
                    // Buttons get Clear and Press. Every remaining non-provider screen gets
                    // Select. On ProviderSettings, a row with a non-null value gets no actions,
                    // and any other row gets Select.
                    val rightActions: List<Pair<String, String>> = when {
                        isShortcutsScreen && screen.selectedIndex == 0 -> emptyList()
                        isShortcutsScreen -> listOf(
                            buttonStyle.north to stringResource(R.string.label_clear),
                            buttonStyle.confirm to stringResource(R.string.label_set),
                        )
                        isShaderScreen -> emptyList()
                        isButtonScreen -> listOf(
                            buttonStyle.north to stringResource(R.string.label_clear),
                            buttonStyle.confirm to stringResource(R.string.label_press),
                        )
                        screen !is IGMScreen.ProviderSettings -> listOf(
                            buttonStyle.confirm to stringResource(R.string.label_select),
                        )
                        settingsItems.getOrNull(screen.selectedIndex)?.value != null -> emptyList()
                        else -> listOf(
                            buttonStyle.confirm to stringResource(R.string.label_select),
                        )
                    }
                    val isProviderScreen = screen is IGMScreen.ProviderSettings
                    // The L/R change hint is shown on Shortcuts row 0, on every Shader row, and on
                    // provider rows that carry a value. These are the same rows that lose their
                    // confirm action above.
                    val showChangeHint = when {
                        isShortcutsScreen && screen.selectedIndex == 0 -> true
                        isShaderScreen -> true
                        isProviderScreen -> settingsItems.getOrNull(screen.selectedIndex)?.value != null
                        else -> false
                    }
                    val title = when {
                        isShaderScreen -> stringResource(R.string.igm_shader_settings)
                        isShortcutsScreen -> stringResource(R.string.title_shortcuts)
                        isButtonScreen -> stringResource(R.string.igm_button_mappings)
                        // Provider screens take their title from the screen state instead of a
                        // string resource.
                        isProviderScreen -> screen.title
                        screen is IGMScreen.SettingsExitPrompt -> stringResource(R.string.igm_save_changes)
                        else -> stringResource(R.string.igm_settings)
                    }
                    // Back always comes first. Reset-all is added only on the Buttons screen when
                    // hasButtonOverrides is true. The L/R hint comes last when it applies.
                    val leftActions = buildList {
                        add(buttonStyle.back to stringResource(R.string.label_back))
                        if (isButtonScreen && hasButtonOverrides) {
                            add(buttonStyle.west to stringResource(R.string.label_reset_all))
                        }
                        if (showChangeHint) add("L/R" to stringResource(R.string.label_change))
                    }
                    IGMSettingsScreen(
                        title = title,
                        items = settingsItems,
                        selectedIndex = screen.selectedIndex,
                        leftActions = leftActions,
                        rightActions = rightActions,
                        coreInfo = if (screen is IGMScreen.ProviderSettings && screen.path.isNotEmpty()) {
                            // On a provider screen with a non-empty path, the footer text is the
                            // selected item's hint, or an empty string if there is none, in place
                            // of the host's coreInfo.
                            settingsItems.getOrNull(screen.selectedIndex)?.hint ?: ""
                        } else coreInfo,
                        hint = currentItem?.hint,
                        fontSize = baseFontSize,
                        lineHeight = baseLineHeight,
                    )
                }

                is IGMScreen.GuidePicker -> {
                    IGMSettingsScreen(
                        title = stringResource(R.string.title_guide),
                        items = guideFiles.map { IGMSettingsItem(it.name) },
                        selectedIndex = screen.selectedIndex,
                        leftActions = listOf(buttonStyle.back to stringResource(R.string.label_back)),
                        rightActions = listOf(buttonStyle.confirm to stringResource(R.string.label_select)),
                        fontSize = baseFontSize,
                        lineHeight = baseLineHeight,
                    )
                }

                is IGMScreen.Guide -> {
                    // The guide type is found by matching the file's absolute path against
                    // screen.filePath. If no listed file matches, the type falls back to TXT.
                    val guideType = guideFiles.find { it.file.absolutePath == screen.filePath }?.type ?: GuideType.TXT
                    GuideScreen(
                        filePath = screen.filePath, guideType = guideType, page = screen.page,
                        initialScrollY = guideScrollY, initialScrollX = guideScrollX, scrollDir = guideScrollDir, scrollXDir = guideScrollXDir,
                        pageJump = guidePageJump, pageJumpDir = guidePageJumpDir, pageCount = guidePageCount,
                        zoomStep = screen.textZoom, onScrollPosChanged = onGuideScroll,
                    )
                }

                is IGMScreen.Achievements -> {
                    val all = screen.achievements
                    val filter = screen.filter
                    // Filter 1 means unlocked and filter 2 means locked. Any other value means
                    // all, both for the label and for the list below.
                    val filterLabel = when (filter) {
                        1 -> stringResource(R.string.label_unlocked)
                        2 -> stringResource(R.string.label_locked)
                        else -> stringResource(R.string.label_all)
                    }
                    val filtered = when (screen.filter) {
                        1 -> all.filter { it.unlocked }
                        2 -> all.filter { !it.unlocked }
                        else -> all
                    }
                    // The title counts unlocked achievements over the full list, not the filtered
                    // one. For example, with 3 of 10 unlocked, it shows 3 and 10 under any filter.
                    val unlockedCount = all.count { it.unlocked }
                    val title = stringResource(R.string.ach_title, unlockedCount, all.size)
                    val items = filtered.map { a ->
                        val marker = when {
                            a.pendingSync -> HALF_CIRCLE
                            a.unlocked -> BULLET
                            else -> CIRCLE_EMPTY
                        }
                        IGMSettingsItem(
                            label = "$marker ${a.title}",
                            value = stringResource(R.string.ach_points_short, a.points),
                        )
                    }
                    // The selection is clamped to the last filtered row, so switching filters
                    // cannot point past the end. For example, index 5 with 3 rows becomes 2, and
                    // an empty list gives 0.
                    val safeIndex = screen.selectedIndex.coerceAtMost((filtered.size - 1).coerceAtLeast(0))
                    val rightActions = buildList {
                        // The west filter action appears only when the list has both unlocked and
                        // locked entries. Its label names the current filter.
                        if (all.any { it.unlocked } && all.any { !it.unlocked }) add(buttonStyle.west to filterLabel)
                        add(buttonStyle.confirm to stringResource(R.string.label_details))
                    }
                    IGMSettingsScreen(
                        title = title,
                        items = items,
                        selectedIndex = safeIndex,
                        leftActions = listOf(buttonStyle.back to stringResource(R.string.label_back)),
                        rightActions = rightActions,
                        coreInfo = screen.status,
                        fontSize = baseFontSize,
                        lineHeight = baseLineHeight,
                    )
                }

                is IGMScreen.AchievementDetail -> {
                    val a = screen.achievement
                    // The checks go in this order: a pending sync first, then an unlock with a
                    // known time, then an unlock without one, and finally locked.
                    val statusText = when {
                        a.pendingSync -> stringResource(R.string.ach_unlocked_pending)
                        a.unlocked && a.unlockTime > 0 -> {
                            // unlockTime is treated as seconds and multiplied by 1000 to get the
                            // milliseconds that Date expects. The month name follows the device's
                            // default locale.
                            val dateStr = SimpleDateFormat("MMM d, yyyy", Locale.getDefault())
                                .format(Date(a.unlockTime * 1000))
                            stringResource(R.string.ach_unlocked_date, dateStr)
                        }
                        a.unlocked -> stringResource(R.string.ach_unlocked)
                        else -> stringResource(R.string.ach_locked)
                    }
                    ScreenBackground(
                        backgroundImagePath = null,
                        alpha = 0.85f,
                        color = Color.Black,
                    ) {
                        Box(
                            modifier = Modifier.fillMaxSize().padding(screenInsets()),
                            contentAlignment = Alignment.Center,
                        ) {
                            // The detail text is centred and capped at 560dp wide. The BottomBar
                            // below is aligned to the bottom of the enclosing Box.
                            Column(
                                modifier = Modifier.widthIn(max = 560.dp).fillMaxWidth(),
                                verticalArrangement = Arrangement.Center,
                                horizontalAlignment = Alignment.CenterHorizontally,
                            ) {
                                Text(
                                    text = a.title,
                                    style = TextStyle(
                                        color = Color.White,
                                        fontSize = 24.sp,
                                        fontWeight = FontWeight.Bold,
                                        fontFamily = LocalTeltatroFont.current,
                                        textAlign = TextAlign.Center,
                                    ),
                                )
                                Spacer(Modifier.height(Spacing.xs))
                                Text(
                                    statusText,
                                    style = TextStyle(
                                        color = Color.White,
                                        fontSize = 16.sp,
                                        fontFamily = LocalTeltatroFont.current,
                                    ),
                                )
                                Spacer(Modifier.height(Spacing.xs))
                                Text(
                                    stringResource(R.string.ach_points, a.points),
                                    style = TextStyle(
                                        color = Color.White,
                                        fontSize = 16.sp,
                                        fontFamily = LocalTeltatroFont.current,
                                    ),
                                )
                                Spacer(Modifier.height(Spacing.md))
                                Text(
                                    text = a.description,
                                    style = TextStyle(
                                        color = Color.White,
                                        fontSize = 18.sp,
                                        fontFamily = LocalTeltatroFont.current,
                                        textAlign = TextAlign.Center,
                                    ),
                                )
                            }
                            BottomBar(
                                modifier = Modifier.align(Alignment.BottomCenter),
                                left = listOf(buttonStyle.back to stringResource(R.string.label_back)),
                                right = emptyList(),
                            )
                        }
                    }
                }

                is IGMScreen.Cheats -> {
                    val title = stringResource(R.string.title_cheats)
                    val onLabel = stringResource(R.string.value_on)
                    val offLabel = stringResource(R.string.value_off)
                    val leftActions = listOf(buttonStyle.back to stringResource(R.string.label_back))
                    // Toggle is always present. Restore-session is added on the north button only
                    // when the host reports that a session can be restored. The list is copied
                    // with toList before being passed on.
                    val rightActions = mutableListOf<Pair<String, String>>(buttonStyle.confirm to stringResource(R.string.label_toggle))
                    if (canRestoreSession) {
                        rightActions.add(buttonStyle.north to stringResource(R.string.label_restore_session))
                    }
                    CheatsScreen(title, cheats, screen.selectedIndex, onLabel, offLabel, leftActions, rightActions.toList(), baseFontSize, baseLineHeight)
                }

                is IGMScreen.ReassignPlayers -> {
                    // Slots with a negative port are left out. If two slots share a port,
                    // associate keeps the later one.
                    val claims = playerSlots.filter { it.port >= 0 }.associate { it.port to it.displayName }
                    // There are always four rows, for ports 0 to 3. A port with no holder shows a
                    // dash, and a claimed port above 3 gets no row.
                    val items = (0 until 4).map { port ->
                        val holder = claims[port] ?: "\u2014"
                        // The row picked as the swap source gets an arrow prefix, so the second
                        // choice can be made against it.
                        val prefix = if (port == screen.swapWithIndex) "\u2192 " else ""
                        IGMSettingsItem("Player ${port + 1}", "$prefix$holder")
                    }
                    IGMSettingsScreen(
                        title = stringResource(R.string.igm_reassign_players),
                        items = items,
                        selectedIndex = screen.selectedIndex,
                        leftActions = listOf(buttonStyle.back to stringResource(R.string.label_back)),
                        rightActions = listOf(buttonStyle.confirm to when {
                            screen.swapWithIndex < 0 -> stringResource(R.string.label_select)
                            screen.swapWithIndex == screen.selectedIndex -> stringResource(R.string.label_cancel)
                            else -> stringResource(R.string.label_swap)
                        }),
                        fontSize = baseFontSize,
                        lineHeight = baseLineHeight,
                    )
                }

                // With no screen, nothing is drawn here. The status bar below is still composed,
                // but it is transparent.
                null -> {}
            }

            // The key-capture prompt is composed after the when block, so it covers the Shortcuts
            // list while listening is true.
            if (screen is IGMScreen.Shortcuts && screen.listening) {
                val colors = LocalTeltatroColors.current
                Box(
                    modifier = Modifier.fillMaxSize().background(Color.Black.copy(alpha = 0.92f)),
                    contentAlignment = Alignment.Center,
                ) {
                    Column(Modifier.widthIn(max = 480.dp).fillMaxWidth(), horizontalAlignment = Alignment.CenterHorizontally) {
                        // The prompt's heading is the label of the selected shortcut row, or an
                        // empty string if the index is out of range.
                        val actionLabel = settingsItems.getOrNull(screen.selectedIndex)?.label ?: ""
                        Text(
                            actionLabel,
                            style = MaterialTheme.typography.bodyLarge.copy(color = colors.text, fontSize = 24.sp),
                        )
                        Spacer(Modifier.height(Spacing.sm))
                        // With no keys held, the hold prompt is shown. Otherwise each held key
                        // code is named through config.keyCodeName and the names are joined with "
                        // + ".
                        val keyText = if (screen.heldKeys.isEmpty()) {
                            stringResource(R.string.shortcut_hold_prompt)
                        } else {
                            screen.heldKeys.joinToString(" + ") { config.keyCodeName(it) }
                        }
                        Text(
                            keyText,
                            style = MaterialTheme.typography.bodyMedium.copy(
                                color = colors.text.copy(alpha = 0.6f),
                                fontSize = 16.sp,
                            ),
                        )
                        Spacer(Modifier.height(Spacing.lg))
                        // The progress bar appears only while at least one key is held.
                        if (screen.heldKeys.isNotEmpty()) {
                            // Hold progress over a 1500 ms countdown
                            val progress = (screen.countdownMs / 1500f).coerceIn(0f, 1f)
                            // The dim track is capped at 280dp. The inner highlight bar fills
                            // progress times the track's width. For example, a countdownMs of 750
                            // gives 0.5, which fills half the track, and values outside 0 to 1500
                            // are clamped to empty or full.
                            Box(
                                Modifier
                                    .widthIn(max = 280.dp).fillMaxWidth().height(8.dp)
                                    .clip(RoundedCornerShape(Radius.sm))
                                    .background(colors.text.copy(alpha = 0.2f)),
                            ) {
                                Box(
                                    Modifier
                                        .fillMaxWidth(progress).height(8.dp)
                                        .clip(RoundedCornerShape(Radius.sm))
                                        .background(colors.highlight),
                                )
                            }
                        }
                    }
                }
            }

            if (hasStatusIndicators) {
                // Alpha 0 hides the bar when screen is null, but it stays laid out.
                // onGloballyPositioned therefore still records its left edge in window pixels into
                // statusBarLeftEdge for the children reading that local.
                Box(
                    modifier = Modifier.align(Alignment.TopEnd).padding(20.dp)
                        .alpha(if (screen != null) 1f else 0f)
                        .onGloballyPositioned { coords ->
                            statusBarLeftEdge.intValue = coords.positionInWindow().x.toInt()
                        },
                ) {
                    // The show flags in config are passed as the connection and active states. The
                    // battery icon is shown only in ICON mode, and the clock uses the 24-hour
                    // format only in TWENTY_FOUR_HOUR mode.
                    StatusBar(
                        wifiConnected = config.showWifi,
                        bluetoothConnected = config.showBluetooth,
                        vpnActive = config.showVpn,
                        clockActive = config.showClock,
                        batteryActive = config.batteryDisplay != BatteryDisplayMode.HIDE,
                        showBatteryIcon = config.batteryDisplay == BatteryDisplayMode.ICON,
                        use24HourClock = config.timeFormat == TimeFormatMode.TWENTY_FOUR_HOUR,
                    )
                }
            }
        }
    }
}

/**
 * Draws one Info row: a label dimmed to 60% alpha at 14sp, above a white value at 18sp, aligned to
 * the start. The caller's modifier supplies the shared start padding.
 */
@Composable
private fun InfoRow(label: String, value: String, modifier: Modifier = Modifier) {
    val colors = LocalTeltatroColors.current
    Column(modifier = modifier, horizontalAlignment = Alignment.Start) {
        Text(
            label,
            style = MaterialTheme.typography.bodyMedium.copy(color = colors.text.copy(alpha = 0.6f), fontSize = 14.sp),
        )
        Text(
            value,
            style = MaterialTheme.typography.bodyMedium.copy(color = Color.White, fontSize = 18.sp),
        )
    }
}
