/*
 * The three ways one conflicting row can be resolved.
 */
package dev.teltatro.scorza.ui.screens

enum class ConflictChoice { KEEP_LOCAL, USE_SERVER, SKIP }
