/*
 * Names the startup stages reported through the boot sequencer's phase callback.
 */
package dev.teltatro.scorza.boot

enum class BootPhase { IMPORT, INITIAL_SCAN, LIBRARY_REFRESH }
