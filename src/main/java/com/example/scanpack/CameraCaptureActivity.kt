/*
 * Shows a back-camera preview and saves one still photo as a JPEG under the app's files directory,
 * then returns its path and capture time to the caller. onCreate wires the buttons and then starts
 * binding. The ImageCapture use case becomes usable only once bindBackCamera reports success, so a
 * capture tap before then, or after a failed bind, is ignored. The flash choice lives in a field
 * so it applies both to a later bind and to a capture that is already bound.
 */
package com.example.scanpack

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.camera.core.ImageCapture
import androidx.camera.core.ImageCaptureException
import androidx.core.content.ContextCompat
import com.example.scanpack.databinding.ActivityCameraCaptureBinding
import java.io.File

/** Takes one goods photo into the app's own storage and returns its path and time. */
class CameraCaptureActivity : AppCompatActivity() {
    private lateinit var binding: ActivityCameraCaptureBinding
    private var imageCapture: ImageCapture? = null
    private var flashMode = ImageCapture.FLASH_MODE_OFF

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityCameraCaptureBinding.inflate(layoutInflater)
        setContentView(binding.root)

        binding.buttonClose.setOnClickListener {
            setResult(RESULT_CANCELED)
            finish()
        }
        binding.buttonFlash.setOnClickListener {
            val on = flashMode == ImageCapture.FLASH_MODE_OFF
            flashMode = if (on) ImageCapture.FLASH_MODE_ON else ImageCapture.FLASH_MODE_OFF
            imageCapture?.flashMode = flashMode
            binding.buttonFlash.alpha = if (on) 1f else 0.5f
            TopToast.show(this, if (on) "闪光灯：开" else "闪光灯：关", TopToast.Type.INFO)
        }
        // Dimmed to match the initial off flash state; full opacity means on.
        binding.buttonFlash.alpha = 0.5f
        binding.buttonCapture.setOnClickListener { takePhoto() }
        startCamera()
    }

    private fun startCamera() {
        val capture = ImageCapture.Builder().setFlashMode(flashMode).build()
        // The field is set only after binding succeeds; on failure it stays null and takePhoto
        // returns early.
        bindBackCamera(binding.previewView, capture, { e ->
            TopToast.show(this, "相机启动失败：${e.message}", TopToast.Type.ERROR)
        }) { imageCapture = capture }
    }

    private fun takePhoto() {
        val capture = imageCapture ?: return
        // One timestamp names the file and is also returned, e.g. 1700000000000 gives
        // photos/photo_1700000000000.jpg; mkdirs creates the photos folder on first use.
        val timestamp = System.currentTimeMillis()
        val file = File(filesDir, "photos/photo_$timestamp.jpg").apply { parentFile?.mkdirs() }
        val options = ImageCapture.OutputFileOptions.Builder(file).build()
        capture.takePicture(options, ContextCompat.getMainExecutor(this), object : ImageCapture.OnImageSavedCallback {
            override fun onImageSaved(output: ImageCapture.OutputFileResults) {
                setResult(RESULT_OK, Intent().putExtra("photo_path", file.absolutePath).putExtra("photo_timestamp", timestamp))
                finish()
            }

            // The screen stays open when a save fails, so another tap can retry.
            override fun onError(exception: ImageCaptureException) {
                TopToast.show(this@CameraCaptureActivity, "拍照失败：${exception.message}", TopToast.Type.ERROR)
            }
        })
    }
}
