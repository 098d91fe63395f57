/*
 * Draws one on-screen message as a rounded, highlight-coloured pill inside the caller's Box, and
 * is what OsdHost shows for the active request. The two private mappers turn an OsdPosition into
 * where the pill sits: alignment() picks the Box anchor, and edgePadding() picks the gap between
 * the pill and the nearest edges. Colours come from the theme's highlight pair.
 */
package dev.teltatro.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import dev.teltatro.ui.theme.Radius
import dev.teltatro.ui.theme.LocalTeltatroColors

@Composable
fun BoxScope.OsdPill(message: String, position: OsdPosition = OsdPosition.TopCenter) {
    val colors = LocalTeltatroColors.current
    // Modifier order matters here: align and the edge padding come before clip and background, so
    // that gap stays transparent outside the pill, while the last padding comes after background
    // and gives the coloured inner margin around the text.
    Box(
        modifier = Modifier
            .align(position.alignment())
            .padding(position.edgePadding())
            .clip(Radius.pill)
            .background(colors.highlight)
            .padding(horizontal = 16.dp, vertical = 6.dp),
        contentAlignment = Alignment.TopStart,
    ) {
        Text(
            text = message,
            color = colors.highlightText,
            style = MaterialTheme.typography.bodyMedium.copy(fontSize = 14.sp),
        )
    }
}

private fun OsdPosition.alignment(): Alignment = when (this) {
    OsdPosition.TopStart -> Alignment.TopStart
    OsdPosition.TopCenter -> Alignment.TopCenter
    OsdPosition.TopEnd -> Alignment.TopEnd
    OsdPosition.CenterStart -> Alignment.CenterStart
    OsdPosition.Center -> Alignment.Center
    OsdPosition.CenterEnd -> Alignment.CenterEnd
    OsdPosition.BottomStart -> Alignment.BottomStart
    OsdPosition.BottomCenter -> Alignment.BottomCenter
    // BottomCenterLow shares BottomCenter's anchor and differs only in edgePadding, at 12dp from
    // the bottom instead of 50dp.
    OsdPosition.BottomCenterLow -> Alignment.BottomCenter
    OsdPosition.BottomEnd -> Alignment.BottomEnd
}

private fun OsdPosition.edgePadding(): PaddingValues = when (this) {
    OsdPosition.TopStart -> PaddingValues(start = 16.dp, top = 16.dp)
    // The two centred top and bottom positions sit 50dp from their edge, against 16dp for corner
    // and side positions, and Center gets no gap at all.
    OsdPosition.TopCenter -> PaddingValues(top = 50.dp)
    OsdPosition.TopEnd -> PaddingValues(end = 16.dp, top = 16.dp)
    OsdPosition.CenterStart -> PaddingValues(start = 16.dp)
    OsdPosition.Center -> PaddingValues(0.dp)
    OsdPosition.CenterEnd -> PaddingValues(end = 16.dp)
    OsdPosition.BottomStart -> PaddingValues(start = 16.dp, bottom = 16.dp)
    OsdPosition.BottomCenter -> PaddingValues(bottom = 50.dp)
    OsdPosition.BottomCenterLow -> PaddingValues(bottom = 12.dp)
    OsdPosition.BottomEnd -> PaddingValues(end = 16.dp, bottom = 16.dp)
}
