/*
 * Lists every state a save sync can report, including conflict and error.
 */
package dev.teltatro.ui.components

enum class SaveSyncStatus { DISABLED, OFFLINE, UP_TO_DATE, CHECKING, UPLOADING, DOWNLOADING, CONFLICT, ERROR }
