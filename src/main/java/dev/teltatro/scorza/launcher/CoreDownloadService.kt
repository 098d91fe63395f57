package dev.teltatro.scorza.launcher

import android.content.Context
import dagger.hilt.android.qualifiers.ApplicationContext
import java.io.File
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import java.util.zip.ZipInputStream
import javax.inject.Inject

/** Fetches a core's zip from the download source and unpacks its library into the cores folder. */
class CoreDownloadService @Inject constructor(
    @ApplicationContext private val context: Context,
) {
    /** Returns the installed library; throws [IOException] when the source or the zip fails. */
    fun download(url: String, destDir: File): File {
        val connection = URL(url).openConnection() as HttpURLConnection
        connection.connectTimeout = 15_000
        connection.readTimeout = 60_000
        try {
            if (connection.responseCode != HttpURLConnection.HTTP_OK) {
                throw IOException("HTTP ${connection.responseCode}")
            }
            ZipInputStream(connection.inputStream.buffered()).use { zip ->
                while (true) {
                    val entry = zip.nextEntry ?: break
                    if (entry.isDirectory || !entry.name.endsWith(".so")) continue
                    val name = File(entry.name).name
                    // Written beside the cache first, so a cut download never leaves a broken core.
                    val part = File(context.cacheDir, "$name.part")
                    part.outputStream().use { zip.copyTo(it) }
                    destDir.mkdirs()
                    val dest = File(destDir, name)
                    if (!part.renameTo(dest)) {
                        part.copyTo(dest, overwrite = true)
                        part.delete()
                    }
                    return dest
                }
            }
            throw IOException("no core library in $url")
        } finally {
            connection.disconnect()
        }
    }
}
