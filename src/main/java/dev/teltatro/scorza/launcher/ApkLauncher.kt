/*
 * Starts an app through the package manager's launcher intent, else through a shell `am start` on
 * the package's main action. Either way, a failure comes back as MissingApp carrying the app's
 * name.
 */
package dev.teltatro.scorza.launcher

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import javax.inject.Singleton

/** Starts an installed app (a tool or a port) at its launcher entry. */
@Singleton
class ApkLauncher @Inject constructor(
    @ApplicationContext private val context: Context,
    private val shellLauncher: ShellLauncher,
) {
    fun launch(packageName: String, appName: String): LaunchResult {
        val pm = context.packageManager
        // The TV launcher entry is tried only when the app has no regular one.
        val intent = pm.getLaunchIntentForPackage(packageName) ?: pm.getLeanbackLaunchIntentForPackage(packageName)
        if (intent != null) {
            return try {
                // Started from the application context, so the new-task flag is needed.
                context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
                LaunchResult.Success
            } catch (_: ActivityNotFoundException) {
                LaunchResult.MissingApp(appName)
            }
        }
        // Package visibility can hide an installed app from this one; `am start` sees every app.
        val resolved = ResolvedIntent(
            component = null,
            action = Intent.ACTION_MAIN,
            packageName = packageName,
            dataUri = null,
            mimeType = null,
            flagsHex = ResolvedIntent.NEW_TASK,
            extras = emptyList(),
        )
        // Any shell result other than Success is reported as a missing app.
        return when (shellLauncher.launch(ShellCommandFormatter.format(resolved))) {
            LaunchResult.Success -> LaunchResult.Success
            else -> LaunchResult.MissingApp(appName)
        }
    }
}
