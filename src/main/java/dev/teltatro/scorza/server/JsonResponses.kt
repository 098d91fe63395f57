/*
 * Extension helpers on KitchenHttpServer encode a value with the shared serverJson settings and
 * pass the resulting text to the server's string-based jsonResponse.
 */
package dev.teltatro.scorza.server

import fi.iki.elonen.NanoHTTPD
import kotlinx.serialization.KSerializer
import kotlinx.serialization.json.Json

/**
 * Null properties are left out of the output, while properties still holding their defaults are
 * written.
 */
val serverJson = Json {
    explicitNulls = false
    encodeDefaults = true
}

fun <T> KitchenHttpServer.jsonResponse(code: Int, serializer: KSerializer<T>, value: T): NanoHTTPD.Response =
    jsonResponse(code, serverJson.encodeToString(serializer, value))

fun KitchenHttpServer.okResponse(code: Int = 200): NanoHTTPD.Response =
    jsonResponse(code, OkResponse.serializer(), OkResponse())

fun KitchenHttpServer.errorResponse(code: Int, message: String): NanoHTTPD.Response =
    jsonResponse(code, ErrorResponse.serializer(), ErrorResponse(message))
