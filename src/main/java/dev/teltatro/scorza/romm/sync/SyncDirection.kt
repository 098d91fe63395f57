package dev.teltatro.scorza.romm.sync

/** What a sync history line tells of: a save sent to the server, fetched from it, or a failure. */
enum class SyncDirection { UPLOAD, DOWNLOAD, ERROR }
