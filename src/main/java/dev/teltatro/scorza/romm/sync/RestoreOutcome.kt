package dev.teltatro.scorza.romm.sync

/**
 * How restoring a backup went: restored with sync off ([DONE]), restored and sent to the server
 * ([SYNCED]), restored but not sent yet, so the next sync sends it ([PENDING]), restored while the
 * game has an open conflict, which the user still decides ([CONFLICT]), or not restored ([FAILED]).
 */
enum class RestoreOutcome { DONE, SYNCED, PENDING, CONFLICT, FAILED }
