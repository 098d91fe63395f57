/*
 * Shows a plural failure notice when any resolution failed, then returns to the origin menu with
 * the remaining count.
 */
package dev.teltatro.scorza.input

import dev.teltatro.ui.R

internal fun applyAllConflictsReport(
    failed: Int, handler: DialogInputHandler, fromSaveSyncMenu: Boolean, count: Int,
) {
    if (failed > 0) handler.osdController.show(
        handler.context.resources.getQuantityString(
            R.plurals.conflicts_apply_failed, failed, failed,
        ),
    )
    handler.showOriginMenu(fromSaveSyncMenu, count)
}
