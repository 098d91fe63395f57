/*
 * Four fixed action values, usable as exhaustive when-subjects in Kotlin.
 */
package dev.teltatro.scorza.ui.screens

enum class RommConfirmAction { REBUILD_CACHE, DISCONNECT, CANCEL_DOWNLOAD, CANCEL_ALL }
