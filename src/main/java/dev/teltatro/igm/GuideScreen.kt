/*
 * Shows a guide file full screen as a PDF page, plain text or an image, chosen by guideType, with
 * the zoom step picking a scale or font size from the GuideZoom tables. Each content composable
 * keeps its own scroll states and drives them from caller-held inputs: a nonzero direction keeps a
 * loop nudging the scroll every frame until the direction goes back to zero, and a new positive
 * pageJump value animates a jump of one viewport height. Every scroll change is sent back through
 * onScrollPosChanged, so the caller can store it and later pass it back as the initial position.
 * The PDF and image views hold bitmaps and file handles that are released in onDispose when the
 * path changes or the screen leaves composition.
 */
package dev.teltatro.igm

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.pdf.PdfRenderer
import android.os.ParcelFileDescriptor
import androidx.compose.foundation.Image
import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.requiredWidth
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import dev.teltatro.ui.components.ScreenBackground
import dev.teltatro.ui.theme.LocalTeltatroColors
import dev.teltatro.ui.theme.LocalTeltatroTypography
import java.io.File
import kotlinx.coroutines.delay

/**
 * Wait between hold-to-scroll steps, roughly one frame at 60 fps.
 */
private const val FRAME_MS = 16L
/**
 * Pixels moved per step; with FRAME_MS of 16 this is about 14 * 1000 / 16 = 875 pixels per second,
 * signed by the direction.
 */
private const val SCROLL_SPEED = 14f

@Composable
fun GuideScreen(
    filePath: String,
    guideType: GuideType,
    page: Int,
    initialScrollY: Int,
    initialScrollX: Int,
    scrollDir: Int,
    scrollXDir: Int,
    pageJump: Int,
    pageJumpDir: Int,
    pageCount: Int,
    zoomStep: Int,
    onScrollPosChanged: (scrollY: Int, scrollX: Int) -> Unit,
    labelFormat: String = "%d / %d"
) {
    val typography = LocalTeltatroTypography.current
    val colors = LocalTeltatroColors.current
    // zoomStep is one-based and clamped, so step 1 gives index 0, and a step of 0 or one past the
    // table end falls back to the first or last entry.
    val zoomIdx = (zoomStep - 1).coerceIn(0, GuideZoom.pdfScales.lastIndex)

    ScreenBackground(backgroundImagePath = null, alpha = 1f) {
        Box(modifier = Modifier.fillMaxSize().padding(12.dp), contentAlignment = Alignment.TopStart) {
            when (guideType) {
                GuideType.PDF -> PdfContent(filePath, page, GuideZoom.pdfScales[zoomIdx], initialScrollY, initialScrollX, scrollDir, scrollXDir, onScrollPosChanged)
                GuideType.TXT -> TxtContent(filePath, initialScrollY, scrollDir, pageJump, pageJumpDir, GuideZoom.txtFontSizes[zoomIdx], onScrollPosChanged)
                GuideType.IMAGE -> ImageContent(filePath, initialScrollY, initialScrollX, scrollDir, scrollXDir, pageJump, pageJumpDir, GuideZoom.pdfScales[zoomIdx], onScrollPosChanged)
            }

            // The label only shows for a PDF whose page count is known; page is zero-based, so
            // page 0 of 12 reads "1 / 12" with the default format.
            if (guideType == GuideType.PDF && pageCount > 0) {
                Text(
                    text = labelFormat.format(page + 1, pageCount),
                    modifier = Modifier.align(Alignment.TopEnd).padding(8.dp),
                    style = typography.labelSmall.copy(color = colors.text.copy(alpha = 0.6f))
                )
            }
        }
    }
}

/**
 * Opens the PDF with PdfRenderer, renders the requested page into a bitmap whenever the page,
 * scale or renderer changes, and shows it fitted to the screen at scale 1 or below, or wider than
 * the screen and scrollable both ways above it.
 */
