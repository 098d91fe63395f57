/*
 * Builds the two credits screens: a root list that mixes inspiration people with category rows,
 * and a detail list for one category. Selection and scroll position are kept outside; each overlay
 * only renders the selectedIndex and scrollTarget it is given. The root list is CREDITS_ROOT_ROWS,
 * and the index a caller keeps for it picks the category that is then passed to
 * CreditsCategoryOverlay. Localization is the one category drawn as sections grouped by language;
 * the rest are flat key/value lists.
 */
package dev.teltatro.scorza.ui.components

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.TextUnit
import dev.teltatro.scorza.R
import dev.teltatro.scorza.i18n.LanguageCatalog
import dev.teltatro.ui.ButtonStyle
import dev.teltatro.ui.components.List
import dev.teltatro.ui.components.ListSection
import dev.teltatro.ui.components.PillRowKeyValue
import dev.teltatro.ui.components.PillRowText
import dev.teltatro.ui.components.SectionedList
import dev.teltatro.ui.components.pillItemHeight

/**
 * Indices into this list are the selectedIndex values, so the order matters: people come first,
 * then one row per category in enum declaration order. With two inspiration entries, index 2 is
 * the first category.
 */
val CREDITS_ROOT_ROWS: List<CreditsRootRow> =
    CREDITS_INSPIRATION.map { CreditsRootRow.Person(it) } + CreditsCategory.entries.map { CreditsRootRow.Category(it) }

/**
 * Localization maps to an empty list because its data lives in CREDITS_LOCALIZATION, grouped by
 * language, and the category overlay draws it as sections instead.
 */
fun creditEntriesFor(category: CreditsCategory): List<CreditEntry> = when (category) {
    CreditsCategory.Cores -> CREDITS_CORES
    CreditsCategory.Shaders -> CREDITS_SHADERS
    CreditsCategory.Fonts -> CREDITS_FONTS
    CreditsCategory.Libraries -> CREDITS_LIBRARIES
    CreditsCategory.Localization -> emptyList()
}

/**
 * Localization counts contributors summed over all languages, not languages. For example, two
 * languages with 3 and 1 contributors give 4.
 */
fun creditsItemCount(category: CreditsCategory): Int = when (category) {
    CreditsCategory.Localization -> CREDITS_LOCALIZATION.sumOf { it.contributors.size }
    else -> creditEntriesFor(category).size
}

@Composable
fun CreditsOverlay(
    selectedIndex: Int,
    scrollTarget: Int,
    backgroundPath: String,
    darkenPercent: Int,
    textSize: TextUnit,
    lineHeight: TextUnit,
    rowSpacing: Dp,
    style: ButtonStyle = ButtonStyle(),
    onScroll: ((LazyListState) -> Unit)? = null,
) {
    val pillHeight = pillItemHeight(lineHeight, rowSpacing)
    // getOrNull yields null for an out-of-range index, which leads to the empty actions branch.
    val selected = CREDITS_ROOT_ROWS.getOrNull(selectedIndex)
    ListDialogScreen(
        backgroundPath = backgroundPath,
        darkenPercent = darkenPercent,
        title = stringResource(R.string.credits_title),
        textSize = textSize,
        lineHeight = lineHeight,
        showHeader = true,
        style = style,
        actions = if (selected is CreditsRootRow.Category) {
            // Only category rows open a further screen, so only they offer the confirm action;
            // person rows show no action.
            listOf(style.confirm to stringResource(R.string.label_select))
        } else {
            emptyList()
        },
    ) {
        List(
            items = CREDITS_ROOT_ROWS,
            selectedIndex = selectedIndex,
            itemHeight = pillHeight,
            scrollTarget = scrollTarget,
            onListStateChanged = onScroll?.let { cb -> { s -> if (s != null) cb(s) } },
        ) { _, item, isSelected ->
            when (item) {
                is CreditsRootRow.Person -> PillRowKeyValue(
                    item.entry.name,
                    item.entry.detail,
                    isSelected,
                    textSize,
                    lineHeight,
                    rowSpacing
                )
                is CreditsRootRow.Category -> PillRowText(
                    stringResource(item.category.titleRes),
                    isSelected,
                    textSize,
                    lineHeight,
                    rowSpacing
                )
            }
        }
    }
}

@Composable
fun CreditsCategoryOverlay(
    category: CreditsCategory,
    selectedIndex: Int,
    scrollTarget: Int,
    backgroundPath: String,
    darkenPercent: Int,
    textSize: TextUnit,
    lineHeight: TextUnit,
    rowSpacing: Dp,
    style: ButtonStyle = ButtonStyle(),
    onScroll: ((LazyListState) -> Unit)? = null,
) {
    val pillHeight = pillItemHeight(lineHeight, rowSpacing)
    ListDialogScreen(
        backgroundPath = backgroundPath,
        darkenPercent = darkenPercent,
        title = stringResource(category.titleRes),
        textSize = textSize,
        lineHeight = lineHeight,
        showHeader = true,
        style = style,
        actions = emptyList(),
    ) {
        if (category == CreditsCategory.Localization) {
            // Each language becomes one section headed by its name, holding that language's
            // contributors as plain text rows.
            val sections = CREDITS_LOCALIZATION.map { entry ->
                val option = LanguageCatalog.byTag(entry.languageTag)
                // Falls back to the raw language tag when the catalog has no entry for it.
                val name = option?.nativeName ?: entry.languageTag
                ListSection(name, entry.contributors)
            }
            // Here scrollTarget only sets the initial first visible item, and onScroll is passed
            // on directly rather than wrapped as in the List branches.
            SectionedList(sections, selectedIndex, textSize, lineHeight, rowSpacing, itemHeight = pillHeight, initialFirstVisibleItemIndex = scrollTarget, onStateChange = onScroll) { _, name, isSelected ->
                PillRowText(name, isSelected, textSize, lineHeight, rowSpacing)
            }
        } else {
            // Reached for every category except Localization, so the list is never the empty
            // Localization placeholder.
            val entries = creditEntriesFor(category)
            List(items = entries, selectedIndex = selectedIndex, itemHeight = pillHeight, scrollTarget = scrollTarget, onListStateChanged = onScroll?.let { cb -> { s -> if (s != null) cb(s) } }) { _, item, isSelected ->
                PillRowKeyValue(item.name, item.detail, isSelected, textSize, lineHeight, rowSpacing)
            }
        }
    }
}
