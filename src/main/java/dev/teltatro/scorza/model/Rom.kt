package dev.teltatro.scorza.model

import java.io.File

/**
 * One game file found under a platform folder. [tags] holds the bracketed parts of the file name
 * ("(USA) [!]"), or null when it has none.
 */
data class Rom(
    val id: Long,
    val platformTag: String,
    val path: File,
    val displayName: String,
    val artFile: File? = null,
    val tags: String? = null,
)
