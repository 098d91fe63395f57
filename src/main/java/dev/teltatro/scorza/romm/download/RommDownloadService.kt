/*
 * Runs a foreground service whose notification follows the downloader's items and the art
 * fetcher's running flag. Each start goes foreground at once with a "starting" line. Only the
 * first start launches one watcher on the main scope, which combines both flows. Each combined
 * value either updates the notification or, when text gives null, stops the service. onDestroy
 * cancels the scope, and that ends the watcher.
 */
package dev.teltatro.scorza.romm.download

import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Intent
import android.content.pm.ServiceInfo
import android.os.Build
import android.os.IBinder
import androidx.core.app.NotificationCompat
import androidx.core.app.ServiceCompat
import dagger.hilt.android.AndroidEntryPoint
import dev.teltatro.scorza.R
import dev.teltatro.scorza.romm.art.RommArtFetcher
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.launch
import javax.inject.Inject

/**
 * Keeps the app running in the foreground while RomM downloads or an art fetch are under way,
 * showing their progress in a notification, and stops itself when they are done.
 */
@AndroidEntryPoint
class RommDownloadService : Hilt_RommDownloadService() {
    @Inject lateinit var downloader: RommDownloader
    @Inject lateinit var artFetcher: RommArtFetcher

    private val scope = MainScope()
    private var watch: Job? = null

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        val manager = getSystemService(NotificationManager::class.java)!!
        // Creating a channel with an id that already exists adds no second channel, so repeating
        // this on every start is harmless.
        manager.createNotificationChannel(
            NotificationChannel(CHANNEL, getString(R.string.romm_download_notification_title), NotificationManager.IMPORTANCE_LOW),
        )
        // The foreground type argument exists only from Android Q onward, and 0 is passed on older
        // versions.
        val type = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) ServiceInfo.FOREGROUND_SERVICE_TYPE_DATA_SYNC else 0
        ServiceCompat.startForeground(this, ID, notification(getString(R.string.romm_download_notification_starting)), type)
        // Later starts reuse the running watcher instead of adding another.
        if (watch == null) {
            watch = scope.launch {
                combine(downloader.items, artFetcher.running) { items, fetching -> text(items, fetching) }.collect { text ->
                    if (text == null) stopSelf() else manager.notify(ID, notification(text))
                }
            }
        }
        // After the process is killed, the system does not restart the service.
        return START_NOT_STICKY
    }

    override fun onDestroy() {
        scope.cancel()
        super.onDestroy()
    }

    /** The notification's line for what runs now; null when nothing does. */
    private fun text(items: List<RommDownloader.Item>, fetching: Boolean): String? {
        // Only queued or downloading items count. Finished and failed ones drop out.
        val active = items.filter { it.status == RommDownloader.Status.QUEUED || it.status == RommDownloader.Status.DOWNLOADING }
        val current = active.firstOrNull { it.status == RommDownloader.Status.DOWNLOADING }
        return when {
            // The percentage multiplies before dividing: done 3,000,000 of total 12,000,000 gives
            // 300,000,000 / 12,000,000 = 25. total > 0 skips unknown sizes (-1) and avoids
            // dividing by zero.
            current != null && current.total > 0 ->
                getString(R.string.romm_download_notification_progress, current.name, (current.done * 100 / current.total).toInt()) +
                    if (active.size > 1) " · " + getString(R.string.romm_download_notification_count, active.size) else ""
            // With no known size, the line gives only the count of active items.
            active.isNotEmpty() -> getString(R.string.romm_download_notification_active, active.size)
            // Downloads take precedence, and the art fetch shows only when nothing is downloading.
            fetching -> getString(R.string.romm_art_notification_active)
            else -> null
        }
    }

    /**
     * setOnlyAlertOnce keeps frequent progress updates silent, and setOngoing stops the user from
     * swiping the notification away.
     */
    private fun notification(text: String) = NotificationCompat.Builder(this, CHANNEL)
        .setSmallIcon(R.drawable.ic_launcher_foreground)
        .setContentTitle(getString(R.string.romm_download_notification_title))
        .setContentText(text)
        .setOngoing(true)
        .setOnlyAlertOnce(true)
        .build()

    private companion object {
        const val CHANNEL = "romm_downloads"
        // startForeground and notify share this id, so each update replaces the foreground
        // notification.
        const val ID = 4107
    }
}
