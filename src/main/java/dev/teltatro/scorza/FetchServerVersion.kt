/*
 * Returns the server version reported by rommClient and lets any exception propagate.
 */
package dev.teltatro.scorza

internal suspend fun MainActivity.fetchServerVersion(): String = rommClient.serverVersion()
