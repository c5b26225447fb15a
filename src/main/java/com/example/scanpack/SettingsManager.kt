/*
 * Reads and writes the server address and the cloud-storage switch in one private preferences
 * file, and keeps ApiClient pointed at the saved address when it changes.
 */
package com.example.scanpack

import android.content.Context
import com.example.scanpack.network.ApiClient

/** The app's settings, kept in SharedPreferences. */
object SettingsManager {
    private const val PREFS = "scanpack_settings"
    private const val KEY_SERVER_URL = "server_url"
    private const val KEY_CLOUD_STORAGE = "cloud_storage"
    private const val DEFAULT_SERVER_URL = "http://127.0.0.1:8080"

    private fun prefs(context: Context) = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)

    /**
     * Falls back to the local loopback address until an address has been saved.
     */
    fun getServerUrl(context: Context): String = prefs(context).getString(KEY_SERVER_URL, null) ?: DEFAULT_SERVER_URL

    /** Saves the address and points ApiClient at it, so the next upload goes there. */
    fun setServerUrl(context: Context, url: String) {
        // apply writes to disk in the background; the new value can be read at once.
        prefs(context).edit().putString(KEY_SERVER_URL, url).apply()
        ApiClient.updateBaseUrl(url)
    }

    fun isCloudStorageEnabled(context: Context): Boolean = prefs(context).getBoolean(KEY_CLOUD_STORAGE, false)

    fun setCloudStorageEnabled(context: Context, enabled: Boolean) =
        prefs(context).edit().putBoolean(KEY_CLOUD_STORAGE, enabled).apply()
}
