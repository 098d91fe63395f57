/*
 * Draws a full-screen backdrop in layers: a tinted color, then an optional image decoded from a
 * file path and cropped to fill, then an optional black overlay, then the caller's content on top.
 * The image is decoded on the IO dispatcher inside produceState. A single shared cache entry keeps
 * the last decoded bitmap, so the same unchanged file shows immediately on recomposition or on
 * another screen.
 */
package dev.teltatro.ui.components

import android.graphics.BitmapFactory
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.produceState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.layout.ContentScale
import dev.teltatro.ui.theme.LocalTeltatroColors
import java.io.File
import java.util.concurrent.atomic.AtomicReference
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

// Last decoded background image, reused while the file's path and modification time match.
private val cache = AtomicReference<BgCacheEntry?>(null)

@Composable
fun ScreenBackground(
    backgroundImagePath: String?,
    darkenPercent: Int = 0,
    alpha: Float = 1f,
    color: Color? = null,
    modifier: Modifier = Modifier,
    content: @Composable () -> Unit,
) {
    val bgColor = color ?: LocalTeltatroColors.current.background
    Box(modifier.fillMaxSize(), contentAlignment = Alignment.TopStart) {
        // The alpha applies only to this color layer, not to the image.
        Box(Modifier.fillMaxSize().background(bgColor.copy(alpha = alpha)))
        if (backgroundImagePath != null) {
            // Reading the timestamp during composition means an edited file gives a new key and
            // restarts the load; a missing file reads as 0.
            val lastModified = File(backgroundImagePath).lastModified()
            // A matching cache entry seeds the initial value, so no color-only frame appears
            // before the image.
            val cached = cache.get()?.let {
                if (it.path == backgroundImagePath && it.lastModified == lastModified) it.bitmap else null
            }
            val bitmap by produceState<ImageBitmap?>(
                initialValue = cached,
                backgroundImagePath,
                lastModified,
            ) {
                value = withContext(Dispatchers.IO) {
                    try {
                        val file = File(backgroundImagePath)
                        if (!file.exists()) return@withContext null
                        val fileMod = file.lastModified()
                        val hit = cache.get()
                        // The cache is checked again on the IO thread because another load may
                        // have filled it since composition.
                        if (hit != null && hit.path == backgroundImagePath && hit.lastModified == fileMod) {
                            return@withContext hit.bitmap
                        }
                        // If decoding returns null, the cache is left unchanged and no image is
                        // drawn.
                        BitmapFactory.decodeFile(file.absolutePath)?.asImageBitmap()?.also { bmp ->
                            cache.set(BgCacheEntry(backgroundImagePath, fileMod, bmp))
                        }
                    } catch (_: Exception) { null }
                }
            }
            val img = bitmap
            if (img != null) {
                Image(
                    bitmap = img,
                    contentDescription = null,
                    modifier = Modifier.fillMaxSize(),
                    contentScale = ContentScale.Crop,
                )
                if (darkenPercent > 0) {
                    // For example, 40 gives black at alpha 0.4. The overlay is drawn only when an
                    // image is shown.
                    Box(Modifier.fillMaxSize().background(Color.Black.copy(alpha = darkenPercent / 100f)))
                }
            }
        }
        // Content is drawn last, so it sits above every background layer.
        content()
    }
}
