/*
 * Selects the confirm button; null or unmatched names parse as EAST.
 */
package dev.teltatro.ui

enum class ConfirmButton {
    SOUTH,
    EAST;

    companion object {
        fun fromString(value: String?): ConfirmButton =
            entries.find { it.name == value } ?: EAST
    }
}
