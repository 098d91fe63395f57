/*
 * Loads the members of a RomM game's group and which of them are present for its platform tag,
 * turns them into entries, and shows them as a version picker dialog.
 */
package dev.teltatro.scorza.input

import dev.teltatro.scorza.navigation.LauncherScreen
import dev.teltatro.scorza.ui.screens.DialogState
import dev.teltatro.scorza.ui.screens.RommVariantEntry
import dev.teltatro.scorza.util.NaturalSort
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun InputRouter.openVariantPicker(s: LauncherScreen.RommGameDetail) {
    val members = rommBrowseViewModel.groupMembers(s.groupKey)
    val present = rommBrowseViewModel.presentIdsForTag(s.platformTag, members)
    val entries = members
        .map { member ->
            RommVariantEntry(
                game = member,
                label = member.fsName.substringBeforeLast('.'),
                present = member.id in present,
                isPrimary = member.id == s.game.id,
            )
        }
        .sortedWith(compareByDescending<RommVariantEntry> { it.isPrimary }.thenBy(NaturalSort) { it.label })
    withContext(Dispatchers.Main) {
        nav.dialogState.value = DialogState.RommVersionPicker(
            parentGameName = s.game.name,
            tag = s.platformTag,
            entries = entries,
        )
    }
}
