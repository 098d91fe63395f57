/*
 * Turns a raw address string into a base URL via rommClient.
 */
package dev.teltatro.scorza

internal suspend fun MainActivity.resolveRommBaseUrl(raw: String): String =
        rommClient.resolveBaseUrl(raw)
