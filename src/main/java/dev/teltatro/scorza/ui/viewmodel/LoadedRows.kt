package dev.teltatro.scorza.ui.viewmodel

/** Rows loaded for one list, and which list they belong to ([id]), so a screen can tell stale rows apart. */
data class LoadedRows<K, R>(val id: K, val rows: List<R>)
