/*
 * Holds one port's mapping id, controller type and per-button binding lists.
 */
package dev.teltatro.scorza.input

import dev.teltatro.igm.CanonicalButton

data class ResolvedPortConfig(
    val port: Int,
    val mappingId: String?,
    val resolvedBindings: Map<CanonicalButton, List<InputBinding>>,
    val controllerTypeId: Int,
)
