/*
 * Four directions used by HatRef for hat references.
 */
package dev.teltatro.scorza.input.autoconfig

enum class CfgHatDirection { UP, DOWN, LEFT, RIGHT }
