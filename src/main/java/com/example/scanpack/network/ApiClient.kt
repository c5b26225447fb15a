/*
 * Holds the Retrofit service for the upload server over one shared OkHttp client; apiService
 * exists only after updateBaseUrl has run.
 */
package com.example.scanpack.network

import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/** The upload server's Retrofit service, rebuilt whenever the server address changes. */
object ApiClient {
    private val client = OkHttpClient()

    lateinit var apiService: ApiService
        private set

    fun updateBaseUrl(url: String) {
        // Retrofit rejects a base URL whose path lacks a trailing slash, so one is added.
        apiService = Retrofit.Builder()
            .baseUrl(if (url.endsWith("/")) url else "$url/")
            .client(client)
            .addConverterFactory(GsonConverterFactory.create())
            .build()
            .create(ApiService::class.java)
    }
}
