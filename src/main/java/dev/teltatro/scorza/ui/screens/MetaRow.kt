/*
 * Pairs a string resource id for the label with a shown value.
 */
package dev.teltatro.scorza.ui.screens

import androidx.annotation.StringRes

data class MetaRow(@StringRes val labelRes: Int, val value: String)
