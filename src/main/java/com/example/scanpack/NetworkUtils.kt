/*
 * Probes an upload server by requesting its /api/health path with a client that gives up after
 * three seconds to connect or to read, and returns false for any error instead of throwing.
 */
package com.example.scanpack

import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import okhttp3.Request

object NetworkUtils {
    private val client = OkHttpClient.Builder()
        .connectTimeout(3, TimeUnit.SECONDS)
        .readTimeout(3, TimeUnit.SECONDS)
        .build()

    /** Blocking: true when the server's health path answers 2xx. */
    fun checkConnection(url: String): Boolean = try {
        val request = Request.Builder().url(url.trimEnd('/') + "/api/health").build()
        client.newCall(request).execute().use { it.isSuccessful }
    } catch (e: Exception) {
        false
    }
}
