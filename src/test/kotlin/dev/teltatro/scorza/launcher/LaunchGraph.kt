/*
 * Builds the launcher's objects by calling the generated factories directly, all on one
 * TestLibrary's context and settings. As a result, the LaunchManager works on the same
 * PlatformConfig, InstalledCoreService, overrides, ShellLauncher and LaunchState that a test reads
 * and changes. rom, installCore and nextStarted set up a launch and read back what it started.
 */
package dev.teltatro.scorza.launcher

import android.content.Intent
import dev.teltatro.scorza.db.TestLibrary
import dev.teltatro.scorza.di.ControllerBindingsModule_ProvideActiveMappingHolderFactory
import dev.teltatro.scorza.di.LaunchModule_ProvideDelfinoLauncherFactory
import dev.teltatro.scorza.di.LaunchModule_ProvideLaunchManagerFactory
import dev.teltatro.scorza.di.LaunchModule_ProvideRetroArchLauncherFactory
import dev.teltatro.scorza.di.ScanModule_ProvideCoreInfoRepositoryFactory
import dev.teltatro.scorza.di.ScanModule_ProvidePlatformConfigFactory
import dev.teltatro.scorza.model.Rom
import org.robolectric.Shadows.shadowOf
import java.io.File

/** The launcher classes joined as the committed Hilt component joins them, on [library] (or a new one under a root). */
class LaunchGraph(val library: TestLibrary) {
    constructor(root: File) : this(TestLibrary(root))

    val context = library.context
    val settings = library.settings
    val platformConfig = ScanModule_ProvidePlatformConfigFactory.providePlatformConfig(
        library.paths, context, ScanModule_ProvideCoreInfoRepositoryFactory.provideCoreInfoRepository(context),
    )
    val installedCores = InstalledCoreService_Factory.newInstance(context, settings)
    /**
     * Kept as a field so that a test can hook its debugLog.
     */
    val shellLauncher = ShellLauncher_Factory.newInstance(context)
    /**
     * Kept as a field so that a test can read what the last launch recorded.
     */
    val launchState = LaunchState_Factory.newInstance()
    val launchManager = LaunchModule_ProvideLaunchManagerFactory.provideLaunchManager(
        context, settings, platformConfig,
        LaunchModule_ProvideRetroArchLauncherFactory.provideRetroArchLauncher(context, settings),
        EmuLauncher_Factory.newInstance(context),
        ApkLauncher_Factory.newInstance(context, shellLauncher),
        LaunchModule_ProvideDelfinoLauncherFactory.provideDelfinoLauncher(context),
        launchState,
        ControllerBindingsModule_ProvideActiveMappingHolderFactory.provideActiveMappingHolder(),
        library.atomicRename, installedCores, library.overrides,
    )

    /** A game file put under Roms/<tag>/ and scanned into the library. */
    fun rom(tag: String, fileName: String): Rom {
        val file = library.file("Roms/$tag/$fileName")
        // Only this platform is scanned, and gameByPath's !! throws if the scan did not add the
        // file.
        library.scheduler.scanPlatform(tag)
        return library.roms.gameByPath(file)!!
    }

    /**
     * Writes placeholder text at the path the service gives for the core, creating its folders
     * first; that file exists for every later lookup of the core.
     */
    fun installCore(coreId: String) = installedCores.coreFile(coreId).apply { parentFile!!.mkdirs(); writeText("core") }

    /**
     * Robolectric removes each started intent from its queue, so every call gives the next one,
     * and null once none are left.
     */
    fun nextStarted(): Intent? = shadowOf(context).nextStartedActivity
}
