/*
 * Downloads one emulator core on the app-wide IO scope and reports the start, the failure or the
 * success on the shared OSD. The download URL and the target folder both come from
 * InstalledCoreService for the given core id. The caller's callback runs only after a download
 * that threw no IOException. The returned Job lets the caller cancel the download or wait for it.
 */
package dev.teltatro.scorza.input

import android.content.Context
import dagger.hilt.android.qualifiers.ApplicationContext
import dagger.hilt.android.scopes.ActivityScoped
import dev.teltatro.scorza.R
import dev.teltatro.scorza.di.IoScope
import dev.teltatro.scorza.launcher.CoreDownloadService
import dev.teltatro.scorza.launcher.InstalledCoreService
import dev.teltatro.ui.components.OsdController
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import java.io.IOException
import javax.inject.Inject

/** Downloads a core in the background, telling the user on the OSD how it went. */
@ActivityScoped
class CoreInstaller @Inject constructor(
    @IoScope private val ioScope: CoroutineScope,
    @ApplicationContext private val context: Context,
    private val coreDownloadService: CoreDownloadService,
    private val installedCoreService: InstalledCoreService,
    private val osdController: OsdController,
) {
    /** [onInstalled] runs, on the download's thread, once the core is in place. */
    fun install(coreId: String, displayName: String, onInstalled: () -> Unit): Job = ioScope.launch {
        // This message is shown before any network work begins, so the user sees the download
        // start even if it fails at once.
        osdController.show(context.getString(R.string.osd_downloading_core, displayName))
        try {
            // Only IOException is caught here. Any other exception ends the coroutine without a
            // failure message, and onInstalled is not called.
            coreDownloadService.download(installedCoreService.downloadUrl(coreId), installedCoreService.coreDir)
        } catch (e: IOException) {
            // A null exception message falls back to a localized generic reason, so the failure
            // line always gives one.
            val reason = e.message ?: context.getString(R.string.osd_core_download_unknown_error)
            osdController.show(context.getString(R.string.osd_core_download_failed, displayName, reason))
            // Returning here skips both the success message and onInstalled.
            return@launch
        }
        osdController.show(context.getString(R.string.osd_core_downloaded, displayName))
        onInstalled()
    }
}
