/*
 * Builds the launch machinery once per process. Two launchers are made here from the application
 * context, and the RetroArch one also reads settings. LaunchManager then gathers every launcher
 * with the shared launch state, the active mapping holder, the rename helper, the installed-core
 * service and the per-game overrides. Because all three providers are @Singleton in
 * SingletonComponent, every injection point shares the same LaunchManager and the same launcher
 * instances inside it.
 */
package dev.teltatro.scorza.di

import android.content.Context
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.android.qualifiers.ApplicationContext
import dagger.hilt.components.SingletonComponent
import dev.teltatro.scorza.config.PlatformConfig
import dev.teltatro.scorza.db.GameOverrideStore
import dev.teltatro.scorza.input.runtime.ActiveMappingHolder
import dev.teltatro.scorza.launcher.ApkLauncher
import dev.teltatro.scorza.launcher.DelfinoLauncher
import dev.teltatro.scorza.launcher.EmuLauncher
import dev.teltatro.scorza.launcher.InstalledCoreService
import dev.teltatro.scorza.launcher.LaunchManager
import dev.teltatro.scorza.launcher.LaunchState
import dev.teltatro.scorza.launcher.RetroArchLauncher
import dev.teltatro.scorza.settings.SettingsRepository
import dev.teltatro.scorza.util.AtomicRename
import javax.inject.Singleton

@Module
@InstallIn(SingletonComponent::class)
object LaunchModule {
    /**
     * RetroArchLauncher is the one launcher here that also takes SettingsRepository; the Delfino
     * launcher needs only the context.
     */
    @Provides
    @Singleton
    fun provideRetroArchLauncher(
        @ApplicationContext context: Context,
        settings: SettingsRepository,
    ): RetroArchLauncher = RetroArchLauncher(context, settings)

    @Provides
    @Singleton
    fun provideDelfinoLauncher(@ApplicationContext context: Context): DelfinoLauncher = DelfinoLauncher(context)

    /**
     * The arguments reach LaunchManager's constructor by position. Adding, removing or reordering
     * a dependency means changing this parameter list and the constructor call together, or
     * arguments of the same type could land in the wrong slot.
     */
    @Provides
    @Singleton
    fun provideLaunchManager(
        @ApplicationContext context: Context,
        settings: SettingsRepository,
        platformConfig: PlatformConfig,
        retroArchLauncher: RetroArchLauncher,
        emuLauncher: EmuLauncher,
        apkLauncher: ApkLauncher,
        delfinoLauncher: DelfinoLauncher,
        launchState: LaunchState,
        activeMappingHolder: ActiveMappingHolder,
        atomicRename: AtomicRename,
        installedCoreService: InstalledCoreService,
        gameOverrides: GameOverrideStore,
    ): LaunchManager = LaunchManager(
        context, settings, platformConfig, retroArchLauncher, emuLauncher, apkLauncher, delfinoLauncher,
        launchState, activeMappingHolder, atomicRename, installedCoreService, gameOverrides,
    )
}
