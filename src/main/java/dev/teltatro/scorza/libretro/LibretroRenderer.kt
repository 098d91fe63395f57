package dev.teltatro.scorza.libretro

/**
 * As an EMA weight, each new FPS sample counts 5%, history 95%.
 */
private const val FPS_EMA_ALPHA = 0.05
