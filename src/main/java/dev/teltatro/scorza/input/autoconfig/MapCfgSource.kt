/*
 * Serves cfg files from an in-memory map of names to text. It lists the map's keys, and open
 * returns each body encoded as UTF-8 bytes in a fresh stream.
 */
package dev.teltatro.scorza.input.autoconfig

import java.io.ByteArrayInputStream
import java.io.FileNotFoundException
import java.io.InputStream

/** In-memory [CfgSource] backed by a `Map<fileName, fileBody>`. */
class MapCfgSource(private val files: Map<String, String>) : CfgSource {
    override fun listCfgFiles(): List<String> = files.keys.toList()
    @Throws(FileNotFoundException::class)
    override fun open(name: String): InputStream {
        val body = files[name] ?: throw FileNotFoundException(name)
        return ByteArrayInputStream(body.toByteArray(Charsets.UTF_8))
    }
}
