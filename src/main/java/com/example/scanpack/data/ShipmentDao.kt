/*
 * Declares the two Room operations, both suspending: insert one record, and read all records
 * newest first by timestamp.
 */
package com.example.scanpack.data

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query

@Dao
interface ShipmentDao {
    @Insert
    suspend fun insert(record: ShipmentRecord)

    @Query("SELECT * FROM shipment_records ORDER BY timestamp DESC")
    suspend fun getAll(): List<ShipmentRecord>
}
