/*
 * Names the three states an emulator mapping entry can report.
 */
package dev.teltatro.scorza.ui.screens

enum class EmulatorMappingStatus { READY, NOT_INSTALLED, NEEDS_SETUP }
