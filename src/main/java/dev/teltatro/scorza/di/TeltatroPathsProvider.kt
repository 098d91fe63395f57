package dev.teltatro.scorza.di

import dev.teltatro.scorza.config.TeltatroPaths
import dev.teltatro.scorza.settings.SettingsRepository
import java.io.File
import javax.inject.Inject
import javax.inject.Singleton

/**
 * The storage root as the settings hold it now, read on every use, so code built before setup
 * chose a root still finds the chosen one.
 */
@Singleton
class TeltatroPathsProvider @Inject constructor(
    private val settings: SettingsRepository,
) {
    val root: String get() = settings.sdCardRoot

    val paths: TeltatroPaths get() = TeltatroPaths(root)

    /** The ROM folder: the one set in the settings, else Roms under the root. */
    val romDirectory: File get() = settings.romDirectory.ifEmpty { null }?.let(::File) ?: paths.romsDir
}
