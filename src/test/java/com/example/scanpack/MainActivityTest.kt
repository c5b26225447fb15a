/*
 * Drives MainActivity under Robolectric through scanning, photo capture, gallery editing and
 * saving, and answers the camera screens' result intents by hand instead of opening them. Record
 * counts are compared against a value read before each action, so records left by other tests do
 * not matter. The cloud test points the settings at a MockWebServer and checks that the photo
 * posts come before the shipment post and that the shipment carries the returned photo URLs.
 */
package com.example.scanpack

import android.Manifest
import android.app.Activity
import android.app.Application
import android.content.Intent
import android.content.pm.PackageManager
import android.os.SystemClock
import android.provider.Settings
import android.view.MotionEvent
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.example.scanpack.data.AppDatabase
import com.example.scanpack.data.ShipmentRecord
import kotlinx.coroutines.runBlocking
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    private val app: Application = RuntimeEnvironment.getApplication()
    /**
     * Opened through the app's own singleton, so the test reads the rows the activity writes.
     */
    private val dao = AppDatabase.getInstance(app).shipmentDao()

    /**
     * Granted before each test so launch does not stop at a permission request; the refusal test
     * revokes it.
     */
    @Before
    fun grantCamera() = shadowOf(app).grantPermissions(Manifest.permission.CAMERA)

    /**
     * setup drives the activity through create, start and resume.
     */
    private fun launch(): MainActivity = Robolectric.buildActivity(MainActivity::class.java).setup().get().also { idle() }

    private fun MainActivity.text(id: Int) = findViewById<TextView>(id).text.toString()

    /**
     * Reads the current photo list from the activity's ShipmentViewModel, in gallery order.
     */
    private fun MainActivity.photos() = ViewModelProvider(this)[ShipmentViewModel::class.java].photos.value!!.map { it.path }

    /** Capture -> CameraCaptureActivity's result, as the camera screen returns it. */
    private fun MainActivity.capture(name: String, time: Long, width: Int = 64, height: Int = 48): String {
        // Writes a real image file so the gallery can decode a thumbnail from it.
        val path = jpeg(filesDir, name, width, height).path
        findViewById<TextView>(R.id.buttonCapture).performClick()
        // The tap must have asked for CameraCaptureActivity; its result is then fed back with the
        // same extras that activity sets on success.
        val started = shadowOf(this).nextStartedActivityForResult
        assertEquals(CameraCaptureActivity::class.java.name, started.intent.component!!.className)
        shadowOf(this).receiveResult(started.intent, Activity.RESULT_OK, Intent().putExtra("photo_path", path).putExtra("photo_timestamp", time))
        idle()
        return path
    }

    private fun MainActivity.fill(waybill: String, product: String, note: String) {
        findViewById<EditText>(R.id.editWaybill).setText(waybill)
        findViewById<EditText>(R.id.editProduct).setText(product)
        findViewById<EditText>(R.id.editNote).setText(note)
    }

    /**
     * Blocks on the suspending query to count stored records.
     */
    private fun count() = runBlocking { dao.getAll().size }

    @Test
    fun startShowsReadyStatusAndEmptyGallery() {
        val activity = launch()
        assertEquals(activity.getString(R.string.status_ready), activity.text(R.id.textStatus))
        assertEquals(activity.getString(R.string.photo_count, 0), activity.text(R.id.photoCounter))
    }

    @Test
    fun refusedCameraPermissionShowsError() {
        shadowOf(app).denyPermissions(Manifest.permission.CAMERA)
        val activity = launch()
        val request = shadowOf(activity).lastRequestedPermission
        assertEquals(Manifest.permission.CAMERA, request.requestedPermissions.single())
        // Delivers the refusal as the system would after the permission dialog.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, intArrayOf(PackageManager.PERMISSION_DENIED))
        assertEquals("需要相机权限才能拍照", activity.topToast())
    }

    @Test
    fun scannedBarcodeFillsWaybill() {
        val activity = launch()
        activity.findViewById<TextView>(R.id.buttonScan).performClick()
        val started = shadowOf(activity).nextStartedActivityForResult
        assertEquals(CameraScanActivity::class.java.name, started.intent.component!!.className)
        // The scan screen's barcode_value extra goes straight into the waybill field.
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, Intent().putExtra("barcode_value", "SF1234567890"))
        assertEquals("SF1234567890", activity.text(R.id.editWaybill))
        assertEquals(activity.getString(R.string.scan_success, "SF1234567890"), activity.topToast())
    }

    @Test
    fun capturedPhotoJoinsGallery() {
        val activity = launch()
        val path = activity.capture("a.jpg", 1_700_000_000_000)
        assertEquals(listOf(path), activity.photos())
        assertEquals(activity.getString(R.string.photo_count, 1), activity.text(R.id.photoCounter))
        assertEquals("已保存拍摄照片", activity.topToast())
        val row = activity.findViewById<RecyclerView>(R.id.photoRecycler).getChildAt(0)
        assertNotNull(row.findViewById<android.widget.ImageView>(R.id.imageThumb).drawable)
        // The row shows the photo's time as HH:mm:ss in the default locale, as the adapter formats
        // it.
        assertEquals(java.text.SimpleDateFormat("HH:mm:ss").format(java.util.Date(1_700_000_000_000)),
            row.findViewById<TextView>(R.id.textTimestamp).text)
    }

    @Test
    fun galleryReordersDeletesAndPreviews() {
        val activity = launch()
        // Photo a is 4000 by 3000 so that the full-screen preview below has to be scaled down.
        val a = activity.capture("a.jpg", 1000, 4000, 3000)
        val b = activity.capture("b.jpg", 2000)
        val recycler = activity.findViewById<RecyclerView>(R.id.photoRecycler)

        // Drag photo a by its handle past photo b: the rows move, without a full refresh mid-drag.
        var refreshed = false
        // Catches a whole-list notifyDataSetChanged, which a drag should not cause.
        recycler.adapter!!.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
            override fun onChanged() { refreshed = true }
        })
        val handle = recycler.getChildAt(0).findViewById<TextView>(R.id.buttonDrag)
        // x sits 5 px inside the first row's drag handle, in RecyclerView coordinates.
        val x = handle.left + recycler.getChildAt(0).left + 5f
        val down = SystemClock.uptimeMillis()
        recycler.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, 10f, 0))
        for (step in 1..10) {
            // Ten 15 px steps drag the row 150 px along x, past the second row.
            recycler.dispatchTouchEvent(MotionEvent.obtain(down, down + step * 20, MotionEvent.ACTION_MOVE, x + step * 15, 10f, 0))
            idle()
        }
        recycler.dispatchTouchEvent(MotionEvent.obtain(down, down + 300, MotionEvent.ACTION_UP, x + 150, 10f, 0))
        idle()
        assertEquals(listOf(b, a), activity.photos())
        assertFalse(refreshed)

        // Tapping a photo opens it full screen, decoded at about the screen's size; a tap closes it.
        recycler.getChildAt(1).performClick()
        // The tapped row, child 1, is now photo a, so this dialog shows the large image.
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing)
        val preview = dialog.findViewById<ViewGroup>(android.R.id.content).getChildAt(0) as android.widget.ImageView
        // The 4000 px source exceeds this bound on any screen narrower than 2000 px, so it passes
        // only if the preview was decoded smaller.
        assertTrue((preview.drawable as android.graphics.drawable.BitmapDrawable).bitmap.width < 2 * activity.resources.displayMetrics.widthPixels)
        preview.performClick()
        assertFalse(dialog.isShowing)

        // Delete removes the photo it belongs to.
        recycler.getChildAt(1).findViewById<TextView>(R.id.buttonDelete).performClick()
        // Child 1 was still photo a, so the delete removes a and leaves b.
        idle()
        assertEquals(listOf(b), activity.photos())
        assertEquals(activity.getString(R.string.photo_deleted), activity.topToast())
        assertEquals(activity.getString(R.string.photo_count, 1), activity.text(R.id.photoCounter))
        assertEquals(1, recycler.childCount)
    }

    @Test
    fun saveStoresShipmentAndClearsScreen() {
        val activity = launch()
        val before = count()
        val paths = listOf(activity.capture("a.jpg", 1000), activity.capture("b.jpg", 2000))
        // The spaces around the waybill are expected to be trimmed, as the stored SF001 shows.
        activity.fill(" SF001 ", "Mug", "fragile")
        activity.findViewById<TextView>(R.id.buttonSave).performClick()
        idleUntil { activity.topToast() == "记录保存成功，本地存档完成。" }

        val saved = runBlocking { dao.getAll() }
        assertEquals(before + 1, saved.size)
        // getAll sorts newest first, so the new record comes first.
        val record = saved.first()
        // The waybill is stored as the barcode too, and the photo paths keep gallery order.
        assertEquals(listOf("SF001", "SF001", "Mug", "fragile", paths),
            listOf(record.waybill, record.barcode, record.productName, record.note, record.photoUris))
        assertEquals("", activity.text(R.id.editWaybill) + activity.text(R.id.editProduct) + activity.text(R.id.editNote))
        assertEquals(emptyList<String>(), activity.photos())
        // idle runs before childCount is read, so the emptied list has been laid out.
        assertEquals(0, activity.findViewById<RecyclerView>(R.id.photoRecycler).also { idle() }.childCount)
        assertEquals(activity.getString(R.string.photo_count, 0), activity.text(R.id.photoCounter))
    }

    @Test
    fun saveWarnsAndStoresNothingWithoutWaybillOrPhotos() {
        val activity = launch()
        val before = count()
        // With both fields empty, the missing waybill is reported first; once it is filled, the
        // missing photos are.
        activity.findViewById<TextView>(R.id.buttonSave).performClick()
        assertEquals("请填写运单号或条码。", activity.topToast())
        activity.fill("SF002", "", "")
        activity.findViewById<TextView>(R.id.buttonSave).performClick()
        assertEquals("请先拍摄产品细节照片。", activity.topToast())
        // The pause and idle give any background save a chance to land, so an unchanged count
        // means nothing was written.
        Thread.sleep(200)
        idle()
        assertEquals(before, count())
    }

    @Test
    fun getAllReturnsNewestFirst() {
        runBlocking {
            // These timestamps sort below every record saved at the current time, so filtering
            // under 10000 leaves only these three.
            for (time in listOf(5_000L, 9_000L, 7_000L)) dao.insert(ShipmentRecord(waybill = "W$time", barcode = null, productName = null, note = null, timestamp = time, photoUris = null))
            assertEquals(listOf("W9000", "W7000", "W5000"), dao.getAll().filter { it.timestamp < 10_000 }.map { it.waybill })
        }
    }

    @Test
    fun cloudSaveUploadsPhotosThenRecord() {
        val server = MockWebServer()
        server.dispatcher = object : Dispatcher() {
            // Each photo upload answers with a URL numbered by the request's sequence number on
            // this server, so the first two requests yield p0 and p1.
            override fun dispatch(request: RecordedRequest) = when (request.path) {
                "/api/photos" -> MockResponse().setBody("""{"success":true,"data":{"photoUrl":"http://server/p${request.sequenceNumber}.jpg"}}""")
                "/api/shipments" -> MockResponse().setBody("""{"success":true}""")
                else -> MockResponse().setResponseCode(404)
            }
        }
        server.start()
        val activity = launch()
        // Saved in settings while the main screen is open, as Settings -> Save -> Back does.
        SettingsManager.setServerUrl(app, server.url("/").toString())
        SettingsManager.setCloudStorageEnabled(app, true)
        // The uploaded deviceId comes from ANDROID_ID.
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "station-7")
        val before = count()
        activity.capture("a.jpg", 1000)
        activity.capture("b.jpg", 2000)
        activity.fill("SF003", "Lamp", "")
        activity.findViewById<TextView>(R.id.buttonSave).performClick()
        // Right after the tap the banner shows upload progress; any count from 0 to 2 of 2 is
        // accepted, as the first upload may already be done.
        assertTrue(activity.topToast()!!.matches(Regex("正在上传照片 [0-2]/2")))
        idleUntil { activity.topToast() == "云端同步完成！" }

        for (i in 0..1) {
            val photo = server.takeRequest()
            assertEquals("/api/photos", photo.path)
            // Photos are posted in gallery order, a.jpg then b.jpg, each as a multipart part named
            // photo.
            assertTrue(photo.body.readUtf8().contains("name=\"photo\"; filename=\"${"ab"[i]}.jpg\""))
        }
        val record = server.takeRequest()
        assertEquals("/api/shipments", record.path)
        val json = com.google.gson.JsonParser.parseString(record.body.readUtf8()).asJsonObject
        // The shipment lists the URLs the server returned, not the local paths.
        assertEquals("""["http://server/p0.jpg","http://server/p1.jpg"]""", json["photoPaths"].toString())
        // orderNumber repeats the waybill.
        assertEquals(listOf("SF003", "SF003", "Lamp", "station-7"), listOf("orderNumber", "waybill", "productName", "deviceId").map { json[it].asString })
        assertEquals(before + 1, count())
        server.shutdown()

        // With the server gone the shipment is still stored, and the failed sync is reported.
        activity.capture("c.jpg", 3000)
        activity.fill("SF004", "", "")
        activity.findViewById<TextView>(R.id.buttonSave).performClick()
        idleUntil { activity.topToast()?.startsWith("本地存档完成。云端同步失败") == true }
        assertEquals(before + 2, count())
    }
}
