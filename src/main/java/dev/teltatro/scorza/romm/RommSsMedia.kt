/*
 * Bundles four optional media paths, each null unless it is supplied.
 */
package dev.teltatro.scorza.romm

data class RommSsMedia(
    val box3dPath: String? = null,
    val mixPath: String? = null,
    val titleScreenPath: String? = null,
    val marqueePath: String? = null,
)
