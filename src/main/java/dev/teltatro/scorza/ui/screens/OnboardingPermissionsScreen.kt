/*
 * Draws an onboarding screen built only from its parameters: permission cards, a storage location
 * card and a continue card, stacked in a scrolling column above a bottom bar. One focusedIndex
 * picks among them, with permission cards at 0 to n-1, storage at n and continue at n+1. The
 * storage and continue cards count as focused only once every permission is granted, and continue
 * also needs a usable location. The bottom bar's hints and actions are built from the same derived
 * flags, so its labels follow what the focused card shows. Each card scrolls itself into view when
 * it gains focus, which needs the BringIntoViewRequester API opted in here.
 */
@file:OptIn(androidx.compose.foundation.ExperimentalFoundationApi::class)

package dev.teltatro.scorza.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.foundation.relocation.BringIntoViewRequester
import androidx.compose.foundation.relocation.bringIntoViewRequester
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import dev.teltatro.scorza.R
import dev.teltatro.scorza.navigation.OnboardingPermission
import dev.teltatro.ui.ButtonStyle
import dev.teltatro.ui.components.BottomBar
import dev.teltatro.ui.components.footerReservation
import dev.teltatro.ui.components.screenInsets
import dev.teltatro.ui.theme.LocalTeltatroColors
import dev.teltatro.ui.theme.LocalTeltatroTypography
import dev.teltatro.ui.theme.Spacing
import dev.teltatro.ui.theme.grayText

/**
 * Holds no state of its own: the caller owns focus, volume selection and the custom path, and
 * recomposes this with new values. Each volume is a pair whose first value is a display name and
 * whose second value is a path prefix.
 */
