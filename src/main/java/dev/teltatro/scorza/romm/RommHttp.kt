package dev.teltatro.scorza.romm

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import okhttp3.Interceptor
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response
import java.io.File
import java.io.IOException
import java.util.concurrent.TimeUnit

/** A server answer outside 2xx, with its status [code] and [body]. */
class RommHttpException(val code: Int, val body: String) : IOException("HTTP $code: $body")

/**
 * The one HTTP client for all RomM traffic (API calls, downloads, art). Requests to the paired
 * server carry its token; requests elsewhere go out as they are.
 */
class RommHttp(private val rommStore: RommConnectionStore) {

    val client: OkHttpClient = OkHttpClient.Builder()
        .connectTimeout(15, TimeUnit.SECONDS)
        .readTimeout(60, TimeUnit.SECONDS)
        .addInterceptor(Interceptor { chain -> chain.proceed(authorized(chain.request())) })
        .build()

    /** The paired server's URL for [path] ("/api/platforms"). */
    fun url(path: String): String = rommStore.baseUrl.trimEnd('/') + path

    suspend fun get(path: String): String = text(Request.Builder().url(url(path)).build())

    suspend fun post(path: String, json: String): String =
        text(Request.Builder().url(url(path)).post(json.toRequestBody(JSON)).build())

    /** Runs [request] and gives the body; a status outside 2xx throws [RommHttpException]. */
    suspend fun text(request: Request): String = withContext(Dispatchers.IO) {
        client.newCall(request).execute().use { checked(it).body!!.string() }
    }

    /**
     * Downloads [url] to [dest] through a ".part" file beside it, so a broken download leaves no
     * file under the real name. [onProgress] gets the bytes done and the total (-1 when unknown).
     */
    suspend fun download(url: String, dest: File, onProgress: (Long, Long) -> Unit = { _, _ -> }) =
        withContext(Dispatchers.IO) {
            dest.parentFile?.mkdirs()
            val part = File(dest.path + ".part")
            try {
                client.newCall(Request.Builder().url(url).build()).execute().use { response ->
                    val body = checked(response).body!!
                    val total = body.contentLength()
                    var done = 0L
                    body.byteStream().use { input ->
                        part.outputStream().use { out ->
                            val buf = ByteArray(64 * 1024)
                            while (true) {
                                val n = input.read(buf)
                                if (n < 0) break
                                out.write(buf, 0, n)
                                done += n
                                onProgress(done, total)
                            }
                        }
                    }
                }
                if (!part.renameTo(dest)) throw IOException("Could not move the download to $dest")
            } finally {
                part.delete()
            }
        }

    private fun checked(response: Response): Response {
        if (!response.isSuccessful) throw RommHttpException(response.code, response.body?.string().orEmpty())
        return response
    }

    private fun authorized(request: Request): Request {
        val token = rommStore.token
        val server = rommStore.baseUrl.toHttpUrlOrNull()
        if (token.isEmpty() || server == null || request.url.host != server.host || request.url.port != server.port) {
            return request
        }
        return request.newBuilder().header("Authorization", "Bearer $token").build()
    }

    private companion object {
        val JSON = "application/json; charset=utf-8".toMediaType()
    }
}
