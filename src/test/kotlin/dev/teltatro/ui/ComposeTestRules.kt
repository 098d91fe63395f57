package dev.teltatro.ui

import android.content.ComponentName
import android.content.Context
import androidx.activity.ComponentActivity
import androidx.compose.runtime.snapshots.Snapshot
import androidx.compose.ui.test.junit4.ComposeContentTestRule
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.test.core.app.ApplicationProvider
import org.junit.rules.ExternalResource
import org.junit.rules.RuleChain
import org.robolectric.Shadows.shadowOf

/**
 * The main manifest declares no ComponentActivity (library manifests are not merged), so the
 * activity that createComposeRule launches is registered with Robolectric's package manager first.
 */
class ComposeTest {
    val compose: ComposeContentTestRule = createComposeRule()
    val rules: RuleChain = RuleChain.outerRule(object : ExternalResource() {
        override fun before() {
            val context = ApplicationProvider.getApplicationContext<Context>()
            shadowOf(context.packageManager)
                .addActivityIfNotPresent(ComponentName(context, ComponentActivity::class.java))
        }
    }).around(compose)

    /** Applies state written outside composition, then runs [count] frames on the paused test clock. */
    fun frame(count: Int = 1) {
        Snapshot.sendApplyNotifications()
        repeat(count) { compose.mainClock.advanceTimeByFrame() }
    }
}
