/*
 * Sends HTTP requests to a Kitchen server at a base URL, adding the pin as the host query
 * parameter when it is set. get and post call /api/<name>. They assert a 200 status, reporting the
 * reply body on failure, then decode the JSON reply with the given serializer.
 */
package dev.teltatro.scorza.server

import kotlinx.serialization.KSerializer
import org.junit.Assert.assertEquals
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder

/** A browser's requests to Kitchen at [base], carrying [pin] as the overlay's QR code does. */
class Browser(private val base: String, var pin: String?) {
    class Reply(val code: Int, val body: ByteArray, val connection: HttpURLConnection) {
        val text get() = String(body)
    }

    fun request(method: String, path: String, params: Map<String, String> = emptyMap(), body: ByteArray? = null): Reply {
        // The pin is added last under the key host, so it overrides any host in params. A null pin
        // sends no such parameter. For example, params a=1 with pin 1234 give a=1&host=1234.
        val all = params + listOfNotNull(pin?.let { "host" to it })
        val query = all.entries.joinToString("&") { (k, v) -> URLEncoder.encode(k, "UTF-8") + "=" + URLEncoder.encode(v, "UTF-8") }
        // A query string is always appended, so an empty one leaves a trailing question mark.
        val connection = URL("$base$path?$query").openConnection() as HttpURLConnection
        connection.requestMethod = method
        if (body != null) {
            connection.doOutput = true
            // Fixed-length streaming declares the exact body size up front instead of buffering
            // it.
            connection.setFixedLengthStreamingMode(body.size)
            connection.outputStream.use { it.write(body) }
        }
        val code = connection.responseCode
        // Codes of 400 and above are read from the error stream. When that stream is null, the
        // body is empty.
        val bytes = (if (code < 400) connection.inputStream else connection.errorStream)?.use { it.readBytes() } ?: ByteArray(0)
        return Reply(code, bytes, connection)
    }

    fun <T> get(api: String, serializer: KSerializer<T>, params: Map<String, String> = emptyMap()): T =
        decode(request("GET", "/api/$api", params), serializer)

    fun <T> post(api: String, serializer: KSerializer<T>, params: Map<String, String>, body: ByteArray? = null): T =
        decode(request("POST", "/api/$api", params, body), serializer)

    private fun <T> decode(reply: Reply, serializer: KSerializer<T>): T {
        // The reply text is the assertion message, so a non-200 reply shows what the server sent.
        assertEquals(reply.text, 200, reply.code)
        return serverJson.decodeFromString(serializer, reply.text)
    }
}
