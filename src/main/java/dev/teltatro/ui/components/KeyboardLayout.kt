/*
 * Keyboard layouts with flags for caps, symbols and space; Number turns all three off.
 */
package dev.teltatro.ui.components

enum class KeyboardLayout(
    val supportsCaps: Boolean,
    val supportsSymbols: Boolean,
    val supportsSpace: Boolean,
) {
    Default(supportsCaps = true, supportsSymbols = true, supportsSpace = true),
    Number(supportsCaps = false, supportsSymbols = false, supportsSpace = false),
}
