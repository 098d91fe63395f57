/*
 * Renders a list screen driven by the view model's state flow. While loading it shows a centered
 * launcher image. Otherwise it shows an optional title, then either an empty-state message or the
 * item list, with an optional art panel for the selected game and a bottom bar of button hints.
 * The first visible index is pushed back to the view model on every change and again on disposal,
 * and the list opens at the view model's scroll target. Art is decoded off the main thread, and a
 * quit overlay is added when the dialog state asks for it.
 */
package dev.teltatro.scorza.ui.screens

import android.graphics.BitmapFactory
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.produceState
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.FilterQuality
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import dev.teltatro.scorza.R
import dev.teltatro.scorza.model.ListItem
import dev.teltatro.scorza.settings.ArtScale
import dev.teltatro.scorza.ui.viewmodel.SystemListViewModel
import dev.teltatro.ui.ButtonStyle
import dev.teltatro.ui.components.BottomBar
import dev.teltatro.ui.components.ConfirmOverlay
import dev.teltatro.ui.components.List
import dev.teltatro.ui.components.PillRowText
import dev.teltatro.ui.components.ScreenBackground
import dev.teltatro.ui.components.ScreenTitle
import dev.teltatro.ui.components.WithoutScreenTitle
import dev.teltatro.ui.components.footerReservation
import dev.teltatro.ui.components.listTitleSpacing
import dev.teltatro.ui.components.pillItemHeight
import dev.teltatro.ui.components.screenInsets
import dev.teltatro.ui.theme.LocalTeltatroColors
import dev.teltatro.ui.theme.Radius
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Stateless apart from scroll and art state: all content comes from the view model's state plus
 * the layout and hint flags passed in, and input handling is left to the caller, which can receive
 * the list state through onListState.
 */
