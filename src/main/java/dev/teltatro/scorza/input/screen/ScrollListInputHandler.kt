package dev.teltatro.scorza.input.screen

import androidx.compose.foundation.lazy.LazyListState
import dagger.assisted.Assisted
import dagger.assisted.AssistedFactory
import dagger.assisted.AssistedInject
import dev.teltatro.scorza.input.PageJump
import dev.teltatro.scorza.input.ScreenInputHandler
import dev.teltatro.scorza.navigation.NavigationController

/**
 * A list screen's input, given as callbacks: up and down move the selection (wrapping), L1/R1 and
 * left/right jump a page, unless left, right or R1 is given a job of its own ([onLeftOverride],
 * [onRightOverride], [onR1Override]); the other buttons call their callback. A null count or
 * selection counts as 0.
 */
class ScrollListInputHandler @AssistedInject constructor(
    nav: NavigationController,
    @Assisted("itemCount") private val itemCount: () -> Int?,
    @Assisted("selectedIndex") private val selectedIndex: () -> Int?,
    @Assisted private val onMove: (Int) -> Unit,
    @Assisted("onConfirm") private val onConfirm: () -> Unit,
    @Assisted("onBack") private val onBack: () -> Unit,
    @Assisted("onStart") private val onStart: () -> Unit,
    @Assisted("onWest") private val onWest: () -> Unit,
    @Assisted("onNorth") private val onNorth: () -> Unit,
    @Assisted("onLeftOverride") private val onLeftOverride: (() -> Unit)?,
    @Assisted("onRightOverride") private val onRightOverride: (() -> Unit)?,
    @Assisted("onSelectOverride") private val onSelectOverride: (() -> Unit)?,
    @Assisted("onR1Override") private val onR1Override: (() -> Unit)?,
) : ScreenInputHandler {

    @AssistedFactory
    interface Factory {
        fun create(
            @Assisted("itemCount") itemCount: () -> Int?,
            @Assisted("selectedIndex") selectedIndex: () -> Int?,
            onMove: (Int) -> Unit,
            @Assisted("onConfirm") onConfirm: () -> Unit,
            @Assisted("onBack") onBack: () -> Unit,
            @Assisted("onStart") onStart: () -> Unit,
            @Assisted("onWest") onWest: () -> Unit,
            @Assisted("onNorth") onNorth: () -> Unit,
            @Assisted("onLeftOverride") onLeftOverride: (() -> Unit)?,
            @Assisted("onRightOverride") onRightOverride: (() -> Unit)?,
            @Assisted("onSelectOverride") onSelectOverride: (() -> Unit)?,
            @Assisted("onR1Override") onR1Override: (() -> Unit)?,
        ): ScrollListInputHandler
    }

    /** The list as drawn, set by the screen; page jumps land on its visible edges. */
    var listState: LazyListState? = null

    override fun onUp() = step(-1)
    override fun onDown() = step(1)
    override fun onL1() = page(-1)
    override fun onR1() = onR1Override?.invoke() ?: page(1)
    override fun onLeft() = onLeftOverride?.invoke() ?: page(-1)
    override fun onRight() = onRightOverride?.invoke() ?: page(1)
    override fun onSelect() { onSelectOverride?.invoke() }
    override fun onConfirm() = onConfirm.invoke()
    override fun onBack() = onBack.invoke()
    override fun onStart() = onStart.invoke()
    override fun onWest() = onWest.invoke()
    override fun onNorth() = onNorth.invoke()

    private fun step(delta: Int) {
        val count = itemCount() ?: 0
        if (count > 0) onMove(Math.floorMod((selectedIndex() ?: 0) + delta, count))
    }

    private fun page(direction: Int) {
        val count = itemCount() ?: 0
        val from = selectedIndex() ?: 0
        val to = PageJump.compute(direction, count, from, listState)
        if (to != from) onMove(to)
    }
}
