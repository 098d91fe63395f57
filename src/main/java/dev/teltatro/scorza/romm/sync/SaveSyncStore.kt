package dev.teltatro.scorza.romm.sync

import dev.teltatro.scorza.db.TeltatroDatabase

/**
 * Save sync state kept in the library database. The save sync code that uses it is not in the
 * build yet; it holds the database its callers will use.
 */
class SaveSyncStore(internal val db: TeltatroDatabase)
