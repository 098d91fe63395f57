/*
 * Decodes an image file downsampled so neither side exceeds 1024 px, returning null when decoding
 * fails.
 */
package dev.teltatro.scorza.ui.screens

import android.graphics.BitmapFactory

import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.asImageBitmap

internal suspend fun decodeSelectedArt(artPath: String): ImageBitmap? {
    return try {
        // The first pass fills in only the dimensions, without allocating pixels.
        val opts = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        BitmapFactory.decodeFile(artPath, opts)
        // Double the sample size until both sides fit within 1024 px
        var sample = 1
        // For example, a 3000x2000 image ends with a sample of 4 and decodes at 750x500.
        while (opts.outWidth / sample > 1024 || opts.outHeight / sample > 1024) sample *= 2
        opts.inJustDecodeBounds = false
        opts.inSampleSize = sample
        BitmapFactory.decodeFile(artPath, opts)?.asImageBitmap()
    } catch (_: Exception) { null }
}
