package dev.teltatro.scorza.launcher

import android.content.Context
import android.os.Build
import dagger.hilt.android.qualifiers.ApplicationContext
import dev.teltatro.scorza.settings.SettingsRepository
import java.io.File
import javax.inject.Inject
import javax.inject.Singleton

/**
 * The libretro cores the built-in runner can load: the bundled ones extracted at start and the
 * downloaded ones, all in the app's own cores folder as `<core>_libretro_android.so`.
 */
@Singleton
class InstalledCoreService @Inject constructor(
    @ApplicationContext context: Context,
    private val settings: SettingsRepository,
) {
    val coreDir: File = coreDir(context)

    /** The ids of the installed cores, sorted. */
    fun installed(): List<String> =
        coreDir.listFiles().orEmpty().map { it.name }.filter { it.endsWith(CORE_SUFFIX) }
            .map { it.removeSuffix(CORE_SUFFIX) }.sorted()

    fun coreFile(coreId: String): File = File(coreDir, coreId + CORE_SUFFIX)

    fun isInstalled(coreId: String): Boolean = coreFile(coreId).isFile

    /** Where the core's zip is served for this device's ABI, under the download source setting. */
    fun downloadUrl(coreId: String): String =
        "${settings.coreDownloadUrl.trimEnd('/')}/${Build.SUPPORTED_ABIS[0]}/$coreId$CORE_SUFFIX.zip"

    companion object {
        const val CORE_SUFFIX = "_libretro_android.so"

        fun coreDir(context: Context) = File(context.filesDir, "cores")
    }
}