@Composable
private fun PdfContent(filePath: String, page: Int, scale: Float, initialScrollY: Int, initialScrollX: Int, scrollDir: Int, scrollXDir: Int, onScrollPosChanged: (Int, Int) -> Unit) {
    // Keyed on the file, so another file starts from empty states and never draws the bitmap
    // that the old file's disposal recycled.
    val bitmapState = remember(filePath) { mutableStateOf<Bitmap?>(null) }
    val rendererState = remember(filePath) { mutableStateOf<PdfRenderer?>(null) }
    val fdState = remember(filePath) { mutableStateOf<ParcelFileDescriptor?>(null) }
    // A new initial value from the caller replaces the scroll state, and the effects below are
    // keyed on it so they follow; otherwise the current position survives recomposition.
    val verticalScroll = remember(initialScrollY) { ScrollState(initialScrollY) }
    val horizontalScroll = remember(initialScrollX) { ScrollState(initialScrollX) }

    // The direction is a key, so setting it to zero cancels this coroutine at its delay and stops
    // the loop; a replaced scroll state restarts it on the new state.
    LaunchedEffect(scrollDir, verticalScroll) {
        while (scrollDir != 0) { verticalScroll.dispatchRawDelta(scrollDir * SCROLL_SPEED); delay(FRAME_MS) }
    }
    LaunchedEffect(scrollXDir, horizontalScroll) {
        while (scrollXDir != 0) { horizontalScroll.dispatchRawDelta(scrollXDir * SCROLL_SPEED); delay(FRAME_MS) }
    }
    // snapshotFlow emits the current pair at start and again whenever either value changes, so the
    // caller gets the restored position as well as every later one.
    LaunchedEffect(verticalScroll, horizontalScroll) {
        snapshotFlow { verticalScroll.value to horizontalScroll.value }
            .collect { (y, x) -> onScrollPosChanged(y, x) }
    }

    // Switching files runs the old file's onDispose before this block opens the new one; a missing
    // file leaves the renderer null, so nothing is rendered or drawn.
    DisposableEffect(filePath) {
        val file = File(filePath)
        if (file.exists()) {
            val fd = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY)
            fdState.value = fd
            // A corrupt or password-protected file leaves the renderer empty and the page blank.
            rendererState.value = runCatching { PdfRenderer(fd) }.getOrNull()
        }
        // The bitmap is recycled first, then the renderer is closed before the descriptor it reads
        // from; each may be null.
        onDispose {
            bitmapState.value?.recycle()
            rendererState.value?.close()
            fdState.value?.close()
        }
    }

    // The renderer is a key, so rendering starts once the effect above has set it; a page outside
    // 0 until pageCount is ignored and the previous bitmap stays.
    LaunchedEffect(page, scale, rendererState.value) {
        val renderer = rendererState.value ?: return@LaunchedEffect
        if (page in 0 until renderer.pageCount) {
            val pdfPage = renderer.openPage(page)
            // The page is rendered at (1 + scale) times its native size
            val width = (pdfPage.width * (1f + scale)).toInt()
            // For example, a 612 by 792 point page at scale 0.5 becomes a 918 by 1188 pixel
            // bitmap.
            val height = (pdfPage.height * (1f + scale)).toInt()
            val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
            // The white fill gives the page a paper background where the PDF draws nothing.
            bitmap.eraseColor(android.graphics.Color.WHITE)
            pdfPage.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY)
            // PdfRenderer allows only one open page at a time, so the page must be closed before
            // the next render can open another.
            pdfPage.close()
            // The new bitmap is published before the old one is recycled, so composition never
            // reads a recycled bitmap.
            val old = bitmapState.value
            bitmapState.value = bitmap
            old?.recycle()
        }
    }

    // BoxWithConstraints supplies maxWidth, used below for the zoomed width.
    BoxWithConstraints(modifier = Modifier.fillMaxSize()) {
        bitmapState.value?.let { bitmap ->
            if (scale <= 1f) {
                Image(bitmap.asImageBitmap(), null, modifier = Modifier.fillMaxSize(), contentScale = ContentScale.Fit)
            } else {
                // The image is laid out scale times the viewport width, e.g. 720 dp on a 360 dp
                // screen at scale 2, and FillWidth sets its height to match; the overflow is
                // reached by the two scroll modifiers.
                Image(
                    bitmap.asImageBitmap(), null,
                    modifier = Modifier
                        .horizontalScroll(horizontalScroll)
                        .verticalScroll(verticalScroll)
                        .requiredWidth(maxWidth * scale),
                    contentScale = ContentScale.FillWidth,
                )
            }
        }
    }
}

/**
 * Reads the whole file as text and shows it in a monospace font at the zoom font size, scrolling
 * only vertically; x is always reported as 0.
 */
