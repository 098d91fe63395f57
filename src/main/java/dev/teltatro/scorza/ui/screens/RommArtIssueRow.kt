/*
 * Holds one text line to show, flagged as a heading or a plain row.
 */
package dev.teltatro.scorza.ui.screens

data class RommArtIssueRow(val text: String, val isHeader: Boolean)
