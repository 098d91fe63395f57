package dev.teltatro.scorza.launcher

import android.content.ComponentName
import android.content.Context
import android.net.Uri
import dagger.hilt.android.qualifiers.ApplicationContext
import dev.teltatro.scorza.config.PlatformConfig
import java.io.File
import javax.inject.Inject
import javax.inject.Singleton

/** Starts a game in a standalone emulator app, through the intent its platform entry describes. */
@Singleton
class EmuLauncher @Inject constructor(
    @ApplicationContext private val context: Context,
) {
    fun launch(emulator: PlatformConfig.EmulatorDef, rom: File): LaunchResult =
        context.startResolved(resolve(emulator, rom), emulator.name, LaunchResult.MissingApp(emulator.name))

    companion object {
        /** "{path}" in an extra's value stands for the game file's absolute path. */
        fun resolve(emulator: PlatformConfig.EmulatorDef, rom: File) = ResolvedIntent(
            component = emulator.activity?.let { ComponentName(emulator.packageName, it) },
            action = emulator.action,
            packageName = emulator.packageName,
            dataUri = if (emulator.data) Uri.fromFile(rom) else null,
            mimeType = null,
            flagsHex = ResolvedIntent.NEW_TASK,
            extras = emulator.extras.map { (key, value) ->
                ResolvedExtra.StringExtra(key, value.replace("{path}", rom.absolutePath))
            },
        )
    }
}

/** The intent that starts [rom] in this emulator app, by whichever launcher starts it. */
fun PlatformConfig.EmulatorDef.intentFor(rom: File): ResolvedIntent =
    if (launcher == DelfinoLauncher.KIND) DelfinoLauncher.resolve(packageName, rom) else EmuLauncher.resolve(this, rom)
