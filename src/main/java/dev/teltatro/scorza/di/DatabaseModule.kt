/*
 * Builds the library database and every repository on it as singletons. All of them share one
 * TeltatroDatabase, so they use one SQLite connection. ArtworkLookup, ArcadeTitleLookup and
 * RomDirectoryWalker are also provided once here and shared by the repositories, the scanner and
 * AppModule.
 */
package dev.teltatro.scorza.di

import android.content.Context
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.android.qualifiers.ApplicationContext
import dagger.hilt.components.SingletonComponent
import dev.teltatro.scorza.db.AppsRepository
import dev.teltatro.scorza.db.CollectionsRepository
import dev.teltatro.scorza.db.GameOverrideStore
import dev.teltatro.scorza.db.RecentlyPlayedRepository
import dev.teltatro.scorza.db.RomScanner
import dev.teltatro.scorza.db.RommLinkRepository
import dev.teltatro.scorza.db.RomsRepository
import dev.teltatro.scorza.db.TeltatroDatabase
import dev.teltatro.scorza.romm.sync.SaveSyncStore
import dev.teltatro.scorza.util.ArcadeTitleLookup
import dev.teltatro.scorza.util.ArtworkLookup
import dev.teltatro.scorza.util.RomDirectoryWalker
import javax.inject.Singleton

@Module
@InstallIn(SingletonComponent::class)
object DatabaseModule {
    @Provides
    @Singleton
    fun provideTeltatroDatabase(paths: TeltatroPathsProvider): TeltatroDatabase =
        TeltatroDatabase { paths.paths.database }

    @Provides
    @Singleton
    fun provideCollectionsRepository(db: TeltatroDatabase): CollectionsRepository = CollectionsRepository(db)

    @Provides
    @Singleton
    fun provideRecentlyPlayedRepository(db: TeltatroDatabase): RecentlyPlayedRepository = RecentlyPlayedRepository(db)

    @Provides
    @Singleton
    fun provideGameOverrideStore(db: TeltatroDatabase): GameOverrideStore = GameOverrideStore(db)

    @Provides
    @Singleton
    fun provideSaveSyncStore(db: TeltatroDatabase): SaveSyncStore = SaveSyncStore(db)

    @Provides
    @Singleton
    fun provideAppsRepository(db: TeltatroDatabase, artwork: ArtworkLookup): AppsRepository =
        AppsRepository(db, artwork)

    @Provides
    @Singleton
    fun provideRomsRepository(
        paths: TeltatroPathsProvider,
        db: TeltatroDatabase,
        artworkLookup: ArtworkLookup,
    ): RomsRepository = RomsRepository(paths, db, artworkLookup)

    @Provides
    @Singleton
    fun provideRommLinkRepository(db: TeltatroDatabase, paths: TeltatroPathsProvider): RommLinkRepository =
        RommLinkRepository(db, paths)

    @Provides
    @Singleton
    fun provideRomScanner(
        db: TeltatroDatabase,
        walker: RomDirectoryWalker,
        artworkLookup: ArtworkLookup,
    ): RomScanner = RomScanner(db, walker, artworkLookup)

    @Provides
    @Singleton
    fun provideRomDirectoryWalker(
        paths: TeltatroPathsProvider,
        arcadeTitleLookup: ArcadeTitleLookup,
        @ApplicationContext context: Context,
    ): RomDirectoryWalker = RomDirectoryWalker(paths, arcadeTitleLookup, context)

    @Provides
    @Singleton
    fun provideArcadeTitleLookup(paths: TeltatroPathsProvider): ArcadeTitleLookup = ArcadeTitleLookup(paths)

    @Provides
    @Singleton
    fun provideArtworkLookup(paths: TeltatroPathsProvider): ArtworkLookup = ArtworkLookup(paths)
}
