/*
 * Sets parentId on ids in target but not current, and clears the parent of ids only in current;
 * ids in both stay untouched.
 */
package dev.teltatro.scorza.input

internal fun DialogInputHandler.applyChildPickerParents(target: Set<Long>, current: Set<Long>, parentId: Long) {
    (target - current).forEach { childId -> collectionManager.setParent(childId, parentId) }
    (current - target).forEach { childId -> collectionManager.setParent(childId, null) }
    gameListViewModel.reload()
    launcherActions.rescanSystemList()
}
