/*
 * Draws the emulator settings screens, each as a PlainListScreen fed from a LauncherScreen state:
 * the platform table, the emulator picker, the BIOS check, per-game overrides and installed cores.
 * Each screen passes its state's rows, selected index and scroll target straight through and
 * supplies only a row renderer. Selection and scrolling therefore live in the LauncherScreen
 * objects, not here, and onListState, when given, receives the list's LazyListState.
 */
package dev.teltatro.scorza.ui.screens

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import dev.teltatro.scorza.R
import dev.teltatro.scorza.navigation.LauncherScreen
import dev.teltatro.ui.ButtonStyle
import dev.teltatro.ui.components.PillRowKeyValue
import dev.teltatro.ui.components.PillRowText
import dev.teltatro.ui.components.SectionHeader

/** Every platform with the emulator that runs it; a platform whose emulator is not ready is marked. */
@Composable
fun EmulatorMappingScreen(
    screen: LauncherScreen.EmulatorMapping,
    sizes: RowSizes,
    style: ButtonStyle,
    onListState: ((LazyListState) -> Unit)? = null,
) {
    // Only this screen and the picker offer a Select action. The BIOS, overrides and cores screens
    // show Back alone and have an empty-state text instead.
    PlainListScreen(
        stringResource(R.string.setting_emulator_mapping), screen.mappings, screen.selectedIndex, sizes, style,
        listOf(style.confirm to stringResource(R.string.label_select)), scrollTarget = screen.scrollTarget, onListState = onListState,
    ) { entry, selected ->
        val value = listOf(entry.coreDisplayName, entry.runnerLabel).filter { it.isNotEmpty() }.distinct().joinToString(" · ")
        // The value joins the core name and runner label, dropping empty parts and a repeat: core
        // "X" with runner "X" gives "X", and with runner "Y" it gives "X · Y". Only NOT_INSTALLED
        // appends the not-installed note, but every status other than READY draws the row as a
        // warning.
        PillRowKeyValue(
            entry.platformName,
            if (entry.status == EmulatorMappingStatus.NOT_INSTALLED) "$value (${stringResource(R.string.value_not_installed)})" else value,
            selected, sizes.text, sizes.line, sizes.padding,
            warning = entry.status != EmulatorMappingStatus.READY,
        )
    }
}

/**
 * The emulator picker of a platform or of one game: headers and dividers are drawn but never
 * selected, so the screen's selection counts the selectable rows only.
 */
@Composable
fun PlatformMappingScreen(
    screen: LauncherScreen.PlatformMapping,
    sizes: RowSizes,
    style: ButtonStyle,
    onListState: ((LazyListState) -> Unit)? = null,
) {
    // This maps selection positions to row indices. For rows [header, option, option, divider,
    // option], selectable is [1, 2, 4], so a selectedIndex of 2 highlights row 4.
    val selectable = screen.items.indices.filter { screen.items[it].isSelectable }
    // A romId means the picker is for one game, which takes the generic game title; otherwise the
    // title names the platform.
    val title = if (screen.romId != null) stringResource(R.string.title_game_mapping)
    else stringResource(R.string.title_platform_mapping, screen.platformName)
    // getOrElse turns an out-of-range selection into -1 instead of throwing.
    PlainListScreen(
        title, screen.items, selectable.getOrElse(screen.selectedIndex) { -1 }, sizes, style,
        listOf(style.confirm to stringResource(R.string.label_select)), scrollTarget = screen.scrollTarget, onListState = onListState,
    ) { item, selected ->
        when (item) {
            is MappingItem.SectionHeader -> SectionHeader(item.label, sizes.text, sizes.line, sizes.padding)
            is MappingItem.Divider -> SectionHeader("", sizes.text, sizes.line, sizes.padding)
            is MappingItem.PlatformDefault -> PillRowText(item.label, selected, sizes.text, sizes.line, sizes.padding, isChecked = item.isCurrent)
            is MappingItem.EmulatorOption -> PillRowKeyValue(
                item.option.displayName,
                when {
                    // The order matters here. A downloadable option shows Download even if it is
                    // also unavailable, and the runner label shows only for available options that
                    // are not downloadable.
                    item.downloadable -> stringResource(R.string.label_download)
                    !item.option.available -> stringResource(R.string.value_not_installed)
                    else -> item.option.runnerLabel
                },
                selected, sizes.text, sizes.line, sizes.padding,
                checked = item.isCurrent,
            )
            is MappingItem.Action -> PillRowKeyValue(item.label, item.status, selected, sizes.text, sizes.line, sizes.padding, warning = item.statusIsWarning)
        }
    }
}

/** The BIOS files the platform's emulator asks for, each found or missing; a missing required one is marked. */
@Composable
fun BiosStatusScreen(
    screen: LauncherScreen.BiosStatus,
    sizes: RowSizes,
    style: ButtonStyle,
    onListState: ((LazyListState) -> Unit)? = null,
) {
    // Each row shows the file's expected path. The warning is set only for a missing file that is
    // not optional, while optional files get the badge whether present or not.
    PlainListScreen(
        stringResource(R.string.title_platform_bios, screen.platformName), screen.rows, screen.selectedIndex, sizes, style,
        empty = stringResource(R.string.value_no_firmware), scrollTarget = screen.scrollTarget, onListState = onListState,
    ) { status, selected ->
        PillRowKeyValue(
            status.entry.path,
            stringResource(if (status.present) R.string.bios_present else R.string.bios_missing),
            selected, sizes.text, sizes.line, sizes.padding,
            warning = !status.present && !status.entry.optional,
            badge = if (status.entry.optional) stringResource(R.string.bios_optional) else null,
        )
    }
}

/** The games of a platform that run on an emulator of their own, with that emulator. */
@Composable
fun PlatformOverridesScreen(
    screen: LauncherScreen.PlatformOverrides,
    sizes: RowSizes,
    style: ButtonStyle,
    onListState: ((LazyListState) -> Unit)? = null,
) {
    // Unlike the other screens, this one takes its title already built from the screen state.
    PlainListScreen(
        screen.title, screen.rows, screen.selectedIndex, sizes, style,
        empty = stringResource(R.string.value_no_overrides), scrollTarget = screen.scrollTarget, onListState = onListState,
    ) { row, selected ->
        PillRowKeyValue(row.gameName, row.label, selected, sizes.text, sizes.line, sizes.padding)
    }
}

/** The built-in runner's installed cores by id. */
@Composable
fun InstalledCoresScreen(
    screen: LauncherScreen.InstalledCores,
    sizes: RowSizes,
    style: ButtonStyle,
    onListState: ((LazyListState) -> Unit)? = null,
) {
    // Cores are plain strings drawn as text rows, and an empty list shows the installed_cores_none
    // text instead.
    PlainListScreen(
        stringResource(R.string.title_installed_cores), screen.cores, screen.selectedIndex, sizes, style,
        empty = stringResource(R.string.installed_cores_none), scrollTarget = screen.scrollTarget, onListState = onListState,
    ) { core, selected ->
        PillRowText(core, selected, sizes.text, sizes.line, sizes.padding)
    }
}
