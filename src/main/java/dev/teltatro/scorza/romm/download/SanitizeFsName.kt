package dev.teltatro.scorza.romm.download

private val UNSAFE = Regex("[\\\\/:*?\"<>|\\p{Cntrl}]")

/** [name] made safe as one file name: characters file systems refuse become "_", ends trimmed. */
fun sanitizeFsName(name: String): String = name.replace(UNSAFE, "_").trim()
