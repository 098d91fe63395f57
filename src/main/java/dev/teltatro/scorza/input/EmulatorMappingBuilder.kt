package dev.teltatro.scorza.input

import android.content.Context
import dagger.hilt.android.qualifiers.ActivityContext
import dagger.hilt.android.scopes.ActivityScoped
import dev.teltatro.scorza.R
import dev.teltatro.scorza.config.EmulatorChoice
import dev.teltatro.scorza.config.EmulatorSource
import dev.teltatro.scorza.config.PlatformConfig
import dev.teltatro.scorza.config.TeltatroPaths
import dev.teltatro.scorza.db.GameOverrideStore
import dev.teltatro.scorza.launcher.InstalledCoreService
import dev.teltatro.scorza.launcher.RetroArchLauncher
import dev.teltatro.scorza.launcher.intentFor
import dev.teltatro.scorza.navigation.LauncherScreen
import dev.teltatro.scorza.settings.SettingsRepository
import dev.teltatro.scorza.ui.screens.EmulatorPickerOption
import dev.teltatro.scorza.ui.screens.FirmwareStatus
import dev.teltatro.scorza.ui.screens.GameOverrideRow
import dev.teltatro.scorza.ui.screens.MappingActionKind
import dev.teltatro.scorza.ui.screens.MappingItem
import java.io.File
import javax.inject.Inject

/**
 * Builds the emulator picker screens: for a platform (its emulators, then BIOS, per-game picks
 * and reset), or for one game (its platform's setting, then the same emulators).
 */
@ActivityScoped
class EmulatorMappingBuilder @Inject constructor(
    private val platformConfig: PlatformConfig,
    private val installedCoreService: InstalledCoreService,
    private val settings: SettingsRepository,
    private val gameOverrideStore: GameOverrideStore,
    @ActivityContext private val context: Context,
) {
    fun buildPlatformMapping(
        tag: String,
        platformName: String,
        hasIndexDrift: Boolean,
        hideNoIndexPlatforms: Boolean,
        romId: Long? = null,
    ): LauncherScreen = LauncherScreen.PlatformMapping(tag, platformName, romId, items(tag, romId))

    /** The same screen with what is installed and picked read again; the selection stays. */
    fun rebuild(screen: LauncherScreen.PlatformMapping): LauncherScreen =
        screen.copy(items = items(screen.tag, screen.romId))

    fun buildBiosStatus(tag: String, platform: String): LauncherScreen =
        LauncherScreen.BiosStatus(tag, platform, firmware(tag))

    fun overrideRows(tag: String): List<GameOverrideRow> =
        gameOverrideStore.forPlatform(tag).map { (romId, name, choice) -> GameOverrideRow(romId, name, label(tag, choice)) }

    /**
     * What can run the platform's games: each of its cores in the built-in runner (not installed
     * ones can be downloaded), each core in RetroArch when RetroArch is installed, and each
     * emulator app, marked unavailable when not installed.
     */
    private fun options(tag: String): List<EmulatorPickerOption> {
        val def = platformConfig.definition(tag) ?: return emptyList()
        val pm = context.packageManager
        val sample = File(TeltatroPaths(settings.sdCardRoot).romsDir, tag)
        val builtIn = def.cores.map {
            EmulatorPickerOption(
                coreId = it, displayName = platformConfig.coreInfo.displayName(it), source = EmulatorSource.BUILTIN,
                runnerLabel = context.getString(R.string.app_name), available = installedCoreService.isInstalled(it),
            )
        }
        val retroArch = RetroArchLauncher.installedPackage(pm, null)?.let { pkg ->
            def.cores.map {
                EmulatorPickerOption(
                    coreId = it, displayName = platformConfig.coreInfo.displayName(it), source = EmulatorSource.RETROARCH,
                    runnerLabel = RetroArchLauncher.LABEL, appPackage = pkg,
                )
            }
        }.orEmpty()
        val apps = def.emulators.map {
            EmulatorPickerOption(
                coreId = it.id, displayName = it.name, source = EmulatorSource.STANDALONE, runnerLabel = it.name,
                appPackage = it.packageName,
                available = pm.resolveActivity(it.intentFor(sample).toIntent(), 0) != null,
            )
        }
        return builtIn + retroArch + apps
    }

    private fun items(tag: String, romId: Long?): List<MappingItem> = buildList {
        val current = if (romId != null) gameOverrideStore.get(romId) else platformConfig.platformChoice(tag)
        if (romId != null) {
            val label = context.getString(R.string.emulator_platform_setting_named, platformConfig.choiceLabel(tag))
            add(MappingItem.PlatformDefault(label, isCurrent = current == null))
        }
        val options = options(tag)
        if (options.isEmpty()) add(MappingItem.SectionHeader(context.getString(R.string.no_compatible_cores)))
        for (option in options) {
            val isCurrent = current?.kind == option.source && current.id == option.coreId
            add(MappingItem.EmulatorOption(option, isCurrent, downloadable = option.source == EmulatorSource.BUILTIN && !option.available))
        }
        if (romId == null) {
            add(MappingItem.Divider())
            val missing = firmware(tag).count { !it.present && !it.entry.optional }
            add(
                MappingItem.Action(
                    MappingActionKind.BIOS, context.getString(R.string.mapping_action_bios),
                    status = if (missing > 0) context.getString(R.string.mapping_required_missing, missing) else "",
                    statusIsWarning = missing > 0,
                )
            )
            val overrides = gameOverrideStore.forPlatform(tag).size
            val status = if (overrides > 0) {
                context.resources.getQuantityString(R.plurals.override_game_count, overrides, overrides)
            } else {
                context.getString(R.string.value_no_overrides)
            }
            add(MappingItem.Action(MappingActionKind.OVERRIDES, context.getString(R.string.mapping_action_overrides), status))
            add(MappingItem.Action(MappingActionKind.RESET, context.getString(R.string.mapping_action_reset)))
        }
    }

    /** The BIOS files of the platform's picked core (else its first core), found under Bios/. */
    private fun firmware(tag: String): List<FirmwareStatus> {
        val core = platformConfig.platformChoice(tag)?.takeIf { it.kind != EmulatorSource.STANDALONE }?.id
            ?: platformConfig.definition(tag)?.cores?.firstOrNull() ?: return emptyList()
        val bios = TeltatroPaths(settings.sdCardRoot).biosDir
        return platformConfig.coreInfo.firmware(core).map { FirmwareStatus(it, File(bios, it.path).isFile) }
    }

    private fun label(tag: String, choice: EmulatorChoice): String = when (choice.kind) {
        EmulatorSource.STANDALONE -> platformConfig.definition(tag)?.emulators?.firstOrNull { it.id == choice.id }?.name ?: choice.id
        else -> platformConfig.coreInfo.displayName(choice.id)
    }
}
