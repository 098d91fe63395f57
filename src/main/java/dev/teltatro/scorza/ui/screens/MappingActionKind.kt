/*
 * Names three kinds of mapping action: BIOS, overrides and reset.
 */
package dev.teltatro.scorza.ui.screens

enum class MappingActionKind {
    BIOS,
    OVERRIDES,
    RESET
}
