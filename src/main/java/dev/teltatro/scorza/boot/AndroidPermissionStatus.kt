/*
 * Answers the boot sequencer's storage check using the Android permission model in force on the
 * device.
 */
package dev.teltatro.scorza.boot

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.os.Environment
import androidx.core.content.ContextCompat
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject

/**
 * Storage access as Android grants it: all-files access from Android 11 on, the storage
 * permission before.
 */
class AndroidPermissionStatus @Inject constructor(
    @ApplicationContext private val context: Context,
) : PermissionStatus {
    /**
     * On API 30 and up, the all-files-access grant decides; earlier devices check the
     * write-storage runtime permission instead.
     */
    override fun isStorageGranted(): Boolean =
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) Environment.isExternalStorageManager()
        else ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
}
