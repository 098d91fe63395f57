/*
 * Keeps the screen on while visible is true and clears that flag otherwise.
 */
package dev.teltatro.scorza

import android.view.WindowManager

internal fun MainActivity.setKitchenFlag(visible: Boolean) {
    if (visible) window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
    else window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
}
