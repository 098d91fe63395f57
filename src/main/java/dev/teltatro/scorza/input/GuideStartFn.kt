/*
 * Wraps the guide handler's startGuides as a (Rom) -> Unit value, run with that handler as
 * receiver.
 */
package dev.teltatro.scorza.input

import dev.teltatro.scorza.input.screen.GuideInputHandler
import dev.teltatro.scorza.model.Rom

internal class GuideStartFn(private val receiver: GuideInputHandler) : (Rom) -> Unit {
    override fun invoke(rom: Rom) = with(receiver) { startGuides(rom) }
}