@Composable
fun SystemListScreen(
    viewModel: SystemListViewModel,
    backgroundPath: String? = null,
    darkenPercent: Int = 0,
    textSize: TextUnit = 22.sp,
    lineHeight: TextUnit = 32.sp,
    itemSpacing: Dp = 8.dp,
    dialog: DialogState = DialogState.None,
    onListState: ((LazyListState) -> Unit)? = null,
    title: String = "",
    isTopLevel: Boolean = false,
    artWidthPercent: Int = 40,
    artScale: ArtScale = ArtScale.FIT,
    recentKeys: Set<String> = emptySet(),
    playFirst: Boolean = false,
    westLayout: Boolean = false,
    buttonStyle: ButtonStyle = ButtonStyle()
) {
    // Every new state emission recomposes the whole screen, so selection, items and reorder mode
    // are always read fresh from here.
    val uiState by viewModel.state.collectAsState()
    val pillHeight = pillItemHeight(lineHeight, itemSpacing)
    // The saved scroll target is only applied when the list state is first remembered, and a
    // negative target is clamped so the list opens at the top instead.
    val listState = rememberLazyListState(initialFirstVisibleItemIndex = uiState.scrollTarget.coerceAtLeast(0))
    // Saves the final index once when the screen leaves composition, covering a last scroll that
    // the flow collector below might not have delivered before cancellation.
    DisposableEffect(Unit) { onDispose { viewModel.saveScrollPosition(listState.firstVisibleItemIndex) } }
    // snapshotFlow emits each time the first visible index changes, so the view model always holds
    // the latest position while the screen is shown.
    LaunchedEffect(listState) {
        snapshotFlow { listState.firstVisibleItemIndex }.collect { viewModel.saveScrollPosition(it) }
    }

    // Resolved once per composition so the row lambda below can map the fixed special entries to
    // labels without extra lookups.
    val recentLabel = stringResource(R.string.label_recently_played)
    val favoritesLabel = stringResource(R.string.label_favorites)
    val collectionsLabel = stringResource(R.string.label_collections)

    // getOrNull yields null for an out-of-range selection such as -1 or an empty list, which
    // leaves selectedGame and artPath null and hides the art panel.
    val selectedItem = uiState.items.getOrNull(uiState.selectedIndex)
    val selectedGame = selectedItem as? SystemListViewModel.ListItem.GameItem
    val artPath = selectedGame?.artFile?.absolutePath
    // produceState restarts its producer whenever artPath changes but keeps its current value, so
    // the previous bitmap stays visible until the new decode finishes. A null path clears it, and
    // a file that fails to decode also yields null.
    val artBitmap by produceState<ImageBitmap?>(null, artPath) {
        value = if (artPath != null) {
            withContext(Dispatchers.IO) { BitmapFactory.decodeFile(artPath)?.asImageBitmap() }
        } else null
    }
    // All three conditions must hold; for example, a decoded bitmap with artWidthPercent 0 still
    // gives the list the full width.
    val showArtPanel = uiState.hasGameItems && artBitmap != null && artWidthPercent > 0

    // Recomputed only when the item list changes. Two game items both named "Tetris" and one named
    // "Doom" give the set {"Tetris"}, and only those rows get a disambiguating subtitle.
    val duplicateNames = remember(uiState.items) {
        uiState.items
            .filterIsInstance<SystemListViewModel.ListItem.GameItem>()
            .groupingBy { it.displayName }
            .eachCount()
            .filter { it.value > 1 }
            .keys
    }

    ScreenBackground(backgroundPath, darkenPercent) {
        if (uiState.isLoading) {
            Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                Image(
                    painter = painterResource(R.drawable.ic_launcher_foreground),
                    contentDescription = null,
                    modifier = Modifier.size(288.dp)
                )
            }
        } else {
        // This Box hosts both the title column and the bottom bar, so both share the same screen
        // insets.
        Box(Modifier.fillMaxSize().padding(screenInsets())) {
            WithoutScreenTitle(title.isEmpty()) {
                // The bottom padding from footerReservation keeps the column's content above the
                // area where the BottomBar is later aligned.
                Column(
                    Modifier.fillMaxSize().padding(bottom = footerReservation()),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {
                    if (title.isNotEmpty()) {
                        ScreenTitle(title, textSize, lineHeight)
                        Spacer(Modifier.height(listTitleSpacing()))
                    }

                    // The empty-state text depends on westLayout, matching the different confirm
                    // hints chosen for an empty list further down.
                    if (uiState.items.isEmpty()) {
                        Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                            Text(
                                text = stringResource(
                                    if (westLayout) R.string.empty_fgh_collection else R.string.empty_content
                                ),
                                color = LocalTeltatroColors.current.text,
                                style = MaterialTheme.typography.bodyLarge.copy(
                                    fontSize = textSize,
                                    lineHeight = lineHeight
                                )
                            )
                        }
                    } else {
                        Row(
                            Modifier.fillMaxSize(),
                            horizontalArrangement = Arrangement.Start,
                            verticalAlignment = Alignment.Top
                        ) {
                            // With the panel shown and artWidthPercent 40, the list box takes 0.6
                            // of the row width, and the art box's fillMaxWidth then takes the
                            // remaining 0.4 because a Row measures children with the space left
                            // over.
                            Box(
                                Modifier.fillMaxHeight().then(
                                    if (showArtPanel) Modifier.fillMaxWidth(fraction = 1f - (artWidthPercent / 100f))
                                    else Modifier.fillMaxWidth()
                                ),
                                contentAlignment = Alignment.TopStart
                            ) {
                                // Keys combine a type prefix or fixed name with an identity, so a
                                // collection id and a game key cannot produce the same key. In
                                // reorder mode no key function is passed, and the nullable state
                                // callback is adapted so null states are dropped.
                                List(
                                    items = uiState.items,
                                    selectedIndex = uiState.selectedIndex,
                                    itemHeight = pillHeight,
                                    scrollTarget = uiState.scrollTarget,
                                    state = listState,
                                    onListStateChanged = onListState?.let { cb -> { s -> if (s != null) cb(s) } },
                                    key = if (uiState.reorderMode) null else ({ _: Int, item: SystemListViewModel.ListItem ->
                                        when (item) {
                                            is SystemListViewModel.ListItem.RecentlyPlayedItem -> "recently_played"
                                            is SystemListViewModel.ListItem.FavoritesItem -> "favorites"
                                            is SystemListViewModel.ListItem.CollectionsFolder -> "collections"
                                            is SystemListViewModel.ListItem.PlatformItem -> item.platform.tag
                                            is SystemListViewModel.ListItem.CollectionItem -> "col:${item.id}"
                                            is SystemListViewModel.ListItem.GameItem -> "game:${item.recentKey}"
                                            is SystemListViewModel.ListItem.ToolsFolder -> "tools"
                                            is SystemListViewModel.ListItem.PortsFolder -> "ports"
                                        }
                                    }),
                                ) { _, item, selected ->
                                    val label = when (item) {
                                        is SystemListViewModel.ListItem.RecentlyPlayedItem -> recentLabel
                                        is SystemListViewModel.ListItem.FavoritesItem -> favoritesLabel
                                        is SystemListViewModel.ListItem.CollectionsFolder -> collectionsLabel
                                        is SystemListViewModel.ListItem.PlatformItem -> item.platform.displayName
                                        is SystemListViewModel.ListItem.CollectionItem -> item.name
                                        is SystemListViewModel.ListItem.GameItem -> item.displayName
                                        is SystemListViewModel.ListItem.ToolsFolder -> item.name
                                        is SystemListViewModel.ListItem.PortsFolder -> item.name
                                    }
                                    // Only the selected row in reorder mode shows as reorderable,
                                    // and only for platforms, tools, ports, collections and games;
                                    // the recently played, favorites and collections-folder
                                    // entries never do.
                                    val reorderable = uiState.reorderMode && selected && (
                                        item is SystemListViewModel.ListItem.PlatformItem ||
                                        item is SystemListViewModel.ListItem.ToolsFolder ||
                                        item is SystemListViewModel.ListItem.PortsFolder ||
                                        item is SystemListViewModel.ListItem.CollectionItem ||
                                        item is SystemListViewModel.ListItem.GameItem
                                    )
                                    // A platform tag such as "snes" becomes "(SNES)" and is joined
                                    // with the tags by a space. When neither is present the joined
                                    // string is empty and ifEmpty turns it into a null subtitle.
                                    val game = (item as? SystemListViewModel.ListItem.GameItem)?.takeIf { it.displayName in duplicateNames }
                                    val subtitle = game?.let { g ->
                                        val platformLabel = (g.item as? ListItem.RomItem)?.rom?.platformTag?.let { "(${it.uppercase()})" }
                                        listOfNotNull(platformLabel, g.tags).joinToString(" ").ifEmpty { null }
                                    }
                                    PillRowText(label, selected, textSize, lineHeight, itemSpacing, reorderable, subtitle = subtitle)
                                }
                            }

                            if (showArtPanel) {
                                // In west layout without a title, the art is pushed down by one
                                // pill height, computed with 4dp spacing, plus 8dp; otherwise it
                                // starts at the top.
                                val artTop = if (westLayout && title.isEmpty()) pillItemHeight(lineHeight, 4.dp) + 8.dp else 0.dp
                                Box(
                                    Modifier.fillMaxHeight().fillMaxWidth().padding(start = 16.dp, top = artTop),
                                    contentAlignment = Alignment.Center
                                ) {
                                    artBitmap?.let { bmp ->
                                        val artModifier = when (artScale) {
                                            ArtScale.FIT -> Modifier.fillMaxSize()
                                            ArtScale.ORIGINAL -> Modifier.wrapContentSize()
                                            ArtScale.FIT_WIDTH -> Modifier.fillMaxWidth()
                                            ArtScale.FIT_HEIGHT -> Modifier.fillMaxHeight()
                                        }
                                        val contentScale = when (artScale) {
                                            ArtScale.FIT -> ContentScale.Fit
                                            ArtScale.ORIGINAL -> ContentScale.None
                                            ArtScale.FIT_WIDTH -> ContentScale.FillWidth
                                            ArtScale.FIT_HEIGHT -> ContentScale.FillHeight
                                        }
                                        Image(
                                            bitmap = bmp,
                                            contentDescription = null,
                                            modifier = artModifier.clip(RoundedCornerShape(Radius.lg)),
                                            contentScale = contentScale,
                                            filterQuality = FilterQuality.High
                                        )
                                    }
                                }
                            }
                        }
                    }
                }
            }

            // A game counts as recent only if its recentKey is in the set passed in by the caller;
            // non-game selections are never recent.
            val isRecent = selectedGame != null && selectedGame.recentKey in recentKeys
            // label_play is used when a game is selected, and label_select for any other entry.
            val playLabel = stringResource(if (selectedGame != null) R.string.label_play else R.string.label_select)
            val resumeLabel = stringResource(R.string.label_resume)
            // In west layout a recent game offers two actions. With playFirst, north plays and
            // confirm resumes; without it, north resumes and confirm plays. A non-recent selection
            // offers only confirm, and an empty list offers no confirm hints at all.
            val confirmHints = if (westLayout) {
                if (uiState.items.isEmpty()) emptyList() else buildList {
                    when {
                        isRecent && playFirst -> {
                            add(buttonStyle.north to playLabel)
                            add(buttonStyle.confirm to resumeLabel)
                        }
                        isRecent -> {
                            add(buttonStyle.north to resumeLabel)
                            add(buttonStyle.confirm to playLabel)
                        }
                        else -> {
                            add(buttonStyle.confirm to playLabel)
                        }
                    }
                }
            } else {
                // Outside west layout, an empty list shows the kitchen hint on the west button
                // instead of a select hint.
                if (uiState.items.isEmpty()) listOf(buttonStyle.west to stringResource(R.string.label_kitchen))
                else listOf(buttonStyle.confirm to stringResource(R.string.label_select))
            }
            // Settings moves to the west button in west layout, which keeps it off the north
            // button that the recent-game hints use there. Quit on back is shown only at top
            // level.
            val navHints = buildList {
                if (isTopLevel) add(buttonStyle.back to stringResource(R.string.label_quit))
                if (westLayout) add(buttonStyle.west to stringResource(R.string.label_settings))
                else add(buttonStyle.north to stringResource(R.string.label_settings))
            }
            // Aligned to the bottom of the inset Box and drawn over the space the column reserved
            // with its bottom padding.
            BottomBar(Modifier.align(Alignment.BottomCenter), navHints, confirmHints)
        }
        }
    }

    // Emitted after the background content, so the quit confirmation is composed in addition to
    // the screen rather than replacing it.
    if (dialog is DialogState.QuitConfirm) {
        ConfirmOverlay(
            stringResource(R.string.dialog_quit_confirm),
            buttonStyle,
            confirmLabel = stringResource(R.string.label_quit)
        )
    }
}
