/*
 * Returns the media list from rommClient's scan and lets errors reach callers.
 */
package dev.teltatro.scorza

internal suspend fun MainActivity.scanRommMedia(): List<String> =
        rommClient.scanMedia()
