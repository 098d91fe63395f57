/*
 * Gets and sets settings by string key and value, saves overrides per scope, registers an
 * applied-value callback, and keeps local boolean toggles.
 */
package dev.teltatro.igm

interface RaSettingsHost {
    fun getLocalToggle(key: String, default: Boolean): Boolean
    fun setLocalToggle(key: String, value: Boolean)

    fun raGetSetting(key: String): RaSetting
    fun raSetSetting(key: String, value: String): Boolean
    fun raSaveOverride(scope: RaOverrideScope)
    fun setOnRaSettingApplied(callback: (key: String, value: String) -> Unit)
}
