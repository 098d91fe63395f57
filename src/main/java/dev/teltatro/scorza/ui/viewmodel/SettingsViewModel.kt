/*
 * Holds the settings screen as one State flow: moveCategory walks the category list, openCategory
 * builds the chosen category's rows from the stored settings, and closeCategory drops them. cycle,
 * choose and edit write to SettingsRepository, RommConnectionStore or LocaleOverride first and
 * then call refresh, which builds the rows again from those stores, so a row is never changed in
 * place. A row shows its value as text or as a string resource taken from the companion's enum
 * maps. The update fields are set only from outside, through setUpdateInfo and setAboutStatus.
 */
package dev.teltatro.scorza.ui.viewmodel

import android.content.Context
import androidx.annotation.StringRes
import androidx.lifecycle.ViewModel
import dagger.hilt.android.qualifiers.ApplicationContext
import dagger.hilt.android.scopes.ActivityScoped
import dev.teltatro.scorza.BuildConfig
import dev.teltatro.scorza.R
import dev.teltatro.scorza.di.AppFonts
import dev.teltatro.scorza.i18n.LanguageCatalog
import dev.teltatro.scorza.i18n.LocaleOverride
import dev.teltatro.scorza.model.Collection
import dev.teltatro.scorza.romm.RommArtType
import dev.teltatro.scorza.romm.RommConnectionStore
import dev.teltatro.scorza.settings.ArtScale
import dev.teltatro.scorza.settings.BatteryDisplay
import dev.teltatro.scorza.settings.ContentMode
import dev.teltatro.scorza.settings.SettingsRepository
import dev.teltatro.scorza.updater.UpdateInfo
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.update
import javax.inject.Inject

/**
 * The settings screen: a list of categories, and a category's items. Left and right cycle the
 * selected item's value; text values (folders, server, account) are typed in and set with [edit].
 * About shows the update on offer once a check found it, then how its download and install went.
 */
