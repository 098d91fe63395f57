package dev.teltatro.scorza.ui.screens

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource

import dev.teltatro.igm.GuideScreen
import dev.teltatro.igm.GuideType
import dev.teltatro.ui.ButtonStyle
import dev.teltatro.ui.R
import dev.teltatro.ui.components.BottomBar

/**
 * Holds no state. Zoom and scroll position come from the caller, and scroll changes are only
 * reported back through onScrollPosChanged.
 */
@Composable
fun GuideViewerScreen(
    filePath: String,
    guideType: GuideType,
    lineCount: Int,
    pageCount: Int,
    firstLine: Int,
    lastLine: Int,
    zoomLevel: Int,
    maxZoom: Int,
    minZoom: Int,
    scrollPos: Int,
    initialPos: Int,
    onScrollPosChanged: (Int, Int) -> Unit,
    buttonStyle: ButtonStyle
) {
    Box(Modifier.fillMaxSize()) {
        GuideScreen(
            filePath = filePath,
            guideType = guideType,
            lineCount = lineCount,
            firstLine = firstLine,
            lastLine = lastLine,
            zoomLevel = zoomLevel,
            maxZoom = maxZoom,
            minZoom = minZoom,
            scrollPos = scrollPos,
            initialPos = initialPos,
            pageCount = pageCount,
            onScrollPosChanged = onScrollPosChanged,
        )
        // Placed after GuideScreen in the same Box, so it draws over the guide's bottom edge. It
        // is not laid out below the guide.
        BottomBar(
            modifier = Modifier.align(Alignment.BottomCenter),
            buttons = listOf(buttonStyle.back to stringResource(R.string.label_back)),
            guideHints = listOf(buttonStyle.north to stringResource(R.string.guide_zoom)),
        )
    }
}
