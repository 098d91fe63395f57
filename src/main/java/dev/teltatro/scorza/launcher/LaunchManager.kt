package dev.teltatro.scorza.launcher

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import dev.teltatro.scorza.R
import dev.teltatro.scorza.config.EmulatorChoice
import dev.teltatro.scorza.config.EmulatorSource
import dev.teltatro.scorza.config.PlatformConfig
import dev.teltatro.scorza.db.GameOverrideStore
import dev.teltatro.scorza.input.runtime.ActiveMappingHolder
import dev.teltatro.scorza.model.App
import dev.teltatro.scorza.model.ListItem
import dev.teltatro.scorza.model.Rom
import dev.teltatro.scorza.model.recentKey
import dev.teltatro.scorza.settings.SettingsRepository
import dev.teltatro.scorza.util.AtomicRename
import java.io.File

/**
 * Starts games and apps. A game runs in the emulator picked for it, else in its platform's: a
 * core in the built-in runner, a core in RetroArch, or a standalone emulator app. What is not
 * installed is reported as missing and nothing is started.
 */
class LaunchManager(
    private val context: Context,
    private val settings: SettingsRepository,
    private val platformConfig: PlatformConfig,
    private val retroArchLauncher: RetroArchLauncher,
    private val emuLauncher: EmuLauncher,
    private val apkLauncher: ApkLauncher,
    private val delfinoLauncher: DelfinoLauncher,
    private val launchState: LaunchState,
    activeMappingHolder: ActiveMappingHolder,
    atomicRename: AtomicRename,
    private val installedCoreService: InstalledCoreService,
    private val gameOverrides: GameOverrideStore,
) {
    /** The emulator a game runs in: its own pick, else its platform's. */
    fun emulatorFor(rom: Rom): EmulatorChoice? =
        gameOverrides.get(rom.id) ?: platformConfig.platformChoice(rom.platformTag)

    /**
     * The emulator [rom] starts in. With nothing picked, the platform's first installed core runs
     * it in the built-in runner; else its first core (reported missing when absent), else its
     * first emulator app.
     */
    private fun startsIn(rom: Rom): EmulatorChoice? {
        val def = platformConfig.definition(rom.platformTag)
        return emulatorFor(rom)
            ?: def?.cores?.let { cores -> cores.firstOrNull(installedCoreService::isInstalled) ?: cores.firstOrNull() }
                ?.let { EmulatorChoice(kind = EmulatorSource.BUILTIN, id = it) }
            ?: def?.emulators?.firstOrNull()?.let { EmulatorChoice(kind = EmulatorSource.STANDALONE, id = it.id) }
    }

    /** True when [rom] starts in the built-in runner, the only one started from a save-state slot. */
    fun resumable(rom: Rom): Boolean = startsIn(rom)?.kind == EmulatorSource.BUILTIN

    /** Starts [rom]; the built-in runner starts it from save-state slot [resumeSlot] when one is given. */
    fun launch(rom: Rom, resumeSlot: Int = -1): LaunchResult {
        if (!rom.path.isFile) {
            return LaunchResult.Error(context.getString(R.string.launch_error_resolve_file, rom.path.name))
        }
        val def = platformConfig.definition(rom.platformTag)
        val choice = startsIn(rom) ?: return LaunchResult.Error(context.getString(R.string.launch_error_generic, rom.displayName))
        val coreName = platformConfig.coreInfo.displayName(choice.id)
        val result = when (choice.kind) {
            EmulatorSource.BUILTIN -> launchBuiltIn(rom, choice.id, coreName, resumeSlot)
            EmulatorSource.RETROARCH -> retroArchLauncher.launch(choice.id, coreName, rom.path, choice.packageName)
            EmulatorSource.STANDALONE -> {
                val emulator = def?.emulators?.firstOrNull { it.id == choice.id }
                when {
                    emulator == null -> LaunchResult.MissingApp(choice.id)
                    emulator.launcher == DelfinoLauncher.KIND -> delfinoLauncher.launch(emulator, rom.path)
                    else -> emuLauncher.launch(emulator, rom.path)
                }
            }
        }
        if (result == LaunchResult.Success) started(ListItem.RomItem(rom))
        return result
    }

    fun launch(app: App): LaunchResult =
        apkLauncher.launch(app.packageName, app.displayName).also {
            if (it == LaunchResult.Success) started(ListItem.AppItem(app))
        }

    private fun launchBuiltIn(rom: Rom, coreId: String, coreName: String, resumeSlot: Int): LaunchResult {
        val core = installedCoreService.coreFile(coreId)
        if (!core.isFile) return LaunchResult.MissingCore(coreName, null)
        val args = LaunchArgs(
            romPath = rom.path.absolutePath,
            originalRomPath = null,
            platformTag = rom.platformTag,
            romId = rom.id,
            corePath = core.absolutePath,
            raUsername = settings.raUsername,
            raToken = settings.raToken,
            raPassword = settings.raPassword,
            raGameId = null,
            resumeSlot = resumeSlot,
        )
        val intent = args.putInto(Intent().setClassName(context, LIBRETRO_ACTIVITY))
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        return try {
            context.startActivity(intent)
            LaunchResult.Success
        } catch (_: ActivityNotFoundException) {
            LaunchResult.Error(context.getString(R.string.launch_error_generic, rom.displayName))
        }
    }

    private fun started(item: ListItem) {
        launchState.launched = LaunchState.Launched(recentKey(item)!!, System.currentTimeMillis())
    }

    companion object {
        /** The built-in runner, by the class name the manifest declares. */
        const val LIBRETRO_ACTIVITY = "dev.teltatro.scorza.libretro.LibretroActivity"

        /**
         * Copies the cores shipped in the APK's assets (cores/) into the cores folder, where
         * missing or older than the APK, and returns their ids.
         */
        fun extractBundledCores(context: Context): Collection<String> {
            val names = context.assets.list("cores").orEmpty().filter { it.endsWith(InstalledCoreService.CORE_SUFFIX) }
            val dir = InstalledCoreService.coreDir(context)
            val apkTime = File(context.applicationInfo.sourceDir).lastModified()
            for (name in names) {
                val dest = File(dir, name)
                if (dest.isFile && dest.lastModified() >= apkTime) continue
                dir.mkdirs()
                val part = File(dir, "$name.part")
                context.assets.open("cores/$name").use { input -> part.outputStream().use { input.copyTo(it) } }
                part.renameTo(dest)
            }
            return names.map { it.removeSuffix(InstalledCoreService.CORE_SUFFIX) }
        }
    }
}
