package com.example.scanpack.data

import androidx.room.Entity
import androidx.room.PrimaryKey

/** One saved shipment. An id of 0 makes Room assign a new one. */
@Entity(tableName = "shipment_records")
data class ShipmentRecord(
    @PrimaryKey(autoGenerate = true) val id: Long = 0,
    val waybill: String?,
    val barcode: String?,
    val productName: String?,
    val note: String?,
    val timestamp: Long = System.currentTimeMillis(),
    val photoUris: List<String>?
)
