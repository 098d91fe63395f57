package dev.teltatro.igm

/** A settings row: a label, an optional value shown beside it, and an optional hint. */
data class IGMSettingsItem(val label: String, val value: String? = null, val hint: String? = null)
