package dev.teltatro.scorza.romm

import dev.teltatro.scorza.romm.cache.RommDatabase
import dev.teltatro.scorza.util.TextNormalizer
import dev.teltatro.scorza.util.sortedNatural

/**
 * The cached library as browsing reads it. Versions of one game (same platform, same name, e.g.
 * its regions or revisions) form a group under one key; the group's first member, by region,
 * stands for it in lists.
 */
class RommLibrary(private val db: RommDatabase) {

    fun platforms(): List<RommPlatform> = db.platforms()

    /** A platform's games as groups of versions, in name order; with [search], only names holding it. */
    fun gameGroups(platformId: Int, search: String? = null): List<List<RommGame>> =
        groups(db.games(platformId).filter { matches(it, search) })

    /** Groups of games on every platform whose name holds [query]'s text; none for a blank query. */
    fun search(query: RommSearchQuery): List<List<RommGame>> =
        if (query.text.isBlank()) emptyList() else groups(db.allGames().filter { matches(it, query.text) })

    /** The versions of the game under [groupKey], first the one that stands for them. */
    fun groupMembers(groupKey: String): List<RommGame> {
        val platformId = groupKey.substringBefore(':').toIntOrNull() ?: return emptyList()
        return groups(db.games(platformId)).firstOrNull { groupKey(it.first()) == groupKey }.orEmpty()
    }

    /** Collections of [group]; for virtual ones, only those of [virtualType] when it is given. */
    fun collections(group: RommCollectionGroup, virtualType: String? = null): List<RommCollection> =
        db.collections().filter { it.group == group && (virtualType == null || it.virtualType == virtualType) }

    /** How many collections each group holds. */
    fun groupCounts(): Map<RommCollectionGroup, Int> = db.collections().groupingBy { it.group }.eachCount()

    /** Each virtual type that has collections, with their number, in [RommClient.VIRTUAL_TYPES] order. */
    fun virtualTypeCounts(): List<Pair<String, Int>> {
        val counts = collections(RommCollectionGroup.VIRTUAL).groupingBy { it.virtualType }.eachCount()
        return RommClient.VIRTUAL_TYPES.mapNotNull { type -> counts[type]?.let { type to it } }
    }

    /** A collection's cached games as groups of versions; with [search], only names holding it. */
    fun collectionGroups(collection: RommCollection, search: String? = null): List<List<RommGame>> {
        val ids = collection.romIds.toSet()
        return groups(db.allGames().filter { it.id in ids && matches(it, search) })
    }

    private fun matches(game: RommGame, search: String?): Boolean =
        search.isNullOrBlank() || TextNormalizer.normalize(game.name).contains(TextNormalizer.normalize(search))

    private fun groups(games: List<RommGame>): List<List<RommGame>> =
        games.sortedNatural { it.name }.groupBy(::groupKey).values
            .map { members -> members.sortedBy { RommVariantFolder.regionRank(it.regions) } }

    companion object {
        fun groupKey(game: RommGame): String = "${game.platformId}:${TextNormalizer.normalize(game.name)}"
    }
}
