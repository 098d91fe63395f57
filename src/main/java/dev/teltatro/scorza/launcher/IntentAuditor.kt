package dev.teltatro.scorza.launcher

import android.content.Context
import dagger.hilt.android.qualifiers.ApplicationContext
import dev.teltatro.scorza.config.PlatformConfig
import dev.teltatro.scorza.config.TeltatroPaths
import dev.teltatro.scorza.settings.SettingsRepository
import java.io.File
import javax.inject.Inject
import javax.inject.Singleton

/**
 * Checks, for every platform, that each outside emulator's intent (RetroArch with the platform's
 * first core, and each standalone emulator) resolves to an installed app. The rows are also
 * written to logs/intent_audit.txt under the storage root, each with its `am start` command.
 */
@Singleton
class IntentAuditor @Inject constructor(
    @ApplicationContext private val context: Context,
    private val platformConfig: PlatformConfig,
    private val settings: SettingsRepository,
) {
    data class Row(val platformTag: String, val emulator: String, val intent: ResolvedIntent, val resolves: Boolean)

    fun audit(): List<Row> {
        val pm = context.packageManager
        val paths = TeltatroPaths(settings.sdCardRoot)
        val rows = platformConfig.platforms.flatMap { def ->
            val sample = File(paths.romsDir, "${def.tag}/game.${def.extensions.firstOrNull() ?: "bin"}")
            val retroArch = def.cores.firstOrNull()?.let { core ->
                val pkg = RetroArchLauncher.installedPackage(pm, null) ?: RetroArchLauncher.PACKAGES.first()
                RetroArchLauncher.LABEL to RetroArchLauncher.resolve(pkg, core, sample)
            }
            val standalone = def.emulators.map { emulator ->
                emulator.name to emulator.intentFor(sample)
            }
            (listOfNotNull(retroArch) + standalone).map { (name, intent) ->
                Row(def.tag, name, intent, pm.resolveActivity(intent.toIntent(), 0) != null)
            }
        }
        val report = File(paths.logsDir, "intent_audit.txt")
        report.parentFile?.mkdirs()
        report.writeText(rows.joinToString("") { row ->
            val status = if (row.resolves) "OK" else "MISSING"
            "${row.platformTag}\t${row.emulator}\t$status\t${ShellCommandFormatter.format(row.intent).joinToString(" ")}\n"
        })
        return rows
    }
}
