/*
 * Holds a decoded bitmap with the file path and timestamp that validate it.
 */
package dev.teltatro.ui.components

import androidx.compose.ui.graphics.ImageBitmap

internal data class BgCacheEntry(val path: String, val lastModified: Long, val bitmap: ImageBitmap)
