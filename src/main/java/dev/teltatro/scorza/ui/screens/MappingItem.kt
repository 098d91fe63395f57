/*
 * Models the rows of a mapping list as a closed set of variants; headers and dividers report
 * isSelectable false, while the other three variants report true.
 */
package dev.teltatro.scorza.ui.screens

sealed interface MappingItem {
    val isSelectable: Boolean
    data class SectionHeader(val label: String) : MappingItem { override val isSelectable = false }
    data class Action(val kind: MappingActionKind, val label: String, val status: String = "", val statusIsWarning: Boolean = false) : MappingItem { override val isSelectable = true }
    data class PlatformDefault(val label: String, val isCurrent: Boolean) : MappingItem { override val isSelectable = true }
    data class EmulatorOption(val option: EmulatorPickerOption, val isCurrent: Boolean, val downloadable: Boolean = false) : MappingItem { override val isSelectable = true }
    /**
     * Dividers with equal ids are equal data class values, so only distinct ids tell two dividers
     * apart.
     */
    data class Divider(val id: Int = 0) : MappingItem { override val isSelectable = false }
}
