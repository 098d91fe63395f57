package dev.teltatro.scorza.input.autoconfig

/**
 * One parsed RetroArch autoconfig file. Bindings are keyed by RetroArch's own input names
 * ("a", "b", "up", "l2", "menu_toggle", ...): buttons by key code, hats and axes as refs.
 */
data class RetroArchCfgEntry(
    val deviceName: String?,
    val vendorId: Int?,
    val productId: Int?,
    val buttons: Map<String, Int>,
    val hats: Map<String, HatRef>,
    val axes: Map<String, AxisRef>,
)
