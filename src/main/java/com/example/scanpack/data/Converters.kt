package com.example.scanpack.data

import androidx.room.TypeConverter
import com.google.gson.Gson

/** Stores a list of photo paths as one JSON text column. */
class Converters {
    private val gson = Gson()

    @TypeConverter
    fun fromUriList(uris: List<String>?): String? = uris?.let { gson.toJson(it) }

    @TypeConverter
    fun toUriList(json: String?): List<String>? = json?.let { gson.fromJson(it, Array<String>::class.java).toList() }
}
