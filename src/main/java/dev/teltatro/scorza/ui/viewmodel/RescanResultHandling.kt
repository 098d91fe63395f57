/*
 * Passes a scan scheduler result unchanged to the view model's handleRescanResult.
 */
package dev.teltatro.scorza.ui.viewmodel

import dev.teltatro.scorza.db.ScanScheduler

internal fun GameListViewModel.onRescanResult(result: ScanScheduler.ScanResult) = handleRescanResult(result)
