package dev.teltatro.scorza.server

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.pm.PackageInstaller
import android.os.Build
import dagger.hilt.android.qualifiers.ApplicationContext
import java.io.File
import java.util.concurrent.ConcurrentHashMap
import javax.inject.Inject
import javax.inject.Singleton

/**
 * Installs APKs uploaded through Kitchen, and the app's updates, with Android's PackageInstaller.
 * Each install is known by its session id; [ApkInstallReceiver] reports how it went, and [status]
 * tells the browser and the About screen.
 */
@Singleton
class ApkInstaller @Inject constructor(
    @ApplicationContext private val context: Context,
) {
    /** Writes [apk] into a new install session and commits it; returns the install's id. */
    fun install(apk: File): String {
        val installer = context.packageManager.packageInstaller
        val sessionId = installer.createSession(PackageInstaller.SessionParams(PackageInstaller.SessionParams.MODE_FULL_INSTALL))
        val installId = sessionId.toString()
        // Until Android reports back, the install waits for the user to confirm it on the device.
        statuses[installId] = InstallStatus(InstallStatus.PENDING_USER)
        installer.openSession(sessionId).use { session ->
            session.openWrite(apk.name, 0, apk.length()).use { out ->
                apk.inputStream().use { it.copyTo(out) }
                session.fsync(out)
            }
            val result = Intent(context, ApkInstallReceiver::class.java).putExtra(EXTRA_INSTALL_ID, installId)
            // Mutable, so that the installer can add the status to the intent.
            val flags = PendingIntent.FLAG_UPDATE_CURRENT or if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) PendingIntent.FLAG_MUTABLE else 0
            session.commit(PendingIntent.getBroadcast(context, sessionId, result, flags).intentSender)
        }
        return installId
    }

    fun status(installId: String): InstallStatus? = statuses[installId]

    fun report(installId: String, status: InstallStatus) {
        statuses[installId] = status
    }

    companion object {
        const val EXTRA_INSTALL_ID = "dev.teltatro.scorza.server.INSTALL_ID"

        /** Shared by every installer, as the installs are the device's: the receiver reports to the one it is given. */
        private val statuses = ConcurrentHashMap<String, InstallStatus>()
    }
}
