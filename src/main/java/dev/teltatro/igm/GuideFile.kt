package dev.teltatro.igm

import java.io.File

/** A guide found for a game, listed by [name]. */
data class GuideFile(val name: String, val file: File, val type: GuideType)
