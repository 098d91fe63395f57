/*
 * Draws a game list screen from the view model's state: a title line, a scrolling list of rows
 * with an optional art pane for the selected row, a bottom bar of button hints, and dialog
 * overlays chosen by dialogState. The selected item drives several things at once: which artwork
 * is decoded on the IO dispatcher, whether it counts as resumable against resumeKeys, and which
 * labels the bottom bar shows. The list's scroll position flows back into
 * viewModel.firstVisibleIndex while scrolling and once more when the screen leaves composition.
 * The private helpers map each ListItem variant to its row text, lazy list key, art file and
 * resume key.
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
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.collectAsState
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
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import dev.teltatro.scorza.R
import dev.teltatro.scorza.model.AppType
import dev.teltatro.scorza.model.ListItem
import dev.teltatro.scorza.settings.ArtScale
import dev.teltatro.scorza.ui.viewmodel.GameListViewModel
import dev.teltatro.scorza.ui.viewmodel.globalOriginTag
import dev.teltatro.ui.ButtonStyle
import dev.teltatro.ui.components.ScreenBackground
import dev.teltatro.ui.components.BottomBar
import dev.teltatro.ui.components.ConfirmOverlay
import dev.teltatro.ui.components.MessageOverlay
import dev.teltatro.ui.components.MissingCoreDialog
import dev.teltatro.ui.components.MissingAppDialog
import dev.teltatro.ui.components.LaunchErrorDialog
import dev.teltatro.ui.components.List
import dev.teltatro.ui.components.PillRowText
import dev.teltatro.ui.components.pillItemHeight
import dev.teltatro.ui.components.screenInsets
import dev.teltatro.ui.components.footerReservation
import dev.teltatro.ui.components.listTitleSpacing
import dev.teltatro.ui.components.ScreenTitle
import dev.teltatro.ui.theme.LocalTeltatroColors
import dev.teltatro.ui.theme.Radius

import java.util.HashMap

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Only ROM and app rows can carry the star, so a ROM named Tetris shows as "★ Tetris". Child
 * collections get a leading slash here, while subfolders get their "/ " prefix later at the call
 * site in itemContent.
 */
private fun rowDisplayName(item: ListItem, showStar: Boolean): String = when (item) {
    is ListItem.RomItem -> {
        val name = item.rom.displayName
        if (showStar) "★ $name" else name
    }
    is ListItem.AppItem -> {
        val name = item.app.displayName
        if (showStar) "★ $name" else name
    }
    is ListItem.SubfolderItem -> item.name
    is ListItem.CollectionItem -> item.collection.displayName
    is ListItem.ChildCollectionItem -> "/${item.collection.displayName}"
}

/**
 * The type prefix keeps keys distinct across variants whose ids coincide, so a ROM and an app with
 * id 5 give "rom:5" and "app:5" rather than colliding in the lazy list.
 */
private fun getItemKey(item: ListItem): String = when (item) {
    is ListItem.RomItem -> "rom:${item.rom.id}"
    is ListItem.AppItem -> "app:${item.app.id}"
    is ListItem.SubfolderItem -> "sub:${item.path}"
    is ListItem.CollectionItem -> "coll:${item.collection.id}"
    is ListItem.ChildCollectionItem -> "child:${item.collection.id}"
}

/**
 * Only ROM and app rows get a checkbox in multi-select mode; every other row passes a null
 * isChecked.
 */
private fun isLeafSelectable(item: ListItem): Boolean =
    item is ListItem.RomItem || item is ListItem.AppItem

/**
 * Returns null for folders and collections and for items without an art file; a null path makes
 * the art state null, which hides the art pane.
 */
private fun getArtPath(item: ListItem): String? = when (item) {
    is ListItem.RomItem -> item.rom.artFile?.absolutePath
    is ListItem.AppItem -> item.app.artFile?.absolutePath
    else -> null
}

/**
 * A ROM's absolute file path is the key looked up in resumeKeys, so apps, folders and collections
 * are never resumable.
 */
private fun getResumeKey(item: ListItem): String? = when (item) {
    is ListItem.RomItem -> item.rom.path?.absolutePath
    else -> null
}

