/*
 * Calls the given callback at once, inline, adding nothing else; loadApkList uses it.
 */
package dev.teltatro.scorza.ui.viewmodel

internal inline fun notifyApkListReady(onReady: () -> Unit) = onReady()
