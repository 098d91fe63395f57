package dev.teltatro.scorza.romm

import android.content.Context
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import javax.inject.Singleton

/** The RomM server this device talks to and its access token, kept in the app's own preferences. */
@Singleton
class RommConnectionStore @Inject constructor(
    @ApplicationContext context: Context,
) {
    private val prefs = context.getSharedPreferences("romm_connection", Context.MODE_PRIVATE)

    /** The server's address as the user typed it ("romm.lan", "192.168.1.20:8080"). */
    var host: String
        get() = prefs.getString("host", "")!!
        set(value) { prefs.edit().putString("host", value).apply() }

    /** The URL the host resolved to, scheme included, without a trailing slash. */
    var baseUrl: String
        get() = prefs.getString("base_url", "")!!
        set(value) { prefs.edit().putString("base_url", value).apply() }

    /** The token the server gave on pairing; empty while not paired. */
    var token: String
        get() = prefs.getString("token", "")!!
        set(value) { prefs.edit().putString("token", value).apply() }
}
