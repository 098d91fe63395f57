/*
 * Groups keyboard help entries under a header string resource id.
 */
package dev.teltatro.ui.components

import androidx.annotation.StringRes

data class KeyboardHelpGroup(
    @param:StringRes val headerRes: Int,
    val entries: List<KeyboardHelpEntry>,
)
