/*
 * Names the long tasks the housekeeping screen waits on; only the database one carries a subtitle,
 * and the others default to none.
 */
package dev.teltatro.scorza.ui.screens

import androidx.annotation.StringRes
import dev.teltatro.scorza.R

/** The long work the housekeeping screen waits on. */
enum class HousekeepingKind(@StringRes val titleRes: Int, @StringRes val subtitleRes: Int? = null) {
    DATABASE(R.string.housekeeping_db_title, R.string.housekeeping_db_subtitle),
    INITIAL_SCAN(R.string.housekeeping_initial_title),
    REFRESH(R.string.housekeeping_refresh_title),
}
