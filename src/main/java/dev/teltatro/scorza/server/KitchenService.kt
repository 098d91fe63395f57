/*
 * Starts a KitchenHttpServer when a start command arrives, posts a foreground notification with
 * its first address and PIN, and publishes the addresses and PIN through the companion's state
 * flow for the UI. A Stop action in that notification sends ACTION_STOP back to the same service,
 * which then stops itself; onDestroy stops the server and clears the published state. The server
 * field and the companion flow are the only state: a non-null server means the service is already
 * running. The injected repositories are not used here; each is passed on to the HTTP server.
 */
package dev.teltatro.scorza.server

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Intent
import android.content.pm.ServiceInfo
import android.os.Build
import android.os.IBinder
import androidx.core.app.NotificationCompat
import androidx.core.app.ServiceCompat
import dagger.hilt.android.AndroidEntryPoint
import dev.teltatro.scorza.R
import dev.teltatro.scorza.config.PlatformConfig
import dev.teltatro.scorza.db.AppsRepository
import dev.teltatro.scorza.db.RomsRepository
import dev.teltatro.scorza.db.ScanScheduler
import dev.teltatro.scorza.settings.SettingsRepository
import dev.teltatro.scorza.setup.SetupCoordinator
import dev.teltatro.scorza.util.AtomicRename
import dev.teltatro.scorza.util.RomDirectoryWalker
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import java.io.IOException
import java.net.Inet4Address
import java.net.NetworkInterface
import java.security.SecureRandom
import javax.inject.Inject

/**
 * Runs Kitchen, the web server through which a browser on the same network manages the library,
 * in the foreground while it is on. Each start picks a new PIN. The server listens on every
 * network interface; [running] gives one address per interface, for the overlay to switch between.
 */
@AndroidEntryPoint
class KitchenService : Hilt_KitchenService() {
    @Inject lateinit var romsRepository: RomsRepository
    @Inject lateinit var settings: SettingsRepository
    @Inject lateinit var scanScheduler: ScanScheduler
    @Inject lateinit var romDirectoryWalker: RomDirectoryWalker
    @Inject lateinit var platformConfig: PlatformConfig
    @Inject lateinit var setupCoordinator: SetupCoordinator
    @Inject lateinit var apkInstaller: ApkInstaller
    @Inject lateinit var appsRepository: AppsRepository
    @Inject lateinit var atomicRename: AtomicRename

    /** The addresses a browser can open and the PIN it must give. */
    data class Running(val urls: List<String>, val pin: String)

    /**
     * Null while no server is running; a failed start never sets it, so the next start command
     * tries again.
     */
    private var server: KitchenHttpServer? = null

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // Sent by the notification's Stop action; stopSelf leads to onDestroy, which stops the
        // server.
        if (intent?.action == ACTION_STOP) {
            stopSelf()
            return START_NOT_STICKY
        }
        val manager = getSystemService(NotificationManager::class.java)!!
        // The channel must exist before either notification is posted on it, including the error
        // one.
        manager.createNotificationChannel(NotificationChannel(CHANNEL, getString(R.string.kitchen_title), NotificationManager.IMPORTANCE_LOW))
        // A repeated start while running keeps the same server and PIN.
        if (server != null) return START_NOT_STICKY
        // nextInt(10_000) gives 0..9999, and the format pads to four digits: 42 becomes "0042".
        val pin = "%04d".format(SecureRandom().nextInt(10_000))
        val http = KitchenHttpServer(
            settings.kitchenPort, pin, this, romsRepository, settings, scanScheduler, romDirectoryWalker,
            platformConfig, setupCoordinator, apkInstaller, appsRepository, atomicRename,
        )
        // The data-sync foreground type exists only from Android 10; below it no type is given.
        val type = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) ServiceInfo.FOREGROUND_SERVICE_TYPE_DATA_SYNC else 0
        try {
            // An IOException here, such as when the port is taken, leaves server null.
            http.start()
        } catch (e: IOException) {
            // Started in the foreground as Android requires, then left behind as the error's notice.
            val error = notification(R.string.kitchen_notification_error_title, getString(R.string.kitchen_notification_error_text, e.message.orEmpty()))
            ServiceCompat.startForeground(this, ID, error.build(), type)
            // Detaching leaves the error notification on screen after the service has stopped.
            ServiceCompat.stopForeground(this, ServiceCompat.STOP_FOREGROUND_DETACH)
            stopSelf()
            return START_NOT_STICKY
        }
        server = http
        val urls = interfaceAddresses().map { "http://$it:${http.listeningPort}" }
        // The Stop intent comes back through onStartCommand with ACTION_STOP.
        val stop = PendingIntent.getService(this, 0, Intent(this, KitchenService::class.java).setAction(ACTION_STOP), PendingIntent.FLAG_IMMUTABLE)
        // Only the first address is shown, which is a non-loopback one whenever any such interface
        // is up; with no address the text has none.
        val shown = notification(R.string.kitchen_notification_running, getString(R.string.kitchen_notification_active, urls.firstOrNull().orEmpty(), pin))
            .setOngoing(true)
            .addAction(0, getString(R.string.kitchen_notification_stop), stop)
            .build()
        // Uses the same ID as the error notice, so a later successful start replaces an error
        // notice that was left behind.
        ServiceCompat.startForeground(this, ID, shown, type)
        // Published only once the server is listening and in the foreground, so the overlay never
        // shows a PIN for a server that failed to start.
        state.value = Running(urls, pin)
        return START_NOT_STICKY
    }

    override fun onDestroy() {
        // Clearing the state hides the Kitchen overlay that reads running.
        server?.stop()
        server = null
        state.value = null
        super.onDestroy()
    }

    /**
     * Returns the builder rather than a built notification, so the running notification can add
     * its Stop action and ongoing flag.
     */
    private fun notification(title: Int, text: String) = NotificationCompat.Builder(this, CHANNEL)
        .setSmallIcon(R.drawable.ic_launcher_foreground)
        .setContentTitle(getString(title))
        .setContentText(text)

    /** The IPv4 address of each interface that is up, the loopback one last. */
    private fun interfaceAddresses(): List<String> =
        NetworkInterface.getNetworkInterfaces().toList().filter { it.isUp }
            .flatMap { it.inetAddresses.toList() }
            .filterIsInstance<Inet4Address>()
            .sortedBy { it.isLoopbackAddress }
            .mapNotNull { it.hostAddress }

    companion object {
        const val ACTION_STOP = "dev.teltatro.scorza.server.KitchenService.STOP"
        private const val CHANNEL = "kitchen"
        private const val ID = 1091

        /**
         * Kept in the companion because onBind returns null: the UI reads this flow instead of
         * binding, and it outlives each service instance.
         */
        private val state = MutableStateFlow<Running?>(null)

        /** What the running Kitchen offers; null while it is stopped. */
        val running: StateFlow<Running?> = state
    }
}
