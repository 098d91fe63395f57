package dev.teltatro.scorza.romm

import dev.teltatro.scorza.config.PlatformConfig

/** Which local platform a server platform's games belong to: one the platform list knows, or none. */
class PlatformMap(
    private val slugMap: RommSlugMap,
    private val platformConfig: PlatformConfig,
) {
    fun tagFor(platform: RommPlatform): String? =
        slugMap.tagFor(platform.slug)?.takeIf { platformConfig.isKnownTag(it) }
}
