/*
 * Runs one achievement session across three threads. Login, game lookup, set loading and award
 * requests are all queued on a single-thread executor, so they run in the order they were called.
 * A load asked for before any login is parked in pendingLoad, and the next successful login runs
 * it. doFrame runs on the caller's thread and shares entries and primed with the executor; both
 * are guarded by the entries lock. Callers read the state (detection, gameId, gameTitle) through
 * volatile fields, and every callback is posted to the main looper.
 */
package dev.teltatro.scorza.libretro

import android.content.Context
import android.net.ConnectivityManager
import android.os.Handler
import android.os.Looper
import org.json.JSONException
import org.json.JSONObject
import java.io.File
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder
import java.nio.ByteBuffer
import java.security.MessageDigest
import java.util.concurrent.Executors

/**
 * A RetroAchievements session for one game: logs in (by token or password), finds the game (by
 * id, or by the MD5 of its ROM), loads its achievement set and the user's unlocks, then checks
 * each locked achievement's memory conditions after every frame and reports the ones that are
 * met to the server. Requests go, one at a time and in order, to [serverUrl]'s dorequest.php;
 * the callbacks run on the main thread. A game's set is kept in [cacheDir] and read from there
 * when the server can't be reached.
 */
class RetroAchievementsManager(
    private val context: Context,
    private val cacheDir: File,
    private val offlineMarkerFile: File,
    private val onAchievementUnlocked: (id: Int, title: String, description: String, points: Int) -> Unit,
    private val onLoginResult: (success: Boolean, nameOrError: String, newToken: String?) -> Unit,
    private val onError: (String) -> Unit,
    private val onDetectionReady: () -> Unit,
    private val onLog: (String) -> Unit,
    private val serverUrl: String,
) {
    enum class Detection { INITIALIZING, IDENTIFYING, ACTIVE, NO_ACHIEVEMENTS, NOT_RECOGNIZED, NOT_LOGGED_IN }

    data class Achievement(
        val id: Int,
        val title: String,
        val description: String,
        val points: Int,
        val unlocked: Boolean,
        val pendingSync: Boolean,
        val unlockTime: Long,
    )

    /** One memory condition: [left] compared with [right] by [op]. */
    private data class Condition(val left: Operand, val op: String, val right: Operand) {
        /**
         * Both operands are read fresh on each call. The parser only lets six operators through,
         * so the else branch stands for ">=".
         */
        fun test(memory: ByteBuffer): Boolean {
            val l = left.read(memory)
            val r = right.read(memory)
            return when (op) {
                "=" -> l == r
                "!=" -> l != r
                "<" -> l < r
                "<=" -> l <= r
                ">" -> l > r
                else -> l >= r
            }
        }
    }

    /** A value: [size] bytes of memory at [value], or the constant [value] when [size] is 0. */
    private data class Operand(val size: Int, val value: Long) {
        fun read(memory: ByteBuffer): Long {
            if (size == 0) return value
            val at = value.toInt()
            // An address whose read would run past the buffer gives 0 instead of throwing; for
            // example, size 4 at capacity-2 reads as 0.
            if (at < 0 || at + size > memory.capacity()) return 0
            return when (size) {
                // Masking makes every read unsigned, so a byte 0xFF reads as 255, not -1.
                // Multi-byte reads use whatever byte order the buffer is set to.
                1 -> memory.get(at).toLong() and 0xFF
                2 -> memory.getShort(at).toLong() and 0xFFFF
                else -> memory.getInt(at).toLong() and 0xFFFFFFFFL
            }
        }
    }

    /**
     * Entry is immutable, so updates swap in a new Entry. It is not a data class, so indexOf on it
     * matches by identity.
     */
    private class Entry(val achievement: Achievement, val conditions: List<Condition>)

    private val main = Handler(Looper.getMainLooper())
    private val executor = Executors.newSingleThreadExecutor()
    private val entries = mutableListOf<Entry>()
    /**
     * Ids of achievements whose conditions have been seen false since the last load or reset. An
     * achievement unlocks only once it is in this set, so conditions that are already true on the
     * first frame do not unlock it.
     */
    private val primed = mutableSetOf<Int>()
    private var user = ""
    private var token: String? = null
    /**
     * Read and written only on the executor thread, and only the latest parked load is kept.
     */
    private var pendingLoad: (() -> Unit)? = null
    /**
     * Volatile because any thread may set it, while doFrame consumes it under the entries lock.
     */
    @Volatile private var pendingReset = false

    @Volatile var detection = Detection.INITIALIZING
        private set

    @Volatile var gameId = 0
        private set

    @Volatile var gameTitle = ""
        private set

    /** The logged-in user's name, empty until a login succeeds. */
    val userName: String get() = if (token != null) user else ""

    fun init() {
        detection = Detection.INITIALIZING
        onLog("RA init: server=$serverUrl online=${isOnline()}")
    }

    /** Online unless RetroAchievements is set to run offline or there is no network. */
    fun isOnline(): Boolean =
        !offlineMarkerFile.exists() && context.getSystemService(ConnectivityManager::class.java)?.activeNetwork != null

    /**
     * The login2 parameter key is "t" for a token and "p" for a password.
     */
    fun loginWithToken(user: String, token: String) = login(user, "t", token)

    fun loginWithPassword(user: String, password: String) = login(user, "p", password)

    /** Loads the set of the game with this id. */
    fun loadGameById(gameId: Int, consoleId: Int) = whenLoggedIn { loadSet(gameId, consoleId) }

    /** Finds the game by its ROM's MD5, then loads its set. */
    fun loadGame(romPath: String, consoleId: Int) = whenLoggedIn {
        // This runs on the executor, so detection changes only once earlier queued work has
        // finished.
        detection = Detection.IDENTIFYING
        val id = try {
            // A ROM that can't be read and a failed request both raise IOException and end up as
            // id 0; a reply without GameID also gives 0 through optInt.
            request("r" to "gameid", "m" to md5(File(romPath))).optInt("GameID")
        } catch (e: IOException) {
            onLog("RA gameid failed: ${e.message}")
            0
        }
        if (id > 0) {
            loadSet(id, consoleId)
        } else {
            detection = Detection.NOT_RECOGNIZED
            main.post(onDetectionReady)
        }
    }

    /** After a state is loaded or the game reset, no achievement unlocks until its conditions were false once. */
    fun setPendingReset() {
        pendingReset = true
    }

    fun achievements(): List<Achievement> = synchronized(entries) { entries.map { it.achievement } }

    /** Checks the locked achievements against the game's memory; run after each frame. */
    fun doFrame(memory: ByteBuffer) {
        // Frames are ignored until loadSet has finished and the set holds at least one
        // achievement.
        if (detection != Detection.ACTIVE) return
        val met = synchronized(entries) {
            // The reset is consumed under the lock, so this frame already requires each
            // achievement to be seen false again.
            if (pendingReset) {
                pendingReset = false
                primed.clear()
            }
            entries.filter { e ->
                val a = e.achievement
                // Example: conditions false on frame 1 add the id to primed, and conditions true
                // on frame 2 make it met. Once primed, an id stays primed until a reset or reload,
                // even if its conditions later turn false.
                when {
                    a.unlocked -> false
                    e.conditions.all { it.test(memory) } -> a.id in primed
                    else -> { primed += a.id; false }
                }
            }.onEach { e ->
                val unlocked = e.achievement.copy(unlocked = true, pendingSync = true, unlockTime = System.currentTimeMillis() / 1000)
                // The entry is replaced while still under the lock with unlocked set, so the next
                // frame skips it and it is reported only once.
                entries[entries.indexOf(e)] = Entry(unlocked, e.conditions)
            }
        }
        // Callbacks and network work are queued after the lock is released, so a frame never waits
        // on them.
        for (e in met) {
            val a = e.achievement
            main.post { onAchievementUnlocked(a.id, a.title, a.description, a.points) }
            // The award runs after any request already queued, such as a set load.
            executor.execute { award(a.id) }
        }
    }

    fun shutdown() {
        executor.shutdown()
    }

    /**
     * A network failure becomes a failure JSON, so both outcomes go through the same Success
     * branch.
     */
    private fun login(user: String, kind: String, secret: String) = executor.execute {
        val result = try {
            request("r" to "login2", "u" to user, kind to secret)
        } catch (e: IOException) {
            JSONObject().put("Success", false).put("Error", e.message ?: "network error")
        }
        if (result.optBoolean("Success")) {
            this.user = result.optString("User", user)
            token = result.getString("Token")
            main.post { onLoginResult(true, this.user, token) }
            // The parked load is cleared before it is invoked, then runs within this same executor
            // task right after the result is posted.
            pendingLoad?.also { pendingLoad = null }?.invoke()
        } else {
            // On failure any parked load stays parked until a later login succeeds.
            detection = Detection.NOT_LOGGED_IN
            main.post { onLoginResult(false, result.optString("Error", "login failed"), null) }
        }
    }

    private fun whenLoggedIn(load: () -> Unit) = executor.execute {
        // The token check runs on the executor, so a login queued earlier has already finished.
        if (token != null) load() else pendingLoad = load
    }

    private fun loadSet(id: Int, consoleId: Int) {
        gameId = id
        val cache = File(cacheDir, "$id.json")
        // Every exception is caught here, including a reply with no PatchData, so any failure
        // falls back to the cached file. The cache is rewritten only when the server returns
        // PatchData.
        val patch = try {
            request("r" to "patch", "u" to user, "t" to token!!, "g" to id.toString()).getJSONObject("PatchData").also {
                cacheDir.mkdirs()
                cache.writeText(it.toString())
            }
        } catch (e: Exception) {
            onLog("RA patch for game $id failed: ${e.message}")
            if (cache.isFile) JSONObject(cache.readText()) else null
        }
        // Null means the server failed and no cache file exists.
        if (patch == null) {
            detection = Detection.NOT_RECOGNIZED
            main.post { onError("RetroAchievements: game $id could not be loaded") }
            main.post(onDetectionReady)
            return
        }
        gameTitle = patch.optString("Title")
        // Maps each unlocked id to its When value, or 0 if that is missing; if the request fails,
        // every achievement loads as locked.
        val unlocks = try {
            val session = request("r" to "startsession", "u" to user, "t" to token!!, "g" to id.toString())
            val list = session.optJSONArray("Unlocks")
            (0 until (list?.length() ?: 0)).associate { list!!.getJSONObject(it).let { u -> u.getInt("ID") to u.optLong("When") } }
        } catch (e: IOException) {
            onLog("RA startsession failed: ${e.message}")
            emptyMap()
        }
        // A missing Achievements array gives an empty set, and detection becomes NO_ACHIEVEMENTS.
        val set = patch.optJSONArray("Achievements")
        val loaded = (0 until (set?.length() ?: 0)).map { i ->
            val a = set!!.getJSONObject(i)
            val achievementId = a.getInt("ID")
            // With no parsed conditions, all() is true on every frame, so the id is never primed
            // and the achievement never unlocks.
            Entry(
                Achievement(
                    achievementId, a.optString("Title"), a.optString("Description"), a.optInt("Points"),
                    unlocked = achievementId in unlocks, pendingSync = false, unlockTime = unlocks[achievementId] ?: 0,
                ),
                parseConditions(a.optString("MemAddr")),
            )
        }
        // The whole set is swapped under the lock, so doFrame sees either the old set or the new
        // one, never a mix.
        synchronized(entries) {
            entries.clear()
            entries += loaded
            primed.clear()
        }
        // Detection is set only after entries are filled, so an ACTIVE frame always sees the
        // loaded set.
        detection = if (loaded.isEmpty()) Detection.NO_ACHIEVEMENTS else Detection.ACTIVE
        onLog("RA game $id (${gameTitle}) console=$consoleId: ${loaded.size} achievements, ${unlocks.size} unlocked")
        main.post(onDetectionReady)
    }

    private fun award(id: Int) {
        val ok = try {
            // Only a reply with Success true clears pendingSync; a failed award leaves the
            // achievement unlocked locally and still pending.
            request("r" to "awardachievement", "u" to user, "t" to token!!, "a" to id.toString(), "h" to "0").optBoolean("Success")
        } catch (e: IOException) {
            onLog("RA award $id failed: ${e.message}")
            false
        }
        if (!ok) return
        synchronized(entries) {
            // The entry is looked up by id because loadSet may have replaced the list since the
            // award was queued; if the id is gone, nothing changes.
            val i = entries.indexOfFirst { it.achievement.id == id }
            if (i >= 0) entries[i] = Entry(entries[i].achievement.copy(pendingSync = false), entries[i].conditions)
        }
    }

    /** Conditions joined by "_": each "<operand><op><operand>", an operand 0xH/0x /0xX and a hex address, or a number. */
    private fun parseConditions(memAddr: String): List<Condition> = memAddr.split('_').filter { it.isNotBlank() }.mapNotNull { text ->
        val m = CONDITION.matchEntire(text.trim()) ?: return@mapNotNull null
        // Example: "0xH00a1=5" gives Operand(1, 0xA1) "=" Operand(0, 5). A piece the regex does
        // not match as a whole is dropped.
        Condition(operand(m.groupValues[1]), m.groupValues[2], operand(m.groupValues[3]))
    }

    /**
     * The 0xH, 0xX and "0x " prefixes must be tested before bare "0x"; otherwise "H00a1" would be
     * parsed as hex and throw. Example: "h1F" is the constant 31, while "0x1234" reads 2 bytes at
     * 0x1234.
     */
    private fun operand(text: String): Operand = when {
        text.startsWith("0xH", true) -> Operand(1, text.substring(3).toLong(16))
        text.startsWith("0xX", true) -> Operand(4, text.substring(3).toLong(16))
        text.startsWith("0x ", true) -> Operand(2, text.substring(3).toLong(16))
        text.startsWith("0x", true) -> Operand(2, text.substring(2).toLong(16))
        text.startsWith("h", true) -> Operand(0, text.substring(1).toLong(16))
        else -> Operand(0, text.toLong())
    }

    /**
     * Blocking call, run only from executor tasks. Values are URL-encoded but keys are not. A bad
     * HTTP status, a missing body or non-JSON text all surface as IOException.
     */
    private fun request(vararg params: Pair<String, String>): JSONObject {
        val body = params.joinToString("&") { (k, v) -> k + "=" + URLEncoder.encode(v, "UTF-8") }
        val connection = URL(serverUrl.trimEnd('/') + "/dorequest.php").openConnection() as HttpURLConnection
        try {
            connection.requestMethod = "POST"
            connection.doOutput = true
            connection.connectTimeout = TIMEOUT_MS
            connection.readTimeout = TIMEOUT_MS
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded")
            connection.outputStream.use { it.write(body.toByteArray()) }
            // On a status of 400 or above the error stream is read, so a JSON error body from the
            // server still parses.
            val stream = if (connection.responseCode < 400) connection.inputStream else connection.errorStream
            val text = stream?.bufferedReader()?.use { it.readText() } ?: throw IOException("HTTP ${connection.responseCode}")
            return try {
                JSONObject(text)
            } catch (e: JSONException) {
                throw IOException("bad answer: ${e.message}")
            }
        } finally {
            connection.disconnect()
        }
    }

    /**
     * The ROM is hashed in 64 KiB chunks, so the whole file is never held in memory; the result is
     * 32 lowercase hex characters.
     */
    private fun md5(file: File): String {
        val digest = MessageDigest.getInstance("MD5")
        file.inputStream().use { input ->
            val buffer = ByteArray(64 * 1024)
            while (true) {
                val n = input.read(buffer)
                if (n < 0) break
                digest.update(buffer, 0, n)
            }
        }
        return digest.digest().joinToString("") { "%02x".format(it) }
    }

    private companion object {
        /**
         * Applied separately to the connect timeout and the read timeout.
         */
        const val TIMEOUT_MS = 15_000
        /**
         * A condition is one operand, one of six operators and one operand; matchEntire requires
         * the whole piece to fit this shape.
         */
        val CONDITION = Regex("""(0x[HX ]?[0-9a-fA-F]+|h[0-9a-fA-F]+|\d+)(!=|<=|>=|=|<|>)(0x[HX ]?[0-9a-fA-F]+|h[0-9a-fA-F]+|\d+)""")
    }
}
