/*
 * Does nothing, because its body is empty and it returns Unit.
 */
package dev.teltatro.scorza

internal fun ReadyNavGraphEmpty() {}
