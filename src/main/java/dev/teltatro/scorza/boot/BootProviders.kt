/*
 * Builds the BootSequencer by wrapping settings, the setup coordinator, a lazily created
 * initializer and the main looper in the callbacks and small interfaces its constructor takes.
 * Delayed actions are posted to the main thread.
 */
package dev.teltatro.scorza.boot

import android.content.Context
import android.os.Handler
import android.os.Looper
import dagger.Lazy
import dagger.Module
import dagger.Provides
import dagger.hilt.android.qualifiers.ApplicationContext
import dev.teltatro.scorza.R
import dev.teltatro.scorza.config.TeltatroPaths
import dev.teltatro.scorza.di.IoScope
import dev.teltatro.scorza.settings.SettingsRepository
import dev.teltatro.scorza.setup.SetupCoordinator
import kotlinx.coroutines.CoroutineScope

@Module
object BootProviders {

    @Provides
    fun provideBootSequencer(
        @ApplicationContext context: Context,
        permissionStatus: PermissionStatus,
        settings: SettingsRepository,
        setupCoordinator: SetupCoordinator,
        initializer: Lazy<BootInitializer>,
        startStorageDependentHolder: StartStorageDependentHolder,
        @IoScope ioScope: CoroutineScope,
    ): BootSequencer {
        // The preparing label is read from resources once, when the sequencer is provided.
        val preparing = context.getString(R.string.boot_preparing)
        // Setup counts as done if the flag is set or a settings JSON exists under sdCardRoot, and
        // in that case the flag is saved so later checks skip the file test. The volume list
        // always ends with a "Custom" entry with an empty path, and committing a null path keeps
        // the current sdCardRoot.
        return BootSequencer(
            permissionStatus = permissionStatus,
            setupDone = { settings.setupCompleted || TeltatroPaths(settings.sdCardRoot).settingsJson.exists().also { if (it) settings.setupCompleted = true } },
            listStorageVolumes = { setupCoordinator.detectStorageVolumes() + ("Custom" to "") },
            commitSetup = { path ->
                if (path != null) settings.sdCardRoot = path
                settings.setupCompleted = true
            },
            startStorageDependent = { startStorageDependentHolder() },
            initRunner = object : BootSequencer.InitRunner {
                // Lazy.get() defers creating BootInitializer until the first run.
                override suspend fun run(onPhase: (BootPhase, Float, String) -> Unit): BootResult =
                    initializer.get().run(onPhase)
            },
            ioScope = ioScope,
            mountWatcher = object : MountWatcher {
                private var watch: SetupCoordinator.StorageWatch? = null
                override fun start(onChange: () -> Unit) {
                    // The null check keeps repeated start calls from registering a second storage
                    // watch.
                    if (watch == null) watch = setupCoordinator.watchStorage(onChange)
                }
                // Clearing watch lets a later start register a new one.
                override fun stop() { watch?.stop(); watch = null }
            },
            postDelayed = { delayMs, action ->
                Handler(Looper.getMainLooper()).postDelayed({ action() }, delayMs)
            },
            preparingLabel = preparing,
        )
    }
}
