package dev.teltatro.scorza.input

import dev.teltatro.ui.R
import kotlin.jvm.internal.Ref

internal fun applyAllConflictsReport(
    failed: Ref.IntRef, handler: DialogInputHandler, fromSaveSyncMenu: Boolean, count: Int,
) {
    // Failures get a message only when at least one resolve failed; the origin menu always
    // reopens.
    if (failed.element > 0) handler.osdController.show(
        handler.context.resources.getQuantityString(
            R.plurals.conflicts_apply_failed, failed.element, failed.element,
        ),
    )
    handler.showOriginMenu(fromSaveSyncMenu, count)
}
