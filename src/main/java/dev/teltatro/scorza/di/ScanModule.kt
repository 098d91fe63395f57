/*
 * Hilt module that builds the app-wide scan configuration once per process. The core-info
 * repository is loaded before it is handed out. PlatformConfig receives that same loaded instance,
 * along with the cores extracted at provide time.
 */
package dev.teltatro.scorza.di

import android.content.Context
import android.content.res.AssetManager
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.android.qualifiers.ApplicationContext
import dagger.hilt.components.SingletonComponent
import dev.teltatro.scorza.R
import dev.teltatro.scorza.config.CoreInfoRepository
import dev.teltatro.scorza.config.PlatformConfig
import dev.teltatro.scorza.launcher.LaunchManager
import java.io.File
import javax.inject.Singleton

@Module
@InstallIn(SingletonComponent::class)
object ScanModule {
    @Provides
    @Singleton
    fun provideCoreInfoRepository(
        @ApplicationContext context: Context,
    ): CoreInfoRepository {
        // load() runs inside apply, so every injector gets an already-loaded repository. The APK's
        // last-modified time is passed in with the assets and files directory.
        return CoreInfoRepository(
            assets = context.assets,
            filesDir = context.filesDir,
            apkMtime = File(context.applicationInfo.sourceDir).lastModified(),
        ).apply { load() }
    }

    @Provides
    @Singleton
    fun providePlatformConfig(
        paths: TeltatroPathsProvider,
        @ApplicationContext context: Context,
        coreInfo: CoreInfoRepository,
    ): PlatformConfig {
        // Runs once, because the provider is a singleton.
        val cores = LaunchManager.extractBundledCores(context)
        // The root is passed as a lambda, so paths.root is read on each use instead of being fixed
        // at construction.
        return PlatformConfig(
            teltatroRoot = { paths.root },
            assets = context.assets,
            coreInfo = coreInfo,
            cores = cores,
            emptyOverride = context.getString(R.string.value_empty_override),
            needsSetupLabel = context.getString(R.string.value_needs_setup),
        )
    }
}
