/*
 * Holds one colour option: key, label resource, hex text and numeric colour.
 */
package dev.teltatro.scorza.ui.screens

data class ColorEntry(val key: String, val labelRes: Int, val hex: String, val color: Long)
