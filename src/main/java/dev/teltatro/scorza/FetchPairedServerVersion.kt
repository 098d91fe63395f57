/*
 * Asks rommClient for the server version and lets failures reach the caller.
 */
package dev.teltatro.scorza

internal suspend fun MainActivity.fetchPairedServerVersion(): String =
        rommClient.serverVersion()
