package dev.teltatro.scorza.settings

/** How box art is fitted into its area. */
enum class ArtScale { FIT, ORIGINAL, FIT_WIDTH, FIT_HEIGHT }

/** What the system list shows: platforms, collections, or one collection's games. */
enum class ContentMode { PLATFORMS, COLLECTIONS, FIVE_GAME_HANDHELD }

enum class BatteryDisplay { HIDE, PERCENT, ICON }

enum class TimeFormat { TWELVE_HOUR, TWENTY_FOUR_HOUR }