@Composable
@Suppress("LongParameterList", "LongMethod")
fun GameListScreen(
    viewModel: GameListViewModel,
    background: String? = null,
    darkenPercent: Int = 0,
    textSize: TextUnit = 22.sp,
    lineHeight: TextUnit = 32.sp,
    itemSpacing: Dp = 8.dp,
    dialogState: DialogState = DialogState.None,
    onListState: ((LazyListState) -> Unit)? = null,
    resumeKeys: Set<String> = emptySet(),
    canResume: Boolean = false,
    artWidthPercent: Int = 40,
    artScale: ArtScale = ArtScale.FIT,
    buttonStyle: ButtonStyle = ButtonStyle()
) {
    val state by viewModel.state.collectAsState()

    // Row height comes from the text sizes and spacing.
    val rowHeightDp = pillItemHeight(lineHeight, itemSpacing)

    // The scroll target only seeds the list state when it is first remembered, and a negative
    // target such as -1 is clamped to start at the top.
    val listState = rememberLazyListState(initialFirstVisibleItemIndex = state.scrollTarget.coerceAtLeast(0))

    // Stores the final first visible index when the screen leaves composition, so the last
    // position is recorded even if the flow below missed the final change.
    DisposableEffect(Unit) {
        onDispose {
            viewModel.firstVisibleIndex = listState.firstVisibleItemIndex
        }
    }

    // snapshotFlow emits each time the first visible index changes, so the view model tracks the
    // scroll position continuously; the effect restarts if the listState object is replaced.
    LaunchedEffect(listState) {
        snapshotFlow { listState.firstVisibleItemIndex }.collect { index ->
            viewModel.firstVisibleIndex = index
        }
    }

    // getOrNull turns an out-of-range selection, or any selection in an empty list, into null
    // instead of throwing, which then makes the resume key and art path null as well.
    val currentItem = state.items.getOrNull(state.selectedIndex)
    val resumeKey = currentItem?.let { getResumeKey(it) }
    val isResumable = resumeKey != null && resumeKey in resumeKeys
    val currentPath = currentItem?.let { getArtPath(it) }
    // The producer restarts whenever the selected path changes and decodes the file off the main
    // thread. The previous bitmap stays visible until the new decode assigns a value, and a failed
    // decode yields null.
    val selectedArt by produceState<ImageBitmap?>(null, currentPath) {
        value = currentPath?.let { path ->
            withContext(Dispatchers.IO) { BitmapFactory.decodeFile(path)?.asImageBitmap() }
        }
    }
    // The art pane is shown only when there is art and it has a share of the width
    val hasArt = selectedArt != null && artWidthPercent > 0

    // Stars are hidden when the list being shown is the favorites collection itself.
    val showStar = viewModel.showFavoriteStars && !(state.isCollection && state.isFavorites)

    // Collections and the recently played list get platform prefixes on duplicate names; other
    // lists fall back to the ROM's own tags.
    val showTags = state.isCollection || state.platformTag == GameListViewModel.RECENTLY_PLAYED
    // Tags that tell apart ROMs sharing the same display name
    val collidingTags = remember(state.items, showTags) {
        val map = HashMap<Long, String>()
        val romItems = state.items.filterIsInstance<ListItem.RomItem>()
        romItems.groupBy { it.rom.displayName }.values.forEach { bucket ->
            if (bucket.size >= 2) {
                if (showTags) {
                    bucket.groupBy { it.rom.platformTag }.forEach { (platformTag, platformSubset) ->
                        val prefix = "(${platformTag.uppercase()})"
                        // A ROM that is the only one with its name on its platform is told apart
                        // by the platform prefix alone.
                        if (platformSubset.size == 1) {
                            map[platformSubset[0].rom.id] = prefix
                        } else {
                            for (item in platformSubset) {
                                // Several same-named ROMs on one platform also need their own
                                // tags; listOfNotNull drops a null tag, so tags "x" give "(ABC)
                                // x", while null tags leave just "(ABC)".
                                map[item.rom.id] = listOfNotNull(prefix, item.rom.tags).joinToString(" ")
                            }
                        }
                    }
                } else {
                    // Without platform prefixes, a ROM whose tags are null gets no entry and shows
                    // no tag.
                    for (item in bucket) {
                        item.rom.tags?.let { map[item.rom.id] = it }
                    }
                }
            }
        }
        map
    }

    // These labels are resolved once per composition and passed to globalOriginTag for every row
    // of a global search.
    val toolsLabel = stringResource(R.string.origin_tools)
    val portsLabel = stringResource(R.string.origin_ports)
    val collectionLabel = stringResource(R.string.origin_collection)

    val isTool = currentItem is ListItem.AppItem && currentItem.app.type == AppType.TOOL

    ScreenBackground(backgroundImagePath = background, darkenPercent = darkenPercent) {
        Box(
            modifier = Modifier
                .fillMaxSize()
                .padding(screenInsets())
        ) {
            // The bottom padding keeps the list clear of the BottomBar, which is aligned to the
            // bottom of the same Box.
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(bottom = footerReservation()),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // With a search term the title reads, for example, Games: “zel”; without one it is
                // just the breadcrumb.
                ScreenTitle(text = state.searchTerm?.let { "${state.breadcrumb}: “$it”" } ?: state.breadcrumb, bodyFontSize = textSize, bodyLineHeight = lineHeight)
                Spacer(Modifier.height(listTitleSpacing()))

                if (state.items.isEmpty()) {
                    Box(
                        modifier = Modifier.fillMaxSize(),
                        contentAlignment = Alignment.Center
                    ) {
                        Text(
                            stringResource(R.string.empty_list, state.breadcrumb),
                            color = LocalTeltatroColors.current.text,
                            style = MaterialTheme.typography.bodyLarge.copy(
                                fontSize = textSize,
                                lineHeight = lineHeight
                            )
                        )
                    }
                } else {
                    Row(modifier = Modifier.fillMaxSize()) {
                        // With art at 40 percent, the list box takes 0.6 of the row width, and the
                        // art box then fills whatever width the Row has left; without art the list
                        // takes the full width.
                        Box(
                            modifier = Modifier
                                .fillMaxHeight()
                                .then(if (hasArt) Modifier.fillMaxWidth(1f - artWidthPercent / 100f) else Modifier.fillMaxWidth())
                        ) {
                            // Stable keys are turned off in reorder mode, and the list state
                            // callback is wrapped so that a null state never reaches onListState.
                            List(
                                items = state.items,
                                selectedIndex = state.selectedIndex,
                                itemHeight = rowHeightDp,
                                scrollTarget = state.scrollTarget,
                                state = listState,
                                onListStateChanged = onListState?.let { cb -> { s -> if (s != null) cb(s) } },
                                key = if (state.reorderMode) null else { { _: Int, item: ListItem -> getItemKey(item) } },
                                itemContent = { index, item, isSelected ->
                                    val star = showStar && when (item) {
                                        is ListItem.RomItem -> item.rom.id in state.favoriteRomIds
                                        is ListItem.AppItem -> item.app.id in state.favoriteAppIds
                                        else -> false
                                    }
                                    val tag = if (state.isGlobalSearch) {
                                        // Global search shows an origin tag on every row;
                                        // otherwise only ROM rows with a colliding name get a tag.
                                        globalOriginTag(item, toolsLabel, portsLabel, collectionLabel)
                                    } else if (item is ListItem.RomItem) {
                                        collidingTags[item.rom.id]
                                    } else null
                                    PillRowText(
                                        text = rowDisplayName(item, star).let { if (item is ListItem.SubfolderItem) "/ $it" else it },
                                        selected = isSelected,
                                        textSize = textSize,
                                        lineHeight = lineHeight,
                                        rowSpacing = itemSpacing,
                                        showMoveArrows = state.reorderMode && isSelected,
                                        isChecked = if (state.multiSelectMode && isLeafSelectable(item)) state.checkedIndices.contains(index) else null,
                                        tag = tag
                                    )
                                }
                            )
                        }
                        if (hasArt) {
                            Box(
                                modifier = Modifier
                                    .fillMaxHeight()
                                    .fillMaxWidth()
                                    .padding(start = 16.dp),
                                contentAlignment = Alignment.Center
                            ) {
                                // FIT fills the pane and scales the image to fit inside it,
                                // ORIGINAL wraps the bitmap at its own size without scaling, and
                                // the two FIT_ variants fill one dimension and scale to match it;
                                // all four clip to rounded corners.
                                selectedArt?.let { art ->
                                    val (artModifier, contentScale) = when (artScale) {
                                        ArtScale.FIT -> Modifier.fillMaxSize() to ContentScale.Fit
                                        ArtScale.ORIGINAL -> Modifier.wrapContentSize() to ContentScale.None
                                        ArtScale.FIT_WIDTH -> Modifier.fillMaxWidth() to ContentScale.FillWidth
                                        ArtScale.FIT_HEIGHT -> Modifier.fillMaxHeight() to ContentScale.FillHeight
                                    }
                                    Image(
                                        bitmap = art,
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

            // The order matters: multi-select mode overrides the open label for folders and
            // collection lists, and tools read launch instead of play.
            val primaryLabel = when {
                state.multiSelectMode -> stringResource(R.string.label_toggle)
                currentItem is ListItem.SubfolderItem || state.isCollectionsList -> stringResource(R.string.label_open)
                isTool -> stringResource(R.string.label_launch)
                else -> stringResource(R.string.label_play)
            }
            val resumeLabel = stringResource(R.string.label_resume)
            // The New button appears on the collections list and inside any collection other than
            // favorites.
            val showNew = state.isCollectionsList || (state.isCollection && !state.isFavorites)
            val leftButtons = buildList {
                add(buttonStyle.back to stringResource(R.string.label_back))
                if (showNew) add(buttonStyle.west to stringResource(R.string.label_new))
            }
            // An empty list shows no right buttons. When the item is resumable and canResume is
            // set, resume takes the confirm button and the primary action moves to north. When it
            // is resumable but canResume is false, resume sits on north and confirm keeps the
            // primary action.
            val rightButtons = when {
                state.items.isEmpty() -> emptyList()
                state.multiSelectMode -> listOf(buttonStyle.confirm to primaryLabel, "START" to stringResource(R.string.label_confirm))
                isResumable && canResume -> listOf(buttonStyle.north to primaryLabel, buttonStyle.confirm to resumeLabel)
                else -> buildList {
                    if (isResumable) add(buttonStyle.north to resumeLabel)
                    add(buttonStyle.confirm to primaryLabel)
                }
            }
            BottomBar(modifier = Modifier.align(Alignment.BottomCenter), left = leftButtons, right = rightButtons)

            // These result messages are drawn inside the padded Box, over the list and the bottom
            // bar.
            when (dialogState) {
                is DialogState.RenameResult -> {
                    val renameText = if (dialogState.success) stringResource(R.string.dialog_rename_success) else stringResource(R.string.dialog_rename_failed, dialogState.message)
                    MessageOverlay(text = renameText, buttonStyle = buttonStyle)
                }
                is DialogState.CollectionCreated -> {
                    MessageOverlay(text = stringResource(R.string.collection_created, dialogState.collectionName), buttonStyle = buttonStyle)
                }
                else -> {}
            }
        }
    }

    // The remaining dialogs are emitted after ScreenBackground rather than inside its Box. The
    // MissingApp flag is true when the current list is the tools or ports list, and both missing
    // dialogs are told whether the dialog state carries a platform tag.
    when (dialogState) {
        is DialogState.MissingCore -> MissingCoreDialog(dialogState.coreName, dialogState.packageLabel, dialogState.platformTag != null, style = buttonStyle)
        is DialogState.MissingApp -> MissingAppDialog(dialogState.appName, state.platformTag == GameListViewModel.TOOLS || state.platformTag == GameListViewModel.PORTS, dialogState.platformTag != null, style = buttonStyle)
        is DialogState.LaunchError -> LaunchErrorDialog(dialogState.message, style = buttonStyle)
        is DialogState.DeleteConfirm -> ConfirmOverlay(text = stringResource(R.string.dialog_delete_confirm, dialogState.gameName), buttonStyle = buttonStyle)
        is DialogState.DeleteCollectionConfirm -> ConfirmOverlay(text = stringResource(R.string.dialog_delete_confirm, dialogState.displayName), buttonStyle = buttonStyle)
        else -> {}
    }
}
