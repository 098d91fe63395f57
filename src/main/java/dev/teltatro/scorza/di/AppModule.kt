/*
 * Provides app-wide single instances of AtomicRename and GlobalOverridesManager, built from their
 * injected dependencies.
 */
package dev.teltatro.scorza.di

import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent
import dev.teltatro.scorza.settings.GlobalOverridesManager
import dev.teltatro.scorza.settings.SettingsRepository
import dev.teltatro.scorza.util.ArtworkLookup
import dev.teltatro.scorza.util.AtomicRename
import dev.teltatro.scorza.util.RomDirectoryWalker
import javax.inject.Singleton

@Module
@InstallIn(SingletonComponent::class)
object AppModule {
    /**
     * The same ArtworkLookup and RomDirectoryWalker singletons that DatabaseModule provides are
     * passed in here.
     */
    @Provides
    @Singleton
    fun provideAtomicRename(
        settings: SettingsRepository,
        walker: RomDirectoryWalker,
        artworkLookup: ArtworkLookup,
    ): AtomicRename = AtomicRename(settings, walker, artworkLookup)

    @Provides
    @Singleton
    fun provideGlobalOverridesManager(settings: SettingsRepository): GlobalOverridesManager =
        GlobalOverridesManager(settings)
}