@Composable
private fun TxtContent(filePath: String, initialScrollY: Int, scrollDir: Int, pageJump: Int, pageJumpDir: Int, fontSizeSp: Int, onScrollPosChanged: (Int, Int) -> Unit) {
    val colors = LocalTeltatroColors.current
    // Keyed on the file, so a missing file shows nothing rather than the previous file's text.
    val textState = remember(filePath) { mutableStateOf("") }
    val verticalScroll = remember(initialScrollY) { ScrollState(initialScrollY) }
    // Height of the visible text box; it stays 0 until the first layout, so a page jump before
    // then does nothing.
    val viewportHeight = remember { mutableStateOf(0) }

    LaunchedEffect(scrollDir, verticalScroll) {
        while (scrollDir != 0) { verticalScroll.dispatchRawDelta(scrollDir * SCROLL_SPEED); delay(FRAME_MS) }
    }
    // For example, at scroll 1000 with an 800 pixel viewport and direction -1 the target is 200;
    // from 300 it clamps to 0, and a forward jump clamps to maxValue.
    LaunchedEffect(pageJump) {
        if (pageJump > 0 && viewportHeight.value > 0) {
            val target = (verticalScroll.value + pageJumpDir * viewportHeight.value).coerceIn(0, verticalScroll.maxValue)
            verticalScroll.animateScrollTo(target)
        }
    }
    LaunchedEffect(verticalScroll) {
        snapshotFlow { verticalScroll.value }.collect { y -> onScrollPosChanged(y, 0) }
    }
    // Reads in the coroutine on each new path; a missing file leaves the text empty.
    LaunchedEffect(filePath) {
        val file = File(filePath)
        if (file.exists()) textState.value = file.readText()
    }

    // An empty or missing file composes no Text, so viewportHeight is never measured for it.
    if (textState.value.isNotEmpty()) {
        // onGloballyPositioned comes before verticalScroll, so it measures the visible box rather
        // than the full text; the line height is 1.5 times the font size, e.g. 24 sp lines for a
        // 16 sp font.
        Text(
            textState.value,
            modifier = Modifier
                .fillMaxSize()
                .onGloballyPositioned { viewportHeight.value = it.size.height }
                .verticalScroll(verticalScroll),
            style = TextStyle(color = colors.text, fontSize = fontSizeSp.sp, fontFamily = FontFamily.Monospace, lineHeight = (fontSizeSp * 1.5).sp),
        )
    }
}

/**
 * Decodes the image file into one bitmap and shows it across the screen width at scale 1 or below,
 * or scale times the screen width and scrollable both ways above it; page jumps work as in
 * TxtContent.
 */
@Composable
private fun ImageContent(filePath: String, initialScrollY: Int, initialScrollX: Int, scrollDir: Int, scrollXDir: Int, pageJump: Int, pageJumpDir: Int, scale: Float, onScrollPosChanged: (Int, Int) -> Unit) {
    // Keyed on the file, as in PdfContent, so the recycled bitmap of the old file is never drawn.
    val bitmapState = remember(filePath) { mutableStateOf<Bitmap?>(null) }
    val verticalScroll = remember(initialScrollY) { ScrollState(initialScrollY) }
    val horizontalScroll = remember(initialScrollX) { ScrollState(initialScrollX) }
    val viewportHeight = remember { mutableStateOf(0) }

    LaunchedEffect(scrollDir, verticalScroll) {
        while (scrollDir != 0) { verticalScroll.dispatchRawDelta(scrollDir * SCROLL_SPEED); delay(FRAME_MS) }
    }
    LaunchedEffect(scrollXDir, horizontalScroll) {
        while (scrollXDir != 0) { horizontalScroll.dispatchRawDelta(scrollXDir * SCROLL_SPEED); delay(FRAME_MS) }
    }
    LaunchedEffect(pageJump) {
        if (pageJump > 0 && viewportHeight.value > 0) {
            val target = (verticalScroll.value + pageJumpDir * viewportHeight.value).coerceIn(0, verticalScroll.maxValue)
            verticalScroll.animateScrollTo(target)
        }
    }
    LaunchedEffect(verticalScroll, horizontalScroll) {
        snapshotFlow { verticalScroll.value to horizontalScroll.value }
            .collect { (y, x) -> onScrollPosChanged(y, x) }
    }
    // BitmapFactory returns null for a file it cannot decode, which leaves nothing drawn;
    // onDispose recycles the bitmap when the path changes or the screen leaves.
    DisposableEffect(filePath) {
        val file = File(filePath)
        if (file.exists()) bitmapState.value = BitmapFactory.decodeFile(file.absolutePath)
        onDispose { bitmapState.value?.recycle() }
    }

    BoxWithConstraints(modifier = Modifier.fillMaxSize()) {
        bitmapState.value?.let { bitmap ->
            if (scale <= 1f) {
                // FillWidth scales the bitmap to the screen width and its extra height is reached
                // by vertical scrolling; the size is taken before the scroll modifier, so
                // viewportHeight is the visible height that page jumps use.
                Image(bitmap.asImageBitmap(), null,
                    modifier = Modifier.fillMaxWidth().onGloballyPositioned { viewportHeight.value = it.size.height }.verticalScroll(verticalScroll),
                    contentScale = ContentScale.FillWidth)
            } else {
                Image(
                    bitmap.asImageBitmap(),
                    null,
                    // Measured before the scroll modifiers, so this too is the visible height.
                    modifier = Modifier
                        .onGloballyPositioned { viewportHeight.value = it.size.height }
                        .horizontalScroll(horizontalScroll)
                        .verticalScroll(verticalScroll)
                        .requiredWidth(maxWidth * scale),
                    contentScale = ContentScale.FillWidth,
                )
            }
        }
    }
}
