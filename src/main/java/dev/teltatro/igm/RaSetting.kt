/*
 * One setting's string value and kind, plus optional bounds, step and options that RaValueCycler
 * reads.
 */
package dev.teltatro.igm

data class RaSetting(
    val key: String,
    val label: String,
    val type: RaSettingType,
    val value: String,
    val min: Float? = null,
    val max: Float? = null,
    val step: Float? = null,
    val options: List<String>? = null,
    val requiresRestart: Boolean = false
)
