/*
 * Holds a ROM id with its game name and a label.
 */
package dev.teltatro.scorza.ui.screens

data class GameOverrideRow(val romId: Long, val gameName: String, val label: String)
