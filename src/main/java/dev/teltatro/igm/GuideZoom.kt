package dev.teltatro.igm

/**
 * Zoom steps of the guide viewer, one entry per step: the extra scale a PDF page or image is
 * drawn at (1 + scale times its size), and the font size of a text guide.
 */
object GuideZoom {
    val pdfScales = listOf(0f, 0.5f, 1f, 1.5f, 2f)
    val txtFontSizes = listOf(14, 16, 20, 24, 28)
}