@ActivityScoped
class SettingsViewModel @Inject constructor(
    private val settings: SettingsRepository,
    appFonts: AppFonts,
    @ApplicationContext private val context: Context,
    private val rommStore: RommConnectionStore,
) : ViewModel() {
    /**
     * [key] is the name that items() matches; "about" has no branch there, so opening it gives an
     * empty row list.
     */
    data class Category(val key: String, @StringRes val labelRes: Int)

    /** A row: its label ([labelText] or [labelRes]) and value ([valueText] or [valueRes]), if any. */
    data class Item(
        val key: String,
        @StringRes val labelRes: Int,
        val labelText: String? = null,
        val valueText: String? = null,
        @StringRes val valueRes: Int? = null,
        val swatchColor: Long? = null,
        val disabled: Boolean = false,
        val canCycle: Boolean = false,
        val isEditable: Boolean = false,
    )

    /**
     * categoryIndex indexes categories and selectedIndex indexes items; the sub-list fields are
     * only meaningful while inSubList is true.
     */
    data class State(
        val categories: List<Category> = CATEGORIES,
        val categoryIndex: Int = 0,
        val inSubList: Boolean = false,
        val activeCategory: String? = null,
        @StringRes val activeCategoryLabel: Int? = null,
        val items: List<Item> = emptyList(),
        val selectedIndex: Int = 0,
        /** The newer release a check found, which About offers; null when there is none. */
        val update: UpdateInfo? = null,
        /** About's status line: the update on offer, how far its download is, or the installer's answer. */
        val aboutStatus: String? = null,
        /** True once the update's download failed: West tries again. */
        val updateFailed: Boolean = false,
    )

    private val _state = MutableStateFlow(State())
    val state: StateFlow<State> = _state

    /**
     * floorMod wraps both ways: with the ten categories, index 0 and delta -1 give 9, and index 9
     * and delta 1 give 0.
     */
    fun moveCategory(delta: Int) = _state.update {
        it.copy(categoryIndex = Math.floorMod(it.categoryIndex + delta, it.categories.size))
    }

    /**
     * The rows are read at this moment and the selection goes back to the first row; categoryIndex
     * is kept, so closing returns to the same category.
     */
    fun openCategory() = _state.update {
        val category = it.categories[it.categoryIndex]
        it.copy(inSubList = true, activeCategory = category.key, activeCategoryLabel = category.labelRes, items = items(category.key), selectedIndex = 0)
    }

    /**
     * categoryIndex and selectedIndex are left as they are; openCategory sets selectedIndex to 0
     * again.
     */
    fun closeCategory() = _state.update { it.copy(inSubList = false, activeCategory = null, activeCategoryLabel = null, items = emptyList()) }

    /**
     * An empty row list, as About has, is left untouched, since floorMod by a size of zero would
     * throw.
     */
    fun moveSelection(delta: Int) = _state.update {
        if (it.items.isEmpty()) it else it.copy(selectedIndex = Math.floorMod(it.selectedIndex + delta, it.items.size))
    }

    /** Steps the selected item's value by [direction] (-1 or 1), wrapping at the ends. */
    fun cycle(direction: Int) {
        // Nothing happens when no row is selected or the selected row cannot cycle; some rows are
        // both editable and cyclable (fgh_collection, romm_art).
        val item = _state.value.items.getOrNull(_state.value.selectedIndex)?.takeIf { it.canCycle } ?: return
        // On/off rows ignore [direction] and flip. For text_size a step past 32 wraps to 16 and
        // below 16 wraps to 32. For fgh_collection the list starts with null, so cycling passes
        // through "none"; a saved id that is not in the list has index -1, and direction 1 then
        // lands on null. A key with no branch writes nothing but still refreshes.
        when (item.key) {
            "text_size" -> settings.textSize = step(settings.textSize, 16, 32, 2, direction)
            "art_scale" -> settings.artScale = next(ArtScale.entries, settings.artScale, direction)
            "content_mode" -> settings.contentMode = next(ContentMode.entries, settings.contentMode, direction)
            "fgh_collection" -> settings.fghCollectionId = next(listOf(null) + collections().map { it.id }, settings.fghCollectionId, direction)
            "show_recently_played" -> settings.showRecentlyPlayed = !settings.showRecentlyPlayed
            "show_favorites" -> settings.showFavorites = !settings.showFavorites
            "romm_save_sync" -> settings.rommSaveSync = !settings.rommSaveSync
            "wifi" -> settings.showWifi = !settings.showWifi
            "bluetooth" -> settings.showBluetooth = !settings.showBluetooth
            "vpn" -> settings.showVpn = !settings.showVpn
            "clock" -> settings.showClock = !settings.showClock
            "battery" -> settings.batteryDisplay = next(BatteryDisplay.entries, settings.batteryDisplay, direction)
            "geo_width" -> settings.screenGeometryWidth = step(settings.screenGeometryWidth.ifZero(100), 50, 100, 5, direction)
            "geo_height" -> settings.screenGeometryHeight = step(settings.screenGeometryHeight.ifZero(100), 50, 100, 5, direction)
            "geo_hpos" -> settings.screenGeometryX = step(settings.screenGeometryX, -25, 25, 1, direction)
            "geo_vpos" -> settings.screenGeometryY = step(settings.screenGeometryY, -25, 25, 1, direction)
            "portrait_margin" -> settings.portraitMarginPx = step(settings.portraitMarginPx, 0, 400, 10, direction)
            "romm_art" -> settings.rommArtType = next(RommArtType.entries, settings.rommArtType, direction)
        }
        // Rebuilds the rows so the selected one shows its new value; selectedIndex is unchanged
        // because each category's row list keeps the same length.
        refresh()
    }

    /** The collections the five-game-handheld list can show; set by LauncherActions, which has the library. */
    var collections: () -> List<Collection> = { emptyList() }

    /** The names a row picked from a list offers: the languages, or the collections. */
    fun choices(key: String): List<String> = when (key) {
        "language" -> LanguageCatalog.languages.map { it.nativeName }
        "fgh_collection" -> collections().map { it.displayName }
        else -> emptyList()
    }

    /** Keeps the choice at [index] of [choices]; true when it takes a restart (the language). */
    fun choose(key: String, index: Int): Boolean {
        // [index] is used directly on LanguageCatalog.languages, so it has to follow the order of
        // choices("language"). For a collection, an index out of range clears the choice to null.
        when (key) {
            "language" -> LocaleOverride.setLanguageTag(context, LanguageCatalog.languages[index].tag)
            "fgh_collection" -> settings.fghCollectionId = collections().getOrNull(index)?.id
        }
        // Refreshes even for a key this method does not handle, which changes nothing.
        refresh()
        // This is true for the language whether or not the tag actually changed.
        return key == "language"
    }

    /** Pairs with the RomM server by the code typed in; set by the activity that runs it. */
    var onRommPairCode: ((String) -> Unit)? = null

    /** Sets a typed-in value; an empty folder clears it. */
    fun edit(key: String, value: String) {
        // The folder is passed as typed; host and user name are trimmed, and the password is kept
        // exactly as typed, spaces included.
        when (key) {
            "rom_directory" -> settings.setRomDirectory(value)
            "romm_host" -> rommStore.host = value.trim()
            "ra_username" -> settings.raUsername = value.trim()
            "ra_password" -> settings.raPassword = value
            "romm_pair_code" -> {
                // The code goes to the callback and the rows are not refreshed; when no callback
                // is set, the code is dropped.
                onRommPairCode?.invoke(value)
                return
            }
            else -> return
        }
        refresh()
    }

    /** The update found by the last check, which About names (running version → offered one); null when there is none. */
    fun setUpdateInfo(info: UpdateInfo?) =
        _state.update { s -> s.copy(update = info, aboutStatus = info?.let { "${BuildConfig.VERSION_NAME} → ${it.versionName}" }, updateFailed = false) }

    /** Sets About's status line; [failed] when the update's download failed. */
    fun setAboutStatus(status: String, failed: Boolean = false) = _state.update { it.copy(aboutStatus = status, updateFailed = failed) }

    /** Reads the items of the open category again. */
    fun refresh() = _state.update { s -> s.activeCategory?.let { s.copy(items = items(it)) } ?: s }

    /**
     * The rows are built fresh from the stores on each call. A missing value gives a null
     * valueText, e.g. fgh_collection when the saved id matches none of the collections, and the RA
     * password is only shown as four dots. The RomM browse and art rows appear only once a token
     * is stored.
     */
    private fun items(category: String): List<Item> = when (category) {
        "display" -> listOf(
            Item("text_size", R.string.setting_text_size, valueText = settings.textSize.toString(), canCycle = true),
            Item("art_scale", R.string.setting_art_scale, valueRes = ART_SCALES.getValue(settings.artScale), canCycle = true),
            Item("content_mode", R.string.setting_content_mode, valueRes = CONTENT_MODES.getValue(settings.contentMode), canCycle = true),
            Item("fgh_collection", R.string.setting_fgh_collection, valueText = collections().firstOrNull { it.id == settings.fghCollectionId }?.displayName, canCycle = true, isEditable = true),
            toggle("show_recently_played", R.string.setting_show_recently_played, settings.showRecentlyPlayed),
            toggle("show_favorites", R.string.setting_show_favorites, settings.showFavorites),
            Item("colors", R.string.setting_colors, isEditable = true),
            Item("language", R.string.setting_language, valueText = LocaleOverride.languageTag(context)?.let { LanguageCatalog.byTag(it)?.nativeName }, isEditable = true),
        )
        "status_bar" -> listOf(
            toggle("wifi", R.string.setting_wifi, settings.showWifi),
            toggle("bluetooth", R.string.setting_bluetooth, settings.showBluetooth),
            toggle("vpn", R.string.setting_vpn, settings.showVpn),
            toggle("clock", R.string.setting_clock, settings.showClock),
            Item("battery", R.string.setting_battery, valueRes = BATTERY.getValue(settings.batteryDisplay), canCycle = true),
        )
        "screen_geometry" -> listOf(
            percent("geo_width", R.string.setting_geo_width, settings.screenGeometryWidth.ifZero(100)),
            percent("geo_height", R.string.setting_geo_height, settings.screenGeometryHeight.ifZero(100)),
            percent("geo_hpos", R.string.setting_geo_hpos, settings.screenGeometryX),
            percent("geo_vpos", R.string.setting_geo_vpos, settings.screenGeometryY),
            Item("portrait_margin", R.string.setting_portrait_margin, valueText = "${settings.portraitMarginPx} px", canCycle = true),
        )
        "library" -> listOf(
            Item("rom_directory", R.string.setting_rom_directory, valueText = settings.romDirectory.ifEmpty { null }, isEditable = true),
            Item("sd_root", R.string.setting_sd_root, valueText = settings.sdCardRoot, isEditable = true),
            Item("manage_tools", R.string.setting_manage_tools, isEditable = true),
            Item("manage_ports", R.string.setting_manage_ports, isEditable = true),
            Item("kitchen", R.string.setting_kitchen_running, isEditable = true),
        )
        "emulation" -> listOf(
            Item("emulator_mapping", R.string.setting_emulator_mapping, isEditable = true),
            Item("installed_cores", R.string.setting_installed_cores, isEditable = true),
            Item("audit_emulator_intents", R.string.setting_audit_emulator_intents, isEditable = true),
        )
        "romm" -> listOf(
            Item("romm_host", R.string.setting_romm_host, valueText = rommStore.host.ifEmpty { null }, isEditable = true),
            Item("romm_pair", R.string.setting_romm_pair, valueRes = if (rommStore.token.isNotEmpty()) R.string.value_active else null, isEditable = true),
            Item("romm_pair_code", R.string.setting_romm_pair_code, isEditable = true),
            toggle("romm_save_sync", R.string.setting_romm_save_sync, settings.rommSaveSync),
        ) + listOfNotNull(Item("romm_browse", R.string.romm_browse_title, isEditable = true).takeIf { rommStore.token.isNotEmpty() }) +
            listOfNotNull(
                Item("romm_art", R.string.romm_art_title, valueRes = ROMM_ART.getValue(settings.rommArtType), canCycle = true, isEditable = true)
                    .takeIf { rommStore.token.isNotEmpty() })
        "retroachievements" -> listOf(
            Item("ra_username", R.string.setting_ra_username, valueText = settings.raUsername.ifEmpty { null }, isEditable = true),
            Item("ra_password", R.string.setting_ra_password, valueText = "••••".takeIf { settings.raPassword.isNotEmpty() }, isEditable = true),
            Item("ra_offline_sets", R.string.label_offline_sets, isEditable = true),
        )
        "input" -> listOf(
            Item("controllers", R.string.setting_controllers, isEditable = true),
            Item("input_tester", R.string.setting_input_tester, isEditable = true),
            Item("shortcuts", R.string.setting_shortcuts, isEditable = true),
        )
        "debug" -> listOf(Item("logging", R.string.setting_logging, isEditable = true))
        else -> emptyList()
    }

    /**
     * Marked cyclable so cycle flips it; the value is the on or off string resource.
     */
    private fun toggle(key: String, @StringRes label: Int, on: Boolean) =
        Item(key, label, valueRes = if (on) R.string.value_on else R.string.value_off, canCycle = true)

    /**
     * Used for offsets as well as sizes, so a position of -5 shows as "-5%".
     */
    private fun percent(key: String, @StringRes label: Int, value: Int) = Item(key, label, valueText = "$value%", canCycle = true)

    private companion object {
        // The screen lists the categories in this order; each key must match a branch in items()
        // for its rows to show.
        val CATEGORIES = listOf(
            Category("display", R.string.settings_display),
            Category("status_bar", R.string.settings_status_bar),
            Category("screen_geometry", R.string.setting_screen_geometry),
            Category("library", R.string.settings_library),
            Category("emulation", R.string.settings_emulation),
            Category("romm", R.string.settings_romm),
            Category("retroachievements", R.string.settings_retroachievements),
            Category("input", R.string.settings_input),
            Category("debug", R.string.settings_debug),
            Category("about", R.string.settings_about),
        )
        // items() reads these with getValue, so each enum entry that can be stored needs a string
        // here.
        val ART_SCALES = mapOf(
            ArtScale.FIT to R.string.value_fit, ArtScale.ORIGINAL to R.string.value_original,
            ArtScale.FIT_WIDTH to R.string.value_fit_width, ArtScale.FIT_HEIGHT to R.string.value_fit_height,
        )
        val CONTENT_MODES = mapOf(
            ContentMode.PLATFORMS to R.string.value_platforms, ContentMode.COLLECTIONS to R.string.value_collections,
            ContentMode.FIVE_GAME_HANDHELD to R.string.value_five_game_handheld,
        )
        val ROMM_ART = mapOf(
            RommArtType.NONE to R.string.romm_art_off, RommArtType.DEFAULT to R.string.romm_art_default,
            RommArtType.BOX3D to R.string.romm_art_box3d, RommArtType.MIX to R.string.romm_art_mix,
            RommArtType.SCREENSHOT to R.string.romm_art_screenshot, RommArtType.MARQUEE to R.string.romm_art_marquee,
        )
        val BATTERY = mapOf(
            BatteryDisplay.HIDE to R.string.value_hide, BatteryDisplay.PERCENT to R.string.value_percent,
            BatteryDisplay.ICON to R.string.value_icon,
        )

        // At the ends this wraps to the other end instead of clamping: a portrait margin of 400
        // plus 10 gives 0, and a width of 50 minus 5 gives 100.
        fun step(value: Int, min: Int, max: Int, by: Int, direction: Int): Int {
            val next = value + by * direction
            return if (next > max) min else if (next < min) max else next
        }

        // A [current] missing from [all] has index -1: direction 1 then picks the first entry, and
        // direction -1 picks floorMod(-2, size), e.g. index 2 of 4.
        fun <E> next(all: List<E>, current: E, direction: Int): E = all[Math.floorMod(all.indexOf(current) + direction, all.size)]

        // An unset geometry size stored as 0 is shown and stepped as 100, so the first step left
        // from it gives 95.
        fun Int.ifZero(default: Int) = if (this == 0) default else this
    }
}
