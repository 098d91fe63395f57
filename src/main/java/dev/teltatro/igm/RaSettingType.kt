/*
 * Setting kinds; RaValueCycler steps each differently and returns null for STRING_RO.
 */
package dev.teltatro.igm

enum class RaSettingType { BOOL, INT, FLOAT, ENUM, STRING_RO }