@Composable
fun OnboardingPermissionsScreen(
    permissions: List<OnboardingPermission>,
    granted: Set<OnboardingPermission>,
    volumes: List<Pair<String, String>>,
    volumeIndex: Int,
    customPath: String?,
    focusedIndex: Int,
    highlightedVolume: Int? = null,
    style: ButtonStyle = ButtonStyle()
) {
    val typography = LocalTeltatroTypography.current
    val colors = LocalTeltatroColors.current
    val accent = colors.accent

    // An empty permission list makes this true, so the storage card takes slot 0 and is unlocked
    // at once.
    val allPermsGranted = permissions.all { it in granted }
    // Focus order: permission cards, then the storage card, then the continue card.
    val storageSlot = permissions.size
    // Example: with two permissions, storage is slot 2 and continue is slot 3.
    val continueSlot = permissions.size + 1
    // Focusing slot n while any permission is missing gives no accent border and no L/R hint,
    // because the storage card stays locked.
    val storageActive = allPermsGranted && focusedIndex == storageSlot
    // Compared against the display name. An out-of-range volumeIndex yields null here, so it
    // counts as not Custom.
    val isCustomSelected = volumes.getOrNull(volumeIndex)?.first == "Custom"
    // An empty volume list is never ready. Choosing Custom also needs a picked folder before
    // Continue becomes usable.
    val readyToContinue = allPermsGranted && volumes.isNotEmpty() &&
        (!isCustomSelected || customPath != null)
    val continueActive = readyToContinue && focusedIndex == continueSlot

    // The path is built by plain concatenation, so the volume's second value must end with a
    // separator: "X/" becomes "X/Teltatro/". It shows only while the selected volume is the
    // highlighted one.
    val highlightPath = if (highlightedVolume != null && volumeIndex == highlightedVolume) {
        volumes.getOrNull(volumeIndex)?.let { it.second + "Teltatro/" }
    } else null

    // The Box lets BottomBar be aligned to the bottom edge on top of the scrolling column.
    Box(modifier = Modifier.fillMaxSize().background(androidx.compose.ui.graphics.Color.Black).padding(screenInsets())) {
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(bottom = footerReservation())
                .verticalScroll(rememberScrollState())
        ) {
            Text(
                stringResource(R.string.onboarding_header),
                color = colors.text.copy(alpha = 0.6f),
                style = typography.labelSmall,
            )
            Spacer(Modifier.height(Spacing.sm))
            Text(
                stringResource(R.string.onboarding_permissions_title),
                color = androidx.compose.ui.graphics.Color.White,
                style = typography.titleLarge,
            )
            Spacer(Modifier.height(Spacing.lg))

            // Every permission card uses the same storage label and rationale strings. Only the
            // granted state and focus differ from item to item, and a spacer comes before every
            // card except the first.
            permissions.forEachIndexed { index, perm ->
                if (index > 0) Spacer(Modifier.height(Spacing.md))
                PermissionCard(
                    title = stringResource(R.string.onboarding_storage_label),
                    description = stringResource(R.string.onboarding_storage_rationale),
                    isGranted = perm in granted,
                    isFocused = index == focusedIndex,
                    accent = accent,
                    typography = typography,
                )
            }

            Spacer(Modifier.height(Spacing.md))
            // Example: Custom with a path shows the path, and Custom without one shows the unset
            // text. A named volume shows its name, and an index past the end also falls back to
            // the unset text.
            val locationValue = when {
                isCustomSelected && customPath != null -> customPath
                isCustomSelected -> stringResource(R.string.setup_folder_unset)
                else -> volumes.getOrNull(volumeIndex)?.first ?: stringResource(R.string.setup_folder_unset)
            }
            // isSelectable matches the condition that adds the select-folder action below, so the
            // card's hint and the bar's confirm label appear together.
            StorageCard(
                path = locationValue,
                isLocked = !allPermsGranted,
                isFocused = storageActive,
                isSelectable = storageActive && isCustomSelected && customPath == null,
                highlight = highlightPath,
                accent = accent,
                typography = typography,
            )

            Spacer(Modifier.height(Spacing.md))
            ContinueCard(
                isReady = readyToContinue,
                isFocused = continueActive,
                accent = accent,
                typography = typography,
            )
        }

        val hints = buildList {
            add(style.back to stringResource(R.string.label_quit))
            // L/R is offered only while storage is focused and there is more than one volume to
            // cycle through.
            if (storageActive && volumes.size > 1) add("L/R" to stringResource(R.string.label_change))
        }
        val actions = buildList {
            // This is null when focus is on the storage or continue slot. Since each confirm
            // action needs a different focused slot, at most one of the three is added.
            val focusedPerm = permissions.getOrNull(focusedIndex)
            if (focusedPerm != null && focusedPerm !in granted) add(style.confirm to stringResource(R.string.label_grant))
            if (storageActive && isCustomSelected && customPath == null) add(style.confirm to stringResource(R.string.onboarding_select_folder))
            if (continueActive) add(style.confirm to stringResource(R.string.label_continue))
        }
        BottomBar(modifier = Modifier.align(Alignment.BottomCenter), left = hints, right = actions)
    }
}

/**
 * Bordered card showing one permission's title, granted status and rationale. The border turns
 * accent-coloured while the card is focused.
 */
@Composable
private fun PermissionCard(
    title: String,
    description: String,
    isGranted: Boolean,
    isFocused: Boolean,
    accent: androidx.compose.ui.graphics.Color,
    typography: dev.teltatro.ui.theme.TeltatroTypography,
) {
    // remember keeps one requester across recompositions, so the modifier and the effect refer to
    // the same object.
    val bringIntoView = remember { BringIntoViewRequester() }
    // Keyed on isFocused, so the effect reruns only when focus changes. It asks the scrolling
    // parent to bring this card into the viewport.
    LaunchedEffect(isFocused) { if (isFocused) bringIntoView.bringIntoView() }
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .bringIntoViewRequester(bringIntoView)
            .border(
                width = 2.dp,
                color = if (isFocused) accent else UNFOCUSED_BORDER,
                shape = RoundedCornerShape(8.dp),
            )
            .padding(horizontal = Spacing.md, vertical = Spacing.sm),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        StatusRow(typography, title, isGranted)
        Spacer(Modifier.height(4.dp))
        Text(description, color = grayText, style = typography.bodyMedium)
    }
}

/**
 * Card for the chosen storage location. When locked, it is drawn at reduced opacity and shows a
 * hint line instead of its other extras.
 */
