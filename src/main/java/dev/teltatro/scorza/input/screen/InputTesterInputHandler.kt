/*
 * Handles input on the input tester screen; only back is overridden, and it pops the top screen
 * off the navigation stack.
 */
package dev.teltatro.scorza.input.screen

import dev.teltatro.scorza.input.InputTesterController
import dev.teltatro.scorza.input.ScreenInputHandler
import dev.teltatro.scorza.navigation.NavigationController

import javax.inject.Inject

class InputTesterInputHandler @Inject constructor(
    private val nav: NavigationController,
    private val controller: InputTesterController
) : ScreenInputHandler {

    override fun onBack() { nav.pop() }
}
