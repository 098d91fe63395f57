/*
 * Pairs a credit name with its detail text, and equality compares both.
 */
package dev.teltatro.scorza.ui.components

data class CreditEntry(val name: String, val detail: String)
