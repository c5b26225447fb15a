/*
 * Keeps a list of captured photos as LiveData and turns that list and the form fields into
 * shipment records. The add, remove, move and clear methods all edit one shared list instance in
 * place, then reassign it to notify observers. saveShipment only inserts a ShipmentRecord into the
 * local database. saveAndUploadShipment inserts the same record, uploads each photo, then posts
 * the record with the returned photo URLs. Both run in viewModelScope, report through a callback,
 * and clear the photos only after the local insert has succeeded.
 */
package com.example.scanpack

import android.app.Application
import android.provider.Settings
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.example.scanpack.data.AppDatabase
import com.example.scanpack.data.ShipmentDao
import com.example.scanpack.data.ShipmentRecord
import com.example.scanpack.network.ApiClient
import com.example.scanpack.network.ShipmentUploadRequest
import java.io.File
import kotlinx.coroutines.launch
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody

class ShipmentViewModel(application: Application) : AndroidViewModel(application) {

    private val shipmentDao: ShipmentDao = AppDatabase.getInstance(application).shipmentDao()

    /**
     * Starts as an empty list that every method below edits in place; reassigning the same
     * reference still triggers an observer update.
     */
    private val _photos = MutableLiveData<MutableList<GalleryItem>>(mutableListOf())
    val photos: LiveData<MutableList<GalleryItem>> = _photos

    fun addPhoto(path: String, timestamp: Long = System.currentTimeMillis()) {
        val currentList = _photos.value ?: mutableListOf()
        currentList.add(GalleryItem(path, timestamp))
        _photos.value = currentList
    }

    fun removePhoto(pos: Int) {
        val currentList = _photos.value ?: return
        // An out-of-range position is ignored and observers are not notified.
        if (pos in 0 until currentList.size) {
            currentList.removeAt(pos)
            _photos.value = currentList
        }
    }

    fun movePhoto(from: Int, to: Int) {
        val currentList = _photos.value ?: return
        // Both indices are checked against the original size, but `to` is applied to the shortened
        // list, so moving 0 to 2 in [A, B, C] gives [B, C] and then [B, C, A].
        if (from in currentList.indices && to in currentList.indices) {
            val item = currentList.removeAt(from)
            currentList.add(to, item)
            _photos.value = currentList
        }
    }

    fun clearPhotos() {
        // Cleared in place: the gallery adapter holds this list instance.
        val currentList = _photos.value ?: return
        currentList.clear()
        _photos.value = currentList
    }

    /**
     * The waybill fills both barcode and waybill, and photo paths keep gallery order. The callback
     * gets true after the insert, or false with the exception message if anything in the block
     * throws. Photos are cleared after the callback runs.
     */
    fun saveShipment(waybill: String, productName: String, note: String, galleryItems: List<GalleryItem>, callback: (Boolean, String) -> Unit) {
        viewModelScope.launch {
            try {
                val paths = galleryItems.map { it.path }
                val record = ShipmentRecord(
                    barcode = waybill,
                    waybill = waybill,
                    productName = productName,
                    note = note,
                    photoUris = paths
                )
                shipmentDao.insert(record)
                callback(true, "记录保存成功，本地存档完成。")
                clearPhotos()
            } catch (e: Exception) {
                callback(false, "保存失败：${e.message}")
            }
        }
    }

    fun saveAndUploadShipment(waybill: String, productName: String, note: String, galleryItems: List<GalleryItem>, onProgress: (Int, Int) -> Unit, callback: (Boolean, String) -> Unit) {
        viewModelScope.launch {
            try {
                // 1. Save to local database
                val localPaths = galleryItems.map { it.path }
                val record = ShipmentRecord(
                    barcode = waybill,
                    waybill = waybill,
                    productName = productName,
                    note = note,
                    photoUris = localPaths
                )
                shipmentDao.insert(record)

                // 2. Upload each photo to the server
                val serverPhotoUrls = mutableListOf<String>()
                var currentCount = 0
                for (item in galleryItems) {
                    // The count is one-based and reported before each attempt, so three photos
                    // give 1/3, 2/3 and 3/3 even when a file is missing or its upload fails.
                    currentCount++
                    onProgress(currentCount, galleryItems.size)
                    
                    try {
                        val file = File(item.path)
                        // A path whose file does not exist adds nothing, so serverPhotoUrls can
                        // hold fewer entries than galleryItems.
                        if (file.exists()) {
                            val requestFile = file.asRequestBody("image/jpeg".toMediaTypeOrNull())
                            val photoPart = MultipartBody.Part.createFormData("photo", file.name, requestFile)
                            
                            val response = ApiClient.apiService.uploadPhoto(photoPart)
                            if (response.isSuccessful && response.body()?.success == true) {
                                // A successful response with no photoUrl also falls back to the
                                // local path.
                                serverPhotoUrls.add(response.body()?.data?.photoUrl ?: item.path)
                            } else {
                                // In case of server failure, keep the local path
                                serverPhotoUrls.add(item.path)
                            }
                        }
                    } catch (e: Exception) {
                        // Catching per photo lets the loop go on to the remaining photos.
                        serverPhotoUrls.add(item.path)
                    }
                }

                // 3. Upload the full shipment record to the server
                val androidId = Settings.Secure.getString(getApplication<Application>().contentResolver, Settings.Secure.ANDROID_ID) ?: "unknown_device"
                // Carries the timestamp of the locally saved record. The device ID becomes
                // unknown_device when Settings returns null.
                val uploadRequest = ShipmentUploadRequest(
                    orderNumber = waybill,
                    waybill = waybill,
                    productName = productName,
                    note = note,
                    timestamp = record.timestamp,
                    photoPaths = serverPhotoUrls,
                    deviceId = androidId
                )
                // Record-upload failures still report true because the local record is already
                // stored. Only earlier failures, such as the insert, reach the outer catch and
                // report false.
                try {
                    val recordResponse = ApiClient.apiService.uploadShipment(uploadRequest)
                    if (recordResponse.isSuccessful) {
                        callback(true, "云端同步完成！")
                    } else {
                        callback(true, "本地存档完成。云端同步失败，请检查网络连接。")
                    }
                } catch (networkEx: Exception) {
                    callback(true, "本地存档完成。云端同步失败：${networkEx.message}")
                }
                // Runs after any cloud outcome, but is skipped when the local insert threw.
                clearPhotos()
            } catch (e: Exception) {
                callback(false, "保存失败：${e.message}")
            }
        }
    }
}
