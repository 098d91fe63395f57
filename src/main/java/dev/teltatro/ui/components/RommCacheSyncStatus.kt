/*
 * Names three sync states: idle, syncing, and error.
 */
package dev.teltatro.ui.components

enum class RommCacheSyncStatus { IDLE, SYNCING, ERROR }
