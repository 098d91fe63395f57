/*
 * Back navigation passes the same origin flag and count to showOriginMenu.
 */
package dev.teltatro.scorza.input

internal fun onBackOriginMenu(handler: DialogInputHandler, fromSaveSyncMenu: Boolean, count: Int) {
    handler.showOriginMenu(fromSaveSyncMenu, count)
}
