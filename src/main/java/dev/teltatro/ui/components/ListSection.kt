/*
 * Groups a list of items of any type under an optional header.
 */
package dev.teltatro.ui.components

data class ListSection<T>(
    val header: String?,
    val items: List<T>,
)
