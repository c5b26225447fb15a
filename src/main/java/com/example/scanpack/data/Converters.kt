package com.example.scanpack.data

import androidx.room.TypeConverter
import com.google.gson.Gson

/** Stores a list of photo paths as one JSON text column. */
class Converters {
    @TypeConverter
    fun fromUriList(uris: List<String>?): String? = uris?.let { Gson().toJson(it) }

    @TypeConverter
    fun toUriList(json: String?): List<String>? = json?.let { Gson().fromJson(it, Array<String>::class.java).toList() }
}
