package dev.teltatro.scorza.romm

import android.content.Context

/**
 * Server platform slugs to local platform tags, from the bundled romm_slugs.txt ("slug", a tab,
 * the tag, one pair a line).
 */
class RommSlugMap(context: Context) {
    private val tags: Map<String, String> = context.assets.open("romm_slugs.txt").bufferedReader().useLines { lines ->
        lines.mapNotNull { line ->
            val (slug, tag) = line.split('\t').takeIf { it.size == 2 } ?: return@mapNotNull null
            slug.trim().lowercase() to tag.trim()
        }.toMap()
    }

    fun tagFor(slug: String): String? = tags[slug.lowercase()]
}
