/*
 * Runs both camera screens under Robolectric, where no camera binds. The scan test builds frames
 * from ZXing-encoded barcodes and feeds them straight to the public analyzer. The other two tests
 * check that a failed bind is reported and that close still cancels.
 */
package com.example.scanpack

import android.app.Activity
import android.graphics.ImageFormat
import android.widget.TextView
import androidx.camera.core.ImageProxy
import com.google.zxing.BarcodeFormat
import com.google.zxing.MultiFormatWriter
import java.lang.reflect.Proxy
import java.nio.ByteBuffer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class CameraActivitiesTest {
    /** A camera frame whose luminance plane shows [value] encoded as [format], or a blank one. */
    private fun frame(value: String?, format: BarcodeFormat = BarcodeFormat.CODE_128): ImageProxy {
        val width = 400
        val height = 200
        // -1 is byte 0xFF, full brightness, so a frame with no value stays blank white.
        val luminance = ByteArray(width * height) { -1 }
        if (value != null) {
            val matrix = MultiFormatWriter().encode(value, format, width, height)
            // Each set module of the encoded matrix becomes a black luminance byte at row y,
            // column x.
            for (y in 0 until height) for (x in 0 until width) if (matrix[x, y]) luminance[y * width + x] = 0
        }
        // A dynamic proxy implements the plane: the buffer is the luminance array, the row stride
        // equals the width, and any other int getter gets 1.
        val plane = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(ImageProxy.PlaneProxy::class.java)) { _, method, _ ->
            when (method.name) {
                "getBuffer" -> ByteBuffer.wrap(luminance)
                "getRowStride" -> width
                else -> 1
            }
        } as ImageProxy.PlaneProxy
        // The frame proxy reports the planes, size and format; other calls, close included, return
        // null.
        return Proxy.newProxyInstance(javaClass.classLoader, arrayOf(ImageProxy::class.java)) { _, method, _ ->
            when (method.name) {
                "getPlanes" -> arrayOf(plane)
                "getWidth" -> width
                "getHeight" -> height
                "getFormat" -> ImageFormat.YUV_420_888
                else -> null
            }
        } as ImageProxy
    }

    @Test
    fun scanFramesDecodeToTheirValue() {
        for ((value, format) in listOf("SF1234567890" to BarcodeFormat.CODE_128, "YT-9876-QR" to BarcodeFormat.QR_CODE)) {
            val activity = Robolectric.buildActivity(CameraScanActivity::class.java).setup().get()
            // Here runOnUiThread runs at once on the test thread, so the finish state can be
            // checked right after analyze.
            activity.analyzer.analyze(frame(null))
            assertFalse(activity.isFinishing)
            activity.analyzer.analyze(frame(value, format))
            assertTrue(activity.isFinishing)
            assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
            assertEquals(value, shadowOf(activity).resultIntent.getStringExtra("barcode_value"))
        }
    }

    @Test
    fun scanWithoutCameraSaysSoAndCloses() {
        val activity = Robolectric.buildActivity(CameraScanActivity::class.java).setup().get()
        val failed = activity.getString(R.string.scan_failed)
        // Waits for the hint that the bind's failure callback writes.
        idleUntil { activity.findViewById<TextView>(R.id.textScanHint).text == failed }
        assertEquals(failed, activity.topToast())
        activity.findViewById<android.view.View>(R.id.buttonClose).performClick()
        assertTrue(activity.isFinishing)
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).resultCode)
    }

    @Test
    fun captureWithoutCameraSaysSoAndCloses() {
        val activity = Robolectric.buildActivity(CameraCaptureActivity::class.java).setup().get()
        idleUntil { activity.topToast()?.startsWith("相机启动失败") == true }
        // With no bound ImageCapture the capture tap does nothing, and the screen stays open.
        activity.findViewById<android.view.View>(R.id.buttonCapture).performClick()
        assertFalse(activity.isFinishing)
        activity.findViewById<android.view.View>(R.id.buttonClose).performClick()
        assertTrue(activity.isFinishing)
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).resultCode)
    }
}
