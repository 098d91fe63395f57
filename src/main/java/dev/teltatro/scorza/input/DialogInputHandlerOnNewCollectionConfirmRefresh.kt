/*
 * Delegates to refreshCollectionPickerOnStack and does nothing else.
 */
package dev.teltatro.scorza.input

internal fun DialogInputHandler.refreshCollectionPickerAfterNewCollection() {
    refreshCollectionPickerOnStack()
}
