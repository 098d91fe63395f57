package dev.teltatro.scorza.input.autoconfig

import java.io.IOException
import java.io.InputStream

/** Teltatro-internal seam over a bundle of RetroArch autoconfig `.cfg` files. */
interface CfgSource {
    /** Returns the names of all `.cfg` files in the bundle, e.g. `["Xbox 360 Controller.cfg", ...]`. */
    fun listCfgFiles(): List<String>
    /** Opens the named file's byte stream. Caller is responsible for closing it. */
    @Throws(IOException::class)
    fun open(name: String): InputStream
}
