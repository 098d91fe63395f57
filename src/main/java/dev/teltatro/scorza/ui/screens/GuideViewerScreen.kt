/*
 * Shows one guide page full screen, with a hint bar laid over its bottom edge. Every scroll,
 * page-jump and zoom value is passed straight through to GuideScreen, so this screen holds no
 * state, and position changes reach the caller only through onScrollPosChanged. The bar puts the
 * back hint on the left and a zoom hint, bound to buttonStyle.north, on the right.
 */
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

@Composable
fun GuideViewerScreen(
    filePath: String,
    guideType: GuideType,
    page: Int,
    pageCount: Int,
    initialScrollY: Int,
    initialScrollX: Int,
    scrollDir: Int,
    scrollXDir: Int,
    pageJump: Int,
    pageJumpDir: Int,
    zoomStep: Int,
    onScrollPosChanged: (Int, Int) -> Unit,
    buttonStyle: ButtonStyle
) {
    Box(Modifier.fillMaxSize()) {
        GuideScreen(
            filePath = filePath,
            guideType = guideType,
            page = page,
            initialScrollY = initialScrollY,
            initialScrollX = initialScrollX,
            scrollDir = scrollDir,
            scrollXDir = scrollXDir,
            pageJump = pageJump,
            pageJumpDir = pageJumpDir,
            pageCount = pageCount,
            zoomStep = zoomStep,
            onScrollPosChanged = onScrollPosChanged,
        )
        // Declared after GuideScreen inside the Box, so it is drawn on top of the page content
        // rather than beside it.
        BottomBar(
            modifier = Modifier.align(Alignment.BottomCenter),
            left = listOf(buttonStyle.back to stringResource(R.string.label_back)),
            right = listOf(buttonStyle.north to stringResource(R.string.guide_zoom)),
        )
    }
}
