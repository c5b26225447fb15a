/*
 * Streams back-camera frames to a ZXing reader on one background thread and ends the screen with
 * the first barcode text it decodes, or with a cancel from the close button. startCamera attaches
 * the analyzer before binding. The torch button acts on the Camera only once binding has stored
 * it. The analyzer is public, so frames can be fed to it directly.
 */
package com.example.scanpack

import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.camera.core.Camera
import androidx.camera.core.ImageAnalysis
import com.google.zxing.BarcodeFormat
import com.google.zxing.BinaryBitmap
import com.google.zxing.DecodeHintType
import com.google.zxing.MultiFormatReader
import com.google.zxing.PlanarYUVLuminanceSource
import com.google.zxing.ReaderException
import com.google.zxing.common.HybridBinarizer
import java.util.concurrent.Executors

/** Reads a waybill barcode from the camera and returns it as extra barcode_value. */
class CameraScanActivity : AppCompatActivity() {
    /**
     * Runs every analyze call from CameraX in turn, so frames reach the shared reader one at a
     * time; it is shut down in onDestroy.
     */
    private val analysisExecutor = Executors.newSingleThreadExecutor()
    private var camera: Camera? = null
    private var torchOn = false
    private val reader = MultiFormatReader().apply {
        // Restricts decoding to these ten formats; decodeWithState reuses these hints, while plain
        // decode would clear them.
        setHints(mapOf(DecodeHintType.POSSIBLE_FORMATS to listOf(
            BarcodeFormat.CODE_128, BarcodeFormat.CODE_39, BarcodeFormat.CODE_93, BarcodeFormat.CODABAR,
            BarcodeFormat.EAN_13, BarcodeFormat.EAN_8, BarcodeFormat.ITF, BarcodeFormat.UPC_A,
            BarcodeFormat.UPC_E, BarcodeFormat.QR_CODE
        )))
    }

    /** Decodes the luminance plane of each frame; the first value found ends the scan. */
    val analyzer = ImageAnalysis.Analyzer { image ->
        val plane = image.planes[0]
        val bytes = ByteArray(plane.buffer.remaining()).also { plane.buffer.get(it) }
        // The row stride is the data width, so padding past image.width in each row is cropped
        // away.
        val source = PlanarYUVLuminanceSource(bytes, plane.rowStride, image.height, 0, 0, image.width, image.height, false)
        val result = try {
            reader.decodeWithState(BinaryBitmap(HybridBinarizer(source)))
        } catch (e: ReaderException) {
            null
        } finally {
            // Both run whether or not a code was found; closing the frame lets CameraX deliver the
            // next one under KEEP_ONLY_LATEST.
            reader.reset()
            image.close()
        }
        if (result != null) runOnUiThread {
            // Later frames may decode before finish takes effect; this check keeps the first value
            // as the result.
            if (!isFinishing) {
                setResult(RESULT_OK, Intent().putExtra("barcode_value", result.text))
                finish()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_camera_scan)

        findViewById<android.view.View>(R.id.buttonClose).setOnClickListener {
            setResult(RESULT_CANCELED)
            finish()
        }
        findViewById<android.view.View>(R.id.buttonFlash).setOnClickListener {
            torchOn = !torchOn
            camera?.cameraControl?.enableTorch(torchOn)
            TopToast.show(this, if (torchOn) "手电筒：开" else "手电筒：关", TopToast.Type.INFO)
        }
        startCamera()
    }

    private fun startCamera() {
        val analysis = ImageAnalysis.Builder()
            .setBackpressureStrategy(ImageAnalysis.STRATEGY_KEEP_ONLY_LATEST)
            .build()
        analysis.setAnalyzer(analysisExecutor, analyzer)
        bindBackCamera(findViewById(R.id.previewView), analysis, {
            findViewById<TextView>(R.id.textScanHint).text = getString(R.string.scan_failed)
            TopToast.show(this, getString(R.string.scan_failed), TopToast.Type.ERROR)
        }) { camera = it }
    }

    override fun onDestroy() {
        super.onDestroy()
        analysisExecutor.shutdown()
    }
}
