package dev.teltatro.scorza.input

import android.app.Activity

/** What input handlers ask of the launcher activity itself. */
class ActivityActions(private val activity: Activity) {
    /** Closes the launcher and every activity of its task. */
    fun finishAffinity() = activity.finishAffinity()
}
