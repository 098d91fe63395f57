/*
 * Wraps a list of integers so kotlinx.serialization can encode it.
 */
package dev.teltatro.scorza.romm.sync

import kotlinx.serialization.Serializable

/**
 * The encoded field name is taken from the property name, saves.
 */
@Serializable
data class DeleteSavesPayload(val saves: List<Int>)
