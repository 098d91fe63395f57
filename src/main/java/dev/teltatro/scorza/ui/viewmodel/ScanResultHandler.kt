package dev.teltatro.scorza.ui.viewmodel

import dev.teltatro.scorza.db.ScanScheduler

class ScanResultHandler(private val model: SystemListViewModel) {
    // A platform without a row needs a full rebuild; otherwise only the counts change.
    operator fun invoke(result: ScanScheduler.ScanResult) {
        // Only a platform with no row yet triggers the full rebuild from the database.
        val platformChanged = model.isMissingPlatformRow(result.platformTag)
        if (platformChanged) model.rebuildFromDb() else model.refreshCountsForVisibleList()
    }
}
