/*
 * Keeps each user mapping as a pretty-printed JSON file named after its id. all reads every file
 * in file-name order, findById reads one, save writes through a temporary file and delete removes
 * it.
 */
package dev.teltatro.scorza.input.repo

import dev.teltatro.scorza.di.TeltatroPathsProvider
import dev.teltatro.scorza.input.DeviceMapping
import kotlinx.serialization.json.Json
import java.io.File

/**
 * The mappings the user has edited, one JSON file each in config/controllers under the storage
 * root. A file that can't be read is skipped.
 */
class MappingRepository(private val paths: TeltatroPathsProvider) {
    private val json = Json { ignoreUnknownKeys = true; prettyPrint = true }

    private val dir: File get() = File(paths.paths.configDir, "controllers")

    /**
     * Every character outside letters, digits, '.', '_' and '-' becomes '_'. For example,
     * "usb:045e/028e" maps to "usb_045e_028e.json", so two ids that differ only in such characters
     * share one file.
     */
    private fun fileFor(id: String) = File(dir, id.replace(UNSAFE, "_") + ".json")

    /**
     * A missing folder lists as null, which becomes an empty list.
     */
    fun all(): List<DeviceMapping> =
        dir.listFiles { f -> f.name.endsWith(".json") }.orEmpty().sortedBy { it.name }.mapNotNull(::read)

    fun findById(id: String): DeviceMapping? = fileFor(id).takeIf { it.isFile }?.let(::read)

    fun save(m: DeviceMapping) {
        dir.mkdirs()
        val target = fileFor(m.id)
        // The JSON is written in full to the .tmp file and then renamed over the target. When the
        // rename fails, it is copied over the target instead.
        val tmp = File(dir, target.name + ".tmp")
        tmp.writeText(json.encodeToString(DeviceMapping.serializer(), m))
        if (!tmp.renameTo(target)) {
            tmp.copyTo(target, overwrite = true)
            tmp.delete()
        }
    }

    /**
     * False when there was no file to delete.
     */
    fun delete(id: String): Boolean = fileFor(id).delete()

    private fun read(f: File): DeviceMapping? =
        try {
            // Extra fields in a file are ignored. A read or parse error of any kind yields null.
            json.decodeFromString(DeviceMapping.serializer(), f.readText())
        } catch (e: Exception) {
            null
        }

    private companion object {
        val UNSAFE = Regex("[^A-Za-z0-9._-]")
    }
}
