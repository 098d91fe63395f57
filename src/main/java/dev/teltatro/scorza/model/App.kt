package dev.teltatro.scorza.model

import java.io.File

/** Installed Android apps shown in the launcher are either tools or ports. */
enum class AppType { TOOL, PORT }

data class App(
    val id: Long,
    val packageName: String,
    val displayName: String,
    val type: AppType,
    val artFile: File? = null,
)

/** The art folder tag of an app type: apps keep their art beside the platforms' art. */
fun getArtTag(type: AppType): String = when (type) {
    AppType.TOOL -> "__TOOLS__"
    AppType.PORT -> "__PORTS__"
}
