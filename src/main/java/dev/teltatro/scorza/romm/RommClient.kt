package dev.teltatro.scorza.romm

import dev.teltatro.scorza.romm.sync.DeleteSavesPayload
import dev.teltatro.scorza.romm.sync.RommSave
import dev.teltatro.scorza.romm.sync.SyncDecision
import dev.teltatro.scorza.romm.sync.SyncNegotiatePayload
import kotlinx.coroutines.CancellationException
import kotlinx.serialization.SerialName
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.encodeToString
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.int
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.put
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.Request
import okhttp3.RequestBody.Companion.asRequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import java.io.File
import java.io.IOException
import java.net.URLEncoder

/** JSON as the server writes it: unknown fields are skipped, missing ones take their defaults. */
internal val rommJson = Json { ignoreUnknownKeys = true; explicitNulls = false; coerceInputValues = true }

/**
 * The RomM server's API. Calls go to the server in [RommConnectionStore.baseUrl] with its token;
 * failures throw (IOException, [RommHttpException], or a SerializationException for an answer
 * that is not the server's).
 */
class RommClient(
    private val rommStore: RommConnectionStore,
    private val http: RommHttp,
) {
    /** What the server answers when asked for a device code (OAuth's device authorization grant). */
    @Serializable
    data class DeviceCode(
        @SerialName("device_code") val deviceCode: String,
        @SerialName("user_code") val userCode: String,
        @SerialName("verification_uri") val verificationUri: String,
        @SerialName("verification_uri_complete") val verificationUriComplete: String? = null,
        @SerialName("expires_in") val expiresIn: Int = 600,
        /** Seconds to wait between polls. */
        val interval: Double = 5.0,
    )

    /**
     * Works out the server's base URL from a host as the user typed it: each likely URL is asked
     * for the heartbeat and the first that answers is kept in the store and returned.
     */
    suspend fun resolveBaseUrl(raw: String): String {
        var failure: Exception = IOException("No server address in \"$raw\"")
        for (candidate in RommUrlCandidates.build(raw)) {
            val base = candidate.trimEnd('/')
            try {
                heartbeat("$base/api/heartbeat")
                rommStore.baseUrl = base
                return base
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                failure = e
            }
        }
        throw failure
    }

    suspend fun serverVersion(): String = heartbeat(http.url("/api/heartbeat")).system.version

    /** Trades a pairing code shown by the server for a token, which is kept as the store's token. */
    suspend fun exchangeCode(code: String): String {
        val body = buildJsonObject { put("code", code.trim()) }.toString()
        val token = rommJson.parseToJsonElement(http.post("/api/client-tokens/exchange", body))
            .jsonObject.getValue("token").jsonPrimitive.content
        rommStore.token = token
        return token
    }

    suspend fun requestDeviceCode(clientName: String): DeviceCode =
        rommJson.decodeFromString(http.post("/api/device/code", buildJsonObject { put("client_name", clientName) }.toString()))

    /**
     * Asks once whether the device code was approved: gives the access token, or throws the
     * server's refusal ([RommHttpException] whose body names the OAuth error).
     */
    suspend fun pollDeviceToken(deviceCode: String): String =
        rommJson.parseToJsonElement(http.post("/api/device/token", buildJsonObject { put("device_code", deviceCode) }.toString()))
            .jsonObject.getValue("access_token").jsonPrimitive.content

    /** Registers this device under [name]; gives the id the server chose. */
    suspend fun registerDevice(name: String): String =
        rommJson.parseToJsonElement(http.post("/api/devices", buildJsonObject { put("name", name) }.toString()))
            .jsonObject.getValue("id").jsonPrimitive.content

    suspend fun platforms(): List<RommPlatform> = rommJson.decodeFromString(http.get("/api/platforms"))

    /** Every game of a platform, fetched a page at a time. */
    suspend fun games(platformId: Int): List<RommGame> {
        val games = mutableListOf<RommGame>()
        do {
            val page = rommJson.decodeFromString<GamePage>(
                http.get("/api/roms?platform_id=$platformId&limit=$PAGE&offset=${games.size}"),
            )
            games += page.items
        } while (page.items.isNotEmpty() && games.size < page.total)
        return games
    }

    /** The user, smart and virtual collections; virtual ones for each of [VIRTUAL_TYPES]. */
    suspend fun collections(): List<RommCollection> =
        collections("/api/collections", RommCollectionGroup.USER) +
            collections("/api/collections/smart", RommCollectionGroup.SMART) +
            VIRTUAL_TYPES.flatMap { collections("/api/collections/virtual?type=$it", RommCollectionGroup.VIRTUAL, it) }

    suspend fun firmware(platformId: Int): List<RommFirmware> =
        rommJson.decodeFromString(http.get("/api/firmware?platform_id=$platformId"))

    fun fileUrl(file: RommFile): String = http.url("/api/romsfiles/${file.id}/content/${encode(file.fileName)}")

    fun firmwareUrl(firmware: RommFirmware): String =
        http.url("/api/firmware/${firmware.id}/content/${encode(firmware.fileName)}")

    /** Has the server scan its media folders; gives the names of the games whose media changed. */
    suspend fun scanMedia(): List<String> =
        rommJson.parseToJsonElement(http.post("/api/tasks/scan-media", "{}"))
            .jsonObject.getValue("scanned").jsonArray.map { it.jsonPrimitive.content }

    /** Tells the server the state of this device's saves; gives what to do with each, in the same order. */
    suspend fun negotiate(payload: SyncNegotiatePayload): List<SyncDecision> =
        rommJson.decodeFromString<NegotiateAnswer>(http.post("/api/sync/negotiate", rommJson.encodeToString(payload))).results

    /** The saves of game [romId], one per slot. */
    suspend fun saves(romId: Int): List<RommSave> = rommJson.decodeFromString(http.get("/api/saves?rom_id=$romId"))

    /** Sends [file] as game [romId]'s save in [slot], replacing the slot's save; gives the save as stored. */
    suspend fun uploadSave(romId: Int, slot: String, deviceId: String, file: File): RommSave {
        val query = "rom_id=$romId&slot=${encode(slot)}&device_id=${encode(deviceId)}&file_name=${encode(file.name)}"
        val request = Request.Builder().url(http.url("/api/saves?$query")).post(file.asRequestBody(OCTET)).build()
        return rommJson.decodeFromString(http.text(request))
    }

    suspend fun downloadSave(save: RommSave, deviceId: String, dest: File) =
        http.download(http.url("/api/saves/${save.id}/content?device_id=${encode(deviceId)}"), dest)

    /** Moves a save to the slot named [slot]. */
    suspend fun renameSave(id: Int, slot: String) {
        val body = buildJsonObject { put("slot", slot) }.toString().toRequestBody(JSON)
        http.text(Request.Builder().url(http.url("/api/saves/$id")).put(body).build())
    }

    suspend fun deleteSaves(ids: List<Int>) {
        http.post("/api/saves/delete", rommJson.encodeToString(DeleteSavesPayload(ids)))
    }

    private suspend fun heartbeat(url: String): HeartbeatResponse =
        rommJson.decodeFromString(http.text(Request.Builder().url(url).build()))

    private suspend fun collections(path: String, group: RommCollectionGroup, type: String? = null) =
        rommJson.parseToJsonElement(http.get(path)).jsonArray.map { element ->
            val o: JsonObject = element.jsonObject
            RommCollection(
                id = o.getValue("id").jsonPrimitive.content,
                name = o.getValue("name").jsonPrimitive.content,
                group = group,
                virtualType = type,
                romIds = o["rom_ids"]?.jsonArray?.map { it.jsonPrimitive.int }.orEmpty(),
            )
        }

    private fun encode(name: String) = URLEncoder.encode(name, "UTF-8").replace("+", "%20")

    @Serializable
    private class NegotiateAnswer(val results: List<SyncDecision>)

    @Serializable
    private class GamePage(val items: List<RommGame> = emptyList(), val total: Int = 0)

    companion object {
        /** The metadata a server groups virtual collections by. */
        val VIRTUAL_TYPES = listOf("collection", "franchise", "genre", "mode", "company")
        private const val PAGE = 200
        private val OCTET = "application/octet-stream".toMediaType()
        private val JSON = "application/json; charset=utf-8".toMediaType()
    }
}
