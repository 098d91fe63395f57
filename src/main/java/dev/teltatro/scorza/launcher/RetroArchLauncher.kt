package dev.teltatro.scorza.launcher

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Environment
import dev.teltatro.scorza.settings.SettingsRepository
import java.io.File

/**
 * Starts a game in RetroArch with one of its cores. RetroArch comes in several builds (64-bit,
 * universal, 32-bit) that differ in package only; the one picked with the emulator is tried first.
 * Whether the core itself is installed inside RetroArch can't be seen from here: RetroArch says so.
 */
class RetroArchLauncher(
    private val context: Context,
    settings: SettingsRepository,
) {
    fun launch(coreId: String, coreName: String, rom: File, packageName: String?): LaunchResult {
        val missing = LaunchResult.MissingCore(coreName, LABEL)
        val pkg = installedPackage(context.packageManager, packageName) ?: return missing
        return context.startResolved(resolve(pkg, coreId, rom), LABEL, missing)
    }

    companion object {
        const val LABEL = "RetroArch"
        val PACKAGES = listOf("com.retroarch.aarch64", "com.retroarch", "com.retroarch.ra32")
        const val ACTIVITY = "com.retroarch.browser.retroactivity.RetroActivityFuture"

        /** The RetroArch build installed here, [preferred] first; null when there is none. */
        fun installedPackage(pm: PackageManager, preferred: String?): String? =
            (listOfNotNull(preferred) + PACKAGES).firstOrNull {
                pm.resolveActivity(Intent().setClassName(it, ACTIVITY), 0) != null
            }

        fun resolve(pkg: String, coreId: String, rom: File): ResolvedIntent {
            val files = File(Environment.getExternalStorageDirectory(), "Android/data/$pkg/files")
            return ResolvedIntent(
                component = ComponentName(pkg, ACTIVITY),
                action = Intent.ACTION_MAIN,
                packageName = pkg,
                dataUri = null,
                mimeType = null,
                flagsHex = ResolvedIntent.NEW_TASK,
                extras = listOf(
                    ResolvedExtra.StringExtra("ROM", rom.absolutePath),
                    ResolvedExtra.StringExtra("LIBRETRO", "/data/data/$pkg/cores/$coreId${InstalledCoreService.CORE_SUFFIX}"),
                    ResolvedExtra.StringExtra("CONFIGFILE", File(files, "retroarch.cfg").path),
                ),
            )
        }
    }
}
