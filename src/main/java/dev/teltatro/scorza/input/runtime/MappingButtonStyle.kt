package dev.teltatro.scorza.input.runtime

import dev.teltatro.igm.CanonicalButton
import dev.teltatro.scorza.input.DeviceMapping
import dev.teltatro.ui.ButtonLabelSet
import dev.teltatro.ui.ConfirmButton

/** The face-button letters for [mapping]'s glyph style, or [default] when no set has its name. */
fun labelSet(mapping: DeviceMapping?, default: ButtonLabelSet): ButtonLabelSet =
    ButtonLabelSet.entries.firstOrNull { it.name == mapping?.glyphStyle?.name } ?: default

/** The menus' confirm button for [mapping]: east unless the mapping confirms with south. */
fun confirmButton(mapping: DeviceMapping?): ConfirmButton =
    if (mapping?.menuConfirm == CanonicalButton.BTN_SOUTH) ConfirmButton.SOUTH else ConfirmButton.EAST
