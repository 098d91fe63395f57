package dev.teltatro.scorza.input

import dev.teltatro.igm.CanonicalButton
import kotlinx.serialization.Serializable

/**
 * How one controller's inputs reach the canonical buttons, plus its menu preferences. Saved as
 * JSON by [dev.teltatro.scorza.input.repo.MappingRepository] once the user edits it.
 */
@Serializable
data class DeviceMapping(
    val id: String,
    val displayName: String,
    val matchRule: DeviceMatchRule,
    val bindings: Map<CanonicalButton, List<InputBinding>>,
    val menuConfirm: CanonicalButton,
    val menuBack: CanonicalButton,
    val glyphStyle: GlyphStyle,
    val source: MappingSource,
    val excludeFromGameplay: Boolean = false,
    val userEdited: Boolean = false,
) {
    /** The canonical buttons bound to [keyCode], in declaration order. */
    fun canonicalsForKey(keyCode: Int): List<CanonicalButton> =
        CanonicalButton.entries.filter { c -> bindings[c].orEmpty().any { it is InputBinding.Button && it.keyCode == keyCode } }
}
