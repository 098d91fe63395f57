package dev.teltatro.scorza.boot

import dagger.hilt.android.scopes.ActivityScoped
import javax.inject.Inject

/**
 * The activity's start of the parts that need the storage root, set by the activity; the boot
 * sequencer calls it once the root is set up, before the start-up work.
 */
@ActivityScoped
class StartStorageDependentHolder @Inject constructor() {
    var action: (() -> Unit)? = null

    operator fun invoke() {
        action?.invoke()
    }
}
