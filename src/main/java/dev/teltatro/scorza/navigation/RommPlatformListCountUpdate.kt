/*
 * Copies a count computed by the caller into the RommPlatformList screen's itemCount, replacing
 * the top entry only when the value differs.
 */
package dev.teltatro.scorza.navigation

fun rommPlatformListCountUpdate(
    currentScreen: LauncherScreen,
    effectiveItemCount: Int,
    nav: NavigationController?
) {
    if ((currentScreen as LauncherScreen.RommPlatformList).itemCount != effectiveItemCount) {
        nav?.replaceTop(currentScreen.copy(
            itemCount = effectiveItemCount
        ))
    }
}
