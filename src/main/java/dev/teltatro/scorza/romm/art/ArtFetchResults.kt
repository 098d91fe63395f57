package dev.teltatro.scorza.romm.art

/** What one art fetch did: art added, games that had art, and the names with no match or a failed download. */
data class ArtFetchResults(
    val added: Int = 0,
    val alreadyHadArt: Int = 0,
    val noMatch: List<String> = emptyList(),
    val failed: List<String> = emptyList(),
)
