/*
 * Back handler that ignores the screen it is given and only pops the router's navigation stack.
 */
package dev.teltatro.scorza.input

import dev.teltatro.scorza.navigation.LauncherScreen

class ScrollablePop(private val router: InputRouter) : (LauncherScreen) -> Unit {
    override fun invoke(screen: LauncherScreen) { router.nav.pop() }
}
