/*
 * Packs the save states for slots 0 through 10 in a game directory, each with its optional PNG,
 * into an in-memory ZIP and returns the bytes. It returns null when the directory is missing or
 * holds no state.
 */
package dev.teltatro.scorza.server

import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileInputStream
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream

object SlotsZip {

    fun build(gameDir: File, romName: String): ByteArray? {
        if (!gameDir.isDirectory) return null
        val entries = mutableListOf<File>()
        for (slot in 0..10) {
            val stateName = raStateName(romName, slot)
            val state = File(gameDir, stateName)
            // A PNG is only added when its state file exists, so a lone PNG is skipped.
            if (!state.isFile) continue
            entries.add(state)
            val png = File(gameDir, "$stateName.png")
            if (png.isFile) entries.add(png)
        }
        if (entries.isEmpty()) return null
        val out = ByteArrayOutputStream()
        ZipOutputStream(out).use { zos ->
            val buf = ByteArray(65536)
            for (f in entries) {
                // Entries use the bare file name, so the archive is flat.
                zos.putNextEntry(ZipEntry(f.name))
                FileInputStream(f).use { ins ->
                    var n = ins.read(buf)
                    while (n > 0) {
                        zos.write(buf, 0, n)
                        n = ins.read(buf)
                    }
                }
                zos.closeEntry()
            }
        }
        return out.toByteArray()
    }
}
