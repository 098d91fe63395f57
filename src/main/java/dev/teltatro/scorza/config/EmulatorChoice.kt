package dev.teltatro.scorza.config

/** Where an emulator comes from: a core run in the app, a RetroArch core, or its own app. */
enum class EmulatorSource { BUILTIN, RETROARCH, STANDALONE }

/** The emulator picked for a platform or for one game. */
data class EmulatorChoice(
    val kind: EmulatorSource,
    val id: String,
    val packageName: String? = null,
)
