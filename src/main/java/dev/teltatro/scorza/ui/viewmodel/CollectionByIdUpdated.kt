/*
 * Calls the given callback immediately and inline, with no other work or checks.
 */
package dev.teltatro.scorza.ui.viewmodel

internal inline fun notifyCollectionByIdUpdated(onReady: () -> Unit) = onReady()
