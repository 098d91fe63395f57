package dev.teltatro.scorza.launcher

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import dev.teltatro.scorza.config.PlatformConfig
import java.io.File

/**
 * Starts a game in a Dolphin-family GameCube and Wii emulator. Its builds differ in package
 * name only; each takes the game on its main activity as the AutoStartFile extra.
 */
class DelfinoLauncher(private val context: Context) {
    fun launch(emulator: PlatformConfig.EmulatorDef, rom: File): LaunchResult =
        context.startResolved(resolve(emulator.packageName, rom), emulator.name, LaunchResult.MissingApp(emulator.name))

    companion object {
        /** The value of an emulator entry's "launcher" that picks this launcher. */
        const val KIND = "delfino"
        const val MAIN_ACTIVITY = "org.dolphinemu.dolphinemu.ui.main.MainActivity"

        fun resolve(packageName: String, rom: File) = ResolvedIntent(
            component = ComponentName(packageName, MAIN_ACTIVITY),
            action = Intent.ACTION_MAIN,
            packageName = packageName,
            dataUri = null,
            mimeType = null,
            flagsHex = ResolvedIntent.NEW_TASK,
            extras = listOf(ResolvedExtra.StringExtra("AutoStartFile", rom.absolutePath)),
        )
    }
}
