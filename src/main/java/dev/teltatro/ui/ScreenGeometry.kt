package dev.teltatro.ui

/**
 * Centres a rect sized by the given percentages (50..100) on the surface and shifts it
 * by the offset percentages, kept within the free margin on each side.
 */
fun computeScreenGeometryRect(
    surfaceWidth: Int,
    surfaceHeight: Int,
    widthPct: Int,
    heightPct: Int,
    xPct: Int,
    yPct: Int
): ScreenRect {
    val w = widthPct.coerceIn(50, 100)
    val h = heightPct.coerceIn(50, 100)
    // Keeps the rect at least one unit wide even on a zero-sized surface.
    val rectW = (surfaceWidth * w / 100).coerceAtLeast(1)
    val rectH = (surfaceHeight * h / 100).coerceAtLeast(1)
    // The offset is capped at half the free margin. With width 80% on a 1000-wide surface, x spans
    // -10..10, giving left edges 0..200.
    val maxXPct = (100 - w) / 2
    val maxYPct = (100 - h) / 2
    val cx = xPct.coerceIn(-maxXPct, maxXPct)
    val cy = yPct.coerceIn(-maxYPct, maxYPct)
    val rectX = (surfaceWidth - rectW) / 2 + surfaceWidth * cx / 100
    val rectY = (surfaceHeight - rectH) / 2 + surfaceHeight * cy / 100
    return ScreenRect(rectX, rectY, rectW, rectH)
}
