/*
 * Turns the broadcast PackageInstaller sends for a committed session into an InstallStatus and
 * hands it to ApkInstaller.report under the install id carried in the intent. A pending user
 * action also opens the system's confirmation screen, and a missing id ends the call with nothing
 * reported.
 */
package dev.teltatro.scorza.server

import android.content.Context
import android.content.Intent
import android.content.pm.PackageInstaller
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject

/**
 * Gets the results of the install sessions [ApkInstaller] commits. When Android asks the user to
 * confirm, its confirmation screen is opened on the device.
 */
@AndroidEntryPoint
class ApkInstallReceiver : Hilt_ApkInstallReceiver() {
    @Inject lateinit var installer: ApkInstaller

    override fun onReceive(context: Context, intent: Intent) {
        // The superclass call performs the injection, so installer must not be read before it.
        super.onReceive(context, intent)
        val installId = intent.getStringExtra(ApkInstaller.EXTRA_INSTALL_ID) ?: return
        val status = when (intent.getIntExtra(PackageInstaller.EXTRA_STATUS, PackageInstaller.STATUS_FAILURE)) {
            PackageInstaller.STATUS_PENDING_USER_ACTION -> {
                @Suppress("DEPRECATION")
                val confirm = intent.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)
                // A receiver's context has no task of its own, hence the new-task flag; a missing
                // confirm intent still reports pending.
                confirm?.let { context.startActivity(it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)) }
                InstallStatus(InstallStatus.PENDING_USER)
            }
            PackageInstaller.STATUS_SUCCESS -> InstallStatus(InstallStatus.SUCCESS)
            else -> InstallStatus(InstallStatus.FAILURE, intent.getStringExtra(PackageInstaller.EXTRA_STATUS_MESSAGE))
        }
        installer.report(installId, status)
    }
}
