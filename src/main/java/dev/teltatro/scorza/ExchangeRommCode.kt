/*
 * Exchanges a code through rommClient, wrapping any thrown failure in a Result.
 */
package dev.teltatro.scorza

internal suspend fun MainActivity.exchangeRommCode(code: String): Result<String> =
        runCatching { rommClient.exchangeCode(code) }