@Composable
private fun StorageCard(
    path: String,
    isLocked: Boolean,
    isFocused: Boolean,
    isSelectable: Boolean,
    highlight: String?,
    accent: androidx.compose.ui.graphics.Color,
    typography: dev.teltatro.ui.theme.TeltatroTypography,
) {
    val bringIntoView = remember { BringIntoViewRequester() }
    LaunchedEffect(isFocused) { if (isFocused) bringIntoView.bringIntoView() }
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .alpha(if (isLocked) 0.35f else 1f)
            .bringIntoViewRequester(bringIntoView)
            .border(
                width = 2.dp,
                color = if (isFocused) accent else UNFOCUSED_BORDER,
                shape = RoundedCornerShape(8.dp),
            )
            .padding(horizontal = Spacing.md, vertical = Spacing.sm),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.Top,
        ) {
            Text(
                text = stringResource(R.string.onboarding_location_label),
                color = androidx.compose.ui.graphics.Color.White,
                style = typography.bodyLarge,
            )
            Text(path, color = grayText, style = typography.bodyMedium)
        }
        when {
            // The when takes only the first matching branch: the locked hint beats the select
            // prompt, and that beats the highlight path, so at most one extra line is shown.
            isLocked -> {
                Spacer(Modifier.height(4.dp))
                Text(stringResource(R.string.onboarding_storage_locked_hint), color = grayText, style = typography.bodyMedium)
            }
            isSelectable -> {
                Spacer(Modifier.height(4.dp))
                Text(stringResource(R.string.onboarding_press_a_to_select_folder), color = accent, style = typography.bodyMedium)
            }
            // highlight is non-null only when the caller's highlightedVolume equals the selected
            // index.
            highlight != null -> {
                Spacer(Modifier.height(4.dp))
                Text(highlight, color = GRANTED_GREEN, style = typography.bodyMedium)
            }
        }
    }
}

/**
 * Continue button card. It dims when not ready, and because the caller passes isFocused only when
 * ready, a dimmed card never gets the accent border or text.
 */
@Composable
private fun ContinueCard(
    isReady: Boolean,
    isFocused: Boolean,
    accent: androidx.compose.ui.graphics.Color,
    typography: dev.teltatro.ui.theme.TeltatroTypography,
) {
    val bringIntoView = remember { BringIntoViewRequester() }
    LaunchedEffect(isFocused) { if (isFocused) bringIntoView.bringIntoView() }
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .alpha(if (isReady) 1f else 0.35f)
            .bringIntoViewRequester(bringIntoView)
            .border(
                width = 2.dp,
                color = if (isFocused) accent else UNFOCUSED_BORDER,
                shape = RoundedCornerShape(8.dp),
            )
            .padding(horizontal = Spacing.md, vertical = Spacing.sm),
        contentAlignment = Alignment.Center,
    ) {
        Text(
            stringResource(R.string.label_continue),
            color = if (isFocused) accent else androidx.compose.ui.graphics.Color.White,
            style = typography.bodyMedium,
        )
    }
}

/**
 * Title on the left and a granted or not-granted label on the right. The label uses GRANTED_GREEN
 * when granted and grayText otherwise.
 */
@Composable
private fun StatusRow(
    typography: dev.teltatro.ui.theme.TeltatroTypography,
    title: String,
    isGranted: Boolean,
) {
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.Top,
    ) {
        Text(
            text = title,
            color = androidx.compose.ui.graphics.Color.White,
            style = typography.bodyLarge,
        )
        Text(
            text = if (isGranted) stringResource(R.string.onboarding_status_granted) else stringResource(R.string.onboarding_status_not_granted),
            color = if (isGranted) GRANTED_GREEN else grayText,
            style = typography.bodyMedium,
        )
    }
}

/**
 * Shared by the granted status label and the storage card's highlighted path.
 */
private val GRANTED_GREEN = androidx.compose.ui.graphics.Color(0xFF4CAF50)

/**
 * Unfocused cards keep a 2 dp border in this colour, so moving focus changes only the colour and
 * never the card size.
 */
private val UNFOCUSED_BORDER = androidx.compose.ui.graphics.Color(0xFF333333)
