package dev.teltatro.igm

/**
 * The buttons a controller mapping binds, independent of any device. Screens list them in
 * declaration order and address them by index, so the order is part of the contract.
 */
enum class CanonicalButton {
    BTN_UP, BTN_DOWN, BTN_LEFT, BTN_RIGHT,
    BTN_SOUTH, BTN_EAST, BTN_WEST, BTN_NORTH,
    BTN_L, BTN_R, BTN_L2, BTN_R2, BTN_L3, BTN_R3,
    BTN_START, BTN_SELECT, BTN_MENU,
}
