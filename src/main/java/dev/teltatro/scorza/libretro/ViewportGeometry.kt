/*
 * Works out where a frame is drawn on a surface. computeViewport picks a target aspect from the
 * scaling mode and rotation, gets a draw zone from computeScreenGeometryRect and the percentage
 * settings, trims a portrait margin off it, sizes the image to that zone and centres it. The y it
 * returns counts from the bottom of the surface.
 */
package dev.teltatro.scorza.libretro

import dev.teltatro.ui.computeScreenGeometryRect
import kotlin.math.ceil
import kotlin.math.floor
import kotlin.math.min

fun computeViewport(
    surfaceWidth: Int, surfaceHeight: Int,
    frameWidth: Int, frameHeight: Int,
    coreAspectRatio: Float, rotation: Int,
    scalingMode: ScalingMode,
    portraitMarginPx: Int,
    geometryWidthPct: Int, geometryHeightPct: Int,
    geometryXPct: Int, geometryYPct: Int,
): ViewportRect {
    var targetAspect = coreAspectRatio
    // Rotation 1 or 3 swaps width and height, so the ratio is inverted.
    val rotated = rotation == 1 || rotation == 3
    when (scalingMode) {
        // Fullscreen takes the draw zone's own shape, below, once its margin is known.
        ScalingMode.FULLSCREEN -> {}
        ScalingMode.CORE_REPORTED -> {
            // The negated test also catches NaN, zero and negative ratios; then 256x224 falls back
            // to about 1.143.
            if (!(targetAspect > 0f)) targetAspect = frameWidth.toFloat() / frameHeight
            if (rotated) targetAspect = 1f / targetAspect
        }
        ScalingMode.ASPECT_SCREEN -> {
            targetAspect = frameWidth.toFloat() / frameHeight
            if (rotated) targetAspect = 1f / targetAspect
        }
        ScalingMode.INTEGER, ScalingMode.INTEGER_OVERSCALE -> {
            // Integer modes follow the frame's own pixel shape, not the core's ratio.
            targetAspect = if (rotated) frameHeight.toFloat() / frameWidth.toFloat()
            else frameWidth.toFloat() / frameHeight
        }
    }
    val zoneRect = computeScreenGeometryRect(
        surfaceWidth, surfaceHeight,
        geometryWidthPct, geometryHeightPct,
        geometryXPct, geometryYPct,
    )
    // Portrait margin shrinks the draw zone but not its position-from-top, so the
    // image stays screen-anchored.
    val marginPx = if (surfaceWidth < surfaceHeight && portraitMarginPx > 0) portraitMarginPx else 0
    val gX = zoneRect.x
    val gW = zoneRect.w.coerceAtLeast(1)
    val gH = (zoneRect.h - marginPx).coerceAtLeast(1)
    // The zone's top-based y is turned into a bottom offset, and the margin raises only the bottom
    // edge. Example: surface height 1920, zone 0..1920, margin 200 gives bottom 200 and height
    // 1720.
    val gYBottom = surfaceHeight - (zoneRect.y + zoneRect.h) + marginPx
    val screenRatio = gW.toFloat() / gH.toFloat()

    val unscaledW: Int
    val unscaledH: Int
    if (scalingMode == ScalingMode.FULLSCREEN) {
        unscaledW = gW
        unscaledH = gH
    } else if (scalingMode == ScalingMode.INTEGER || scalingMode == ScalingMode.INTEGER_OVERSCALE) {
        val nativeW = if (rotated) frameHeight else frameWidth
        val nativeH = if (rotated) frameWidth else frameHeight
        // Width 1080 over native 256 gives 4.22: INTEGER floors to 4 (1024 px), while OVERSCALE
        // ceils to 5 (1280 px) and may exceed the zone.
        val factor = min(gW.toFloat() / nativeW, gH.toFloat() / nativeH)
        val mult = if (scalingMode == ScalingMode.INTEGER_OVERSCALE) {
            ceil(factor).toInt().coerceAtLeast(1)
        } else {
            floor(factor).toInt().coerceAtLeast(1)
        }
        unscaledW = nativeW * mult
        unscaledH = nativeH * mult
    } else if (targetAspect > screenRatio) {
        unscaledH = (gW / targetAspect).toInt()
        unscaledW = gW
    } else {
        unscaledW = (gH * targetAspect).toInt()
        unscaledH = gH
    }
    val finalW = unscaledW.coerceAtLeast(1)
    val finalH = unscaledH.coerceAtLeast(1)
    // Integer-division centring goes negative when overscale exceeds the zone.
    val finalX = gX + (gW - finalW) / 2
    val finalYBottom = gYBottom + (gH - finalH) / 2
    return ViewportRect(finalX, finalYBottom, finalW, finalH)
}
