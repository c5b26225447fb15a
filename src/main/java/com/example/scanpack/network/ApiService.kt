/*
 * Declares the upload calls and their JSON bodies: a multipart photo post that answers with the
 * stored photo's URL, and a shipment post whose photoPaths carry those URLs.
 */
package com.example.scanpack.network

import okhttp3.MultipartBody
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part

interface ApiService {
    /**
     * The paths have no leading slash, so they resolve under the base URL's path.
     */
    @Multipart
    @POST("api/photos")
    suspend fun uploadPhoto(@Part photo: MultipartBody.Part): Response<PhotoUploadResponse>

    @POST("api/shipments")
    suspend fun uploadShipment(@Body request: ShipmentUploadRequest): Response<Unit>
}

data class PhotoUploadResponse(val success: Boolean, val data: PhotoData?)

data class PhotoData(val photoUrl: String?)

data class ShipmentUploadRequest(
    val orderNumber: String,
    val waybill: String,
    val productName: String,
    val note: String,
    val timestamp: Long,
    val photoPaths: List<String>,
    val deviceId: String
)
