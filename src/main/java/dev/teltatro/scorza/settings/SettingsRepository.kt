package dev.teltatro.scorza.settings

import android.content.Context
import android.os.Environment
import dagger.hilt.android.qualifiers.ApplicationContext
import dev.teltatro.scorza.config.TeltatroPaths
import dev.teltatro.scorza.romm.RommArtType
import org.json.JSONArray
import org.json.JSONObject
import java.io.File
import javax.inject.Inject
import javax.inject.Singleton

/**
 * The launcher's settings. Where the storage root is and whether setup is done live in the app's
 * own preferences; every other setting lives in settings.json under the storage root, so it
 * survives a reinstall. Each change is written at once.
 */
@Singleton
class SettingsRepository @Inject constructor(
    @ApplicationContext context: Context,
) {
    private val prefs = context.getSharedPreferences("teltatro_boot", Context.MODE_PRIVATE)
    private val lock = Any()
    private var values: JSONObject = load()

    var setupCompleted: Boolean
        get() = prefs.getBoolean(KEY_SETUP_COMPLETED, false)
        set(value) { prefs.edit().putBoolean(KEY_SETUP_COMPLETED, value).commit() }

    /** The Teltatro folder on the chosen volume, ending in "/". Changing it reloads the settings. */
    var sdCardRoot: String
        get() = prefs.getString(KEY_SD_CARD_ROOT, null) ?: defaultRoot()
        set(value) {
            prefs.edit().putString(KEY_SD_CARD_ROOT, value).commit()
            synchronized(lock) { values = load() }
        }

    /** The ROM folder; empty means the Roms folder under the root. */
    val romDirectory: String get() = string("rom_directory", "")
    fun setRomDirectory(path: String) = put("rom_directory", path)

    val loggingRomScan: Boolean get() = bool("logging_rom_scan", false)
    val loggingInput: Boolean get() = bool("logging_input", false)
    val loggingSession: Boolean get() = bool("logging_session", false)
    val loggingKitchen: Boolean get() = bool("logging_kitchen", false)
    val loggingStorage: Boolean get() = bool("logging_storage", false)
    val loggingRomm: Boolean get() = bool("logging_romm", false)
    fun setLoggingRomScan(enabled: Boolean) = put("logging_rom_scan", enabled)
    fun setLoggingInput(enabled: Boolean) = put("logging_input", enabled)
    fun setLoggingSession(enabled: Boolean) = put("logging_session", enabled)
    fun setLoggingKitchen(enabled: Boolean) = put("logging_kitchen", enabled)
    fun setLoggingStorage(enabled: Boolean) = put("logging_storage", enabled)
    fun setLoggingRomm(enabled: Boolean) = put("logging_romm", enabled)

    var raUsername: String
        get() = string("ra_username", "")
        set(value) = put("ra_username", value)
    var raToken: String
        get() = string("ra_token", "")
        set(value) = put("ra_token", value)
    var raPassword: String
        get() = string("ra_password", "")
        set(value) = put("ra_password", value)

    /** The RetroAchievements server the built-in runner's client talks to. */
    var raServerUrl: String
        get() = string("ra_server_url", "https://retroachievements.org")
        set(value) = put("ra_server_url", value)

    /** Where cores are downloaded from: the libretro build site, one folder per ABI. */
    var coreDownloadUrl: String
        get() = string("core_download_url", "https://buildbot.libretro.com/nightly/android/latest")
        set(value) = put("core_download_url", value)
    /** RomM: this device's id on the paired server, empty until it is registered. */
    var rommDeviceId: String
        get() = string("romm_device_id", "")
        set(value) = put("romm_device_id", value)
    /** RomM: which picture becomes a game's art, whether downloads fetch it, and how many run at once. */
    var rommArtType: RommArtType
        get() = enumValue("romm_art_type", RommArtType.DEFAULT)
        set(value) = put("romm_art_type", value.name)
    var rommDownloadArt: Boolean
        get() = bool("romm_download_art", true)
        set(value) = put("romm_download_art", value)
    var rommConcurrentDownloads: Int
        get() = int("romm_concurrent_downloads", 2)
        set(value) = put("romm_concurrent_downloads", value)
    /** RomM: whether game saves are kept in step with the server. */
    var rommSaveSync: Boolean
        get() = bool("romm_save_sync", false)
        set(value) = put("romm_save_sync", value)

    /** The port Kitchen listens on; 0 takes any free one. */
    var kitchenPort: Int
        get() = int("kitchen_port", 1091)
        set(value) = put("kitchen_port", value)

    /** Menu text size in sp; 22 is the size the menus are laid out for. */
    var textSize: Int
        get() = int("text_size", 22)
        set(value) = put("text_size", value)
    var portraitMarginPx: Int
        get() = int("portrait_margin_px", 0)
        set(value) = put("portrait_margin_px", value)

    /** The game picture's area on screen, in percent: width and height 50..100, offsets within the margin left. */
    var screenGeometryX: Int
        get() = int("screen_geometry_x", 0)
        set(value) = put("screen_geometry_x", value)
    var screenGeometryY: Int
        get() = int("screen_geometry_y", 0)
        set(value) = put("screen_geometry_y", value)
    var screenGeometryWidth: Int
        get() = int("screen_geometry_width", 100)
        set(value) = put("screen_geometry_width", value)
    var screenGeometryHeight: Int
        get() = int("screen_geometry_height", 100)
        set(value) = put("screen_geometry_height", value)

    var showWifi: Boolean
        get() = bool("show_wifi", true)
        set(value) = put("show_wifi", value)
    var showBluetooth: Boolean
        get() = bool("show_bluetooth", true)
        set(value) = put("show_bluetooth", value)
    var showVpn: Boolean
        get() = bool("show_vpn", false)
        set(value) = put("show_vpn", value)
    var showClock: Boolean
        get() = bool("show_clock", true)
        set(value) = put("show_clock", value)
    var batteryDisplay: BatteryDisplay
        get() = enumValue("battery_display", BatteryDisplay.PERCENT)
        set(value) = put("battery_display", value.name)
    var timeFormat: TimeFormat
        get() = enumValue("time_format", TimeFormat.TWENTY_FOUR_HOUR)
        set(value) = put("time_format", value.name)
    var artScale: ArtScale
        get() = enumValue("art_scale", ArtScale.FIT)
        set(value) = put("art_scale", value.name)
    var contentMode: ContentMode
        get() = enumValue("content_mode", ContentMode.PLATFORMS)
        set(value) = put("content_mode", value.name)
    /** The collection the five-game-handheld home list shows; null for none. */
    var fghCollectionId: Long?
        get() = synchronized(lock) { values.optLong("fgh_collection_id", 0L) }.takeIf { it != 0L }
        set(value) = put("fgh_collection_id", value ?: 0L)
    /** Whether the home list shows the Recently played and Favorites entries. */
    var showRecentlyPlayed: Boolean
        get() = bool("show_recently_played", true)
        set(value) = put("show_recently_played", value)
    var showFavorites: Boolean
        get() = bool("show_favorites", true)
        set(value) = put("show_favorites", value)

    /** Where the update check asks for the latest release. */
    var updateUrl: String
        get() = string("update_url", "https://teltatro.dev/update.json")
        set(value) = put("update_url", value)

    /** Hotkey shortcuts for every game: action name to the key codes held together. */
    var shortcuts: Map<String, List<Int>>
        get() = synchronized(lock) {
            val obj = values.optJSONObject("shortcuts") ?: return emptyMap()
            obj.keys().asSequence().associateWith { key ->
                val codes = obj.getJSONArray(key)
                List(codes.length()) { codes.getInt(it) }
            }
        }
        set(value) {
            val obj = JSONObject()
            value.forEach { (action, codes) -> obj.put(action, JSONArray(codes)) }
            put("shortcuts", obj)
        }

    /** A theme colour ([key] such as "color_text") as ARGB; [default] while none is set. */
    fun color(key: String, default: Long): Long = synchronized(lock) { values.optLong(key, default) }
    fun setColor(key: String, color: Long) = put(key, color)

    /** Writes the settings file now. Setters already write; this repeats it after a batch. */
    fun flush() = synchronized(lock) { save() }

    private fun settingsFile(): File = TeltatroPaths(sdCardRoot).settingsJson

    private fun load(): JSONObject {
        val file = settingsFile()
        // A missing or damaged file gives the defaults.
        return try {
            if (file.isFile) JSONObject(file.readText()) else JSONObject()
        } catch (_: Exception) {
            JSONObject()
        }
    }

    private fun save() {
        val file = settingsFile()
        file.parentFile?.mkdirs()
        val tmp = File(file.path + ".tmp")
        tmp.writeText(values.toString(2))
        if (!tmp.renameTo(file)) {
            file.writeText(values.toString(2))
            tmp.delete()
        }
    }

    private fun put(key: String, value: Any) = synchronized(lock) {
        values.put(key, value)
        save()
    }

    private fun string(key: String, def: String) = synchronized(lock) { values.optString(key, def) }
    private fun bool(key: String, def: Boolean) = synchronized(lock) { values.optBoolean(key, def) }
    private fun int(key: String, def: Int) = synchronized(lock) { values.optInt(key, def) }
    private inline fun <reified E : Enum<E>> enumValue(key: String, def: E): E {
        val name = string(key, def.name)
        return enumValues<E>().firstOrNull { it.name == name } ?: def
    }

    private fun defaultRoot(): String =
        File(Environment.getExternalStorageDirectory(), "Teltatro").absolutePath + "/"

    private companion object {
        const val KEY_SETUP_COMPLETED = "setup_completed"
        const val KEY_SD_CARD_ROOT = "sd_card_root"
    }
}
