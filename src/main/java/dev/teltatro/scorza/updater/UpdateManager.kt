package dev.teltatro.scorza.updater

import android.content.Context
import android.util.Log
import dagger.hilt.android.qualifiers.ApplicationContext
import dev.teltatro.scorza.BuildConfig
import dev.teltatro.scorza.settings.SettingsRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.withContext
import org.json.JSONObject
import java.io.File
import java.net.HttpURLConnection
import java.net.URL
import javax.inject.Inject
import javax.inject.Singleton

/**
 * Asks the update server (settings' update URL) for the latest release, a JSON object with
 * versionCode, versionName, url and notes, and keeps it in [updateInfo] when it is newer than
 * this build; [download] fetches its APK.
 */
@Singleton
class UpdateManager @Inject constructor(
    @ApplicationContext private val context: Context,
    private val settings: SettingsRepository,
) {
    private val _updateInfo = MutableStateFlow<UpdateInfo?>(null)
    val updateInfo: StateFlow<UpdateInfo?> = _updateInfo.asStateFlow()

    /**
     * The newer release, or null when there is none. When the server can't be read, null too,
     * and [updateInfo] keeps what the last check found.
     */
    suspend fun checkForUpdate(): UpdateInfo? = withContext(Dispatchers.IO) {
        val json = try {
            JSONObject(fetch(settings.updateUrl))
        } catch (e: Exception) {
            Log.w("UpdateManager", "update check failed", e)
            return@withContext null
        }
        val info = UpdateInfo(
            versionCode = json.optInt("versionCode"),
            versionName = json.optString("versionName"),
            downloadUrl = json.optString("url"),
            notes = json.optString("notes"),
        ).takeIf { it.versionCode > BuildConfig.VERSION_CODE }
        _updateInfo.value = info
        info
    }

    /**
     * Downloads [info]'s APK into the app's cache, telling [progress] the percent done as it
     * comes. Throws an IOException when the server can't be reached, an IllegalStateException
     * when it answers with an error.
     */
    suspend fun download(info: UpdateInfo, progress: (Int) -> Unit): File = withContext(Dispatchers.IO) {
        val apk = File(File(context.cacheDir, "update"), info.downloadUrl.substringAfterLast('/'))
        apk.parentFile!!.mkdirs()
        val connection = URL(info.downloadUrl).openConnection() as HttpURLConnection
        try {
            connection.connectTimeout = 10_000
            connection.readTimeout = 10_000
            if (connection.responseCode != HttpURLConnection.HTTP_OK) {
                error("update server answered ${connection.responseCode}")
            }
            val total = connection.contentLengthLong
            var done = 0L
            connection.inputStream.use { input ->
                apk.outputStream().use { out ->
                    val buffer = ByteArray(64 * 1024)
                    while (true) {
                        val read = input.read(buffer).takeIf { it >= 0 } ?: break
                        out.write(buffer, 0, read)
                        done += read
                        if (total > 0) progress((done * 100 / total).toInt())
                    }
                }
            }
        } finally {
            connection.disconnect()
        }
        apk
    }

    private fun fetch(url: String): String {
        val connection = URL(url).openConnection() as HttpURLConnection
        try {
            connection.connectTimeout = 10_000
            connection.readTimeout = 10_000
            if (connection.responseCode != HttpURLConnection.HTTP_OK) {
                error("update server answered ${connection.responseCode}")
            }
            return connection.inputStream.bufferedReader().use { it.readText() }
        } finally {
            connection.disconnect()
        }
    }
}
