/*
 * Keeps an in-memory map from core id to display name and firmware list, built by load() from the
 * info files. load() first recopies the assets into filesDir when the stamp file's text differs
 * from apkMtime, then parses every .info file there. get, displayName and firmware only read that
 * map, so they find nothing until load has run.
 */
package dev.teltatro.scorza.config

import android.content.res.AssetManager
import java.io.File

/**
 * The libretro core info files (`<core>.info`, `key = "value"` lines) shipped in assets under
 * coreinfo/. They are copied to [filesDir] once per APK build ([apkMtime]) and read from there.
 */
class CoreInfoRepository(
    private val assets: AssetManager,
    private val filesDir: File,
    private val apkMtime: Long,
) {
    data class CoreInfo(val id: String, val displayName: String, val firmware: List<FirmwareEntry>)

    /**
     * Replaced whole by load, so readers on other threads see either the old map or the new one.
     */
    @Volatile
    private var cores: Map<String, CoreInfo> = emptyMap()

    val infoDir: File get() = File(filesDir, "coreinfo")

    fun load() {
        val stamp = File(infoDir, ".apk_mtime")
        /**
         * A missing stamp reads as null and so differs, which forces a copy; the stamp is written
         * only after every file is copied, so a failed copy is retried on the next load.
         */
        if (stamp.takeIf { it.isFile }?.readText()?.trim() != apkMtime.toString()) {
            infoDir.mkdirs()
            for (name in assets.list("coreinfo").orEmpty()) {
                if (!name.endsWith(".info")) continue
                assets.open("coreinfo/$name").use { input ->
                    File(infoDir, name).outputStream().use { input.copyTo(it) }
                }
            }
            stamp.writeText(apkMtime.toString())
        }
        cores = infoDir.listFiles { f -> f.name.endsWith(".info") }.orEmpty()
            .map { parse(it.name.removeSuffix(".info"), it.readLines()) }
            .associateBy { it.id }
    }

    /**
     * Accepts ids with or without the suffix, so "x_libretro" and "x" find the same entry.
     */
    fun get(coreId: String): CoreInfo? = cores[coreId.removeSuffix("_libretro")]

    fun displayName(coreId: String): String = get(coreId)?.displayName ?: coreId

    fun firmware(coreId: String): List<FirmwareEntry> = get(coreId)?.firmware.orEmpty()

    private fun parse(fileName: String, lines: List<String>): CoreInfo {
        val values = lines.mapNotNull { line ->
            val eq = line.indexOf('=')
            if (line.trimStart().startsWith("#") || eq < 0) null
            else line.substring(0, eq).trim() to line.substring(eq + 1).trim().removeSurrounding("\"")
        }.toMap()
        // A missing or non-numeric count gives no entries, and an index with no path is skipped.
        val count = values["firmware_count"]?.toIntOrNull() ?: 0
        val firmware = (0 until count).mapNotNull { i ->
            val path = values["firmware${i}_path"] ?: return@mapNotNull null
            FirmwareEntry(
                path = path,
                description = values["firmware${i}_desc"] ?: path,
                optional = values["firmware${i}_opt"] == "true",
            )
        }
        val id = fileName.removeSuffix("_libretro")
        return CoreInfo(id, values["display_name"] ?: id, firmware)
    }
}
