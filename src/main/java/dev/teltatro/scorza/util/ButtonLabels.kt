package dev.teltatro.scorza.util

import android.content.Context
import android.view.KeyEvent
import dev.teltatro.igm.CanonicalButton
import dev.teltatro.scorza.R
import dev.teltatro.scorza.input.DeviceMapping
import dev.teltatro.scorza.input.GlyphStyle
import dev.teltatro.scorza.input.InputBinding

/** The letter or shape printed on a face button in the given style, or null for any other button. */
private fun glyph(context: Context, canonical: CanonicalButton, style: GlyphStyle): String? {
    val id = when (style) {
        GlyphStyle.PLUMBER -> when (canonical) {
            CanonicalButton.BTN_SOUTH -> R.string.glyph_plumber_south
            CanonicalButton.BTN_EAST -> R.string.glyph_plumber_east
            CanonicalButton.BTN_WEST -> R.string.glyph_plumber_west
            CanonicalButton.BTN_NORTH -> R.string.glyph_plumber_north
            else -> return null
        }
        GlyphStyle.REDMOND -> when (canonical) {
            CanonicalButton.BTN_SOUTH -> R.string.glyph_redmond_south
            CanonicalButton.BTN_EAST -> R.string.glyph_redmond_east
            CanonicalButton.BTN_WEST -> R.string.glyph_redmond_west
            CanonicalButton.BTN_NORTH -> R.string.glyph_redmond_north
            else -> return null
        }
        GlyphStyle.SHAPES -> when (canonical) {
            CanonicalButton.BTN_SOUTH -> R.string.glyph_shapes_south
            CanonicalButton.BTN_EAST -> R.string.glyph_shapes_east
            CanonicalButton.BTN_WEST -> R.string.glyph_shapes_west
            CanonicalButton.BTN_NORTH -> R.string.glyph_shapes_north
            else -> return null
        }
    }
    return context.getString(id)
}

private fun canonicalName(context: Context, canonical: CanonicalButton): String = context.getString(
    when (canonical) {
        CanonicalButton.BTN_UP -> R.string.canonical_dpad_up
        CanonicalButton.BTN_DOWN -> R.string.canonical_dpad_down
        CanonicalButton.BTN_LEFT -> R.string.canonical_dpad_left
        CanonicalButton.BTN_RIGHT -> R.string.canonical_dpad_right
        CanonicalButton.BTN_SOUTH -> R.string.canonical_south
        CanonicalButton.BTN_EAST -> R.string.canonical_east
        CanonicalButton.BTN_WEST -> R.string.canonical_west
        CanonicalButton.BTN_NORTH -> R.string.canonical_north
        CanonicalButton.BTN_L -> R.string.canonical_l1
        CanonicalButton.BTN_R -> R.string.canonical_r1
        CanonicalButton.BTN_L2 -> R.string.canonical_l2
        CanonicalButton.BTN_R2 -> R.string.canonical_r2
        CanonicalButton.BTN_L3 -> R.string.canonical_l3
        CanonicalButton.BTN_R3 -> R.string.canonical_r3
        CanonicalButton.BTN_START -> R.string.canonical_start
        CanonicalButton.BTN_SELECT -> R.string.canonical_select
        CanonicalButton.BTN_MENU -> R.string.canonical_menu
    }
)

/**
 * A canonical button's name for the mapping screens; face buttons also name their glyph in the
 * controller's style, e.g. "South (B)". Without a style the plain name is given.
 */
fun canonicalLabel(context: Context, canonical: CanonicalButton, style: GlyphStyle?): String {
    val name = canonicalName(context, canonical)
    val glyph = style?.let { glyph(context, canonical, it) } ?: return name
    return context.getString(R.string.canonical_face_with_glyph, name, glyph)
}

/**
 * The label of the button that sends [keyCode] on a controller: the glyph of the face button it
 * is bound to in [mapping] (else the button's name), or the key's own name when nothing binds it.
 */
fun buttonLabel(context: Context, keyCode: Int, mapping: DeviceMapping?, glyphStyle: GlyphStyle): String {
    val canonical = mapping?.bindings?.entries
        ?.firstOrNull { (_, bindings) -> bindings.any { it is InputBinding.Button && it.keyCode == keyCode } }
        ?.key
        ?: return KeyEvent.keyCodeToString(keyCode).removePrefix("KEYCODE_")
    return glyph(context, canonical, glyphStyle) ?: canonicalName(context, canonical)
}
