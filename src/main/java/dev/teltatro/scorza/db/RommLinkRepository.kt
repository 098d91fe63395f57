package dev.teltatro.scorza.db

import dev.teltatro.scorza.di.TeltatroPathsProvider

/**
 * Links between local ROMs and games on a RomM server. The RomM code that fills it is not in the
 * build yet; it holds the database and paths its callers will use.
 */
class RommLinkRepository(
    internal val db: TeltatroDatabase,
    internal val paths: TeltatroPathsProvider,
)
