package com.example.scanpack

/** A photo taken for the current shipment: its file and when it was taken. */
data class GalleryItem(val path: String, val timestamp: Long)
