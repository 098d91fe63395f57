/*
 * Decodes an image file at reduced resolution into a Compose ImageBitmap, returning null if
 * decoding fails or throws.
 */
package dev.teltatro.scorza.ui.screens

import android.graphics.BitmapFactory

import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.asImageBitmap

private fun loadSelectedArt(artPath: String): ImageBitmap? {
    return try {
        // A bounds-only pass fills outWidth and outHeight without decoding pixels.
        val opts = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        BitmapFactory.decodeFile(artPath, opts)
        // Double the sample size until both sides fit within 1024 pixels
        val sampleSize = run {
            var s = 1
            // Example: for 3000x2000, s goes 1, 2, 4, giving 750x500.
            while (opts.outWidth / s > 1024 || opts.outHeight / s > 1024) s *= 2
            s
        }
        opts.inJustDecodeBounds = false
        opts.inSampleSize = sampleSize
        BitmapFactory.decodeFile(artPath, opts)?.asImageBitmap()
    } catch (_: Exception) { null }
}
