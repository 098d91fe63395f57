package dev.teltatro.ui.components

import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.tween
import androidx.compose.foundation.ScrollState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import kotlinx.coroutines.delay

/**
 * Scrolls text that is wider than its box: a pause at the start, a steady scroll to the end, a
 * pause there, then back to the start, over and over. Restarts when [key] (the text) changes;
 * text that fits, or [enabled] false, stays at the start.
 */
@Composable
fun MarqueeEffect(scrollState: ScrollState, enabled: Boolean, key: String) {
    LaunchedEffect(key, enabled, scrollState.maxValue) {
        scrollState.scrollTo(0)
        val max = scrollState.maxValue
        if (!enabled || max <= 0) return@LaunchedEffect
        while (true) {
            delay(MARQUEE_PAUSE_MS)
            scrollState.animateScrollTo(max, tween(durationMillis = max * MARQUEE_MS_PER_PX, easing = LinearEasing))
            delay(MARQUEE_PAUSE_MS)
            scrollState.scrollTo(0)
        }
    }
}

private const val MARQUEE_PAUSE_MS = 1500L
private const val MARQUEE_MS_PER_PX = 15
