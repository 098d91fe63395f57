/*
 * Passes update info, which may be null, to the settings view model.
 */
package dev.teltatro.scorza

import dev.teltatro.scorza.ui.viewmodel.SettingsViewModel
import dev.teltatro.scorza.updater.UpdateInfo

fun SettingsViewModel.applyUpdateInfo(info: UpdateInfo?) {
    setUpdateInfo(info)
}
