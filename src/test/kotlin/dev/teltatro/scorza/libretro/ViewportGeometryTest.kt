package dev.teltatro.scorza.libretro

import dev.teltatro.ui.computeScreenGeometryRect
import dev.teltatro.ui.ScreenRect
import org.junit.Assert.assertEquals
import org.junit.Test

class ViewportGeometryTest {
    // A 256x224 frame on a 1920x1080 surface, full geometry zone, no portrait margin.
    private fun viewport(mode: ScalingMode, aspect: Float = 4f / 3f, rotation: Int = 0) =
        computeViewport(1920, 1080, 256, 224, aspect, rotation, mode, 0, 100, 100, 0, 0)

    @Test
    fun eachScalingModeFitsTheFrame() {
        assertEquals(ViewportRect(0, 0, 1920, 1080), viewport(ScalingMode.FULLSCREEN))
        assertEquals(ViewportRect(240, 0, 1440, 1080), viewport(ScalingMode.CORE_REPORTED))
        assertEquals(ViewportRect(343, 0, 1234, 1080), viewport(ScalingMode.ASPECT_SCREEN))
        assertEquals(ViewportRect(448, 92, 1024, 896), viewport(ScalingMode.INTEGER))
        // Overscale rounds the factor up, so the image may overflow the surface and centre below 0.
        assertEquals(ViewportRect(320, -20, 1280, 1120), viewport(ScalingMode.INTEGER_OVERSCALE))
    }

    @Test
    fun coreAspectFallsBackToTheFrameAndFlipsWhenRotated() {
        assertEquals(ViewportRect(343, 0, 1234, 1080), viewport(ScalingMode.CORE_REPORTED, aspect = Float.NaN))
        assertEquals(ViewportRect(555, 0, 810, 1080), viewport(ScalingMode.CORE_REPORTED, rotation = 1))
    }

    @Test
    fun portraitMarginLiftsTheBottomEdgeAndFullscreenFillsTheZone() {
        val rect = computeViewport(1080, 1920, 256, 224, 4f / 3f, 0, ScalingMode.FULLSCREEN, 200, 100, 100, 0, 0)
        assertEquals(ViewportRect(0, 200, 1080, 1720), rect)
    }

    @Test
    fun geometryZoneIsClampedToItsMargin() {
        assertEquals(ScreenRect(200, 100, 800, 800), computeScreenGeometryRect(1000, 1000, 80, 80, 10, 0))
        // An offset past half the free margin is held at the edge; a size under 50 % is raised to 50 %.
        assertEquals(ScreenRect(200, 100, 800, 800), computeScreenGeometryRect(1000, 1000, 80, 80, 30, 0))
        assertEquals(ScreenRect(250, 250, 500, 500), computeScreenGeometryRect(1000, 1000, 10, 10, 0, 0))
    }
}
