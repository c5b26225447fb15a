package com.example.scanpack

import androidx.appcompat.app.AppCompatActivity
import androidx.camera.core.Camera
import androidx.camera.core.CameraSelector
import androidx.camera.core.Preview
import androidx.camera.core.UseCase
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.camera.view.PreviewView
import androidx.core.content.ContextCompat

/**
 * Once CameraX is ready, binds a preview on [previewView] and [useCase] to the back camera for the
 * activity's lifetime; [onFailure] when no camera can be bound.
 */
fun AppCompatActivity.bindBackCamera(previewView: PreviewView, useCase: UseCase, onFailure: (Exception) -> Unit, onBound: (Camera) -> Unit) {
    val providerFuture = ProcessCameraProvider.getInstance(this)
    providerFuture.addListener({
        try {
            val provider = providerFuture.get()
            val preview = Preview.Builder().build()
            preview.setSurfaceProvider(previewView.surfaceProvider)
            provider.unbindAll()
            onBound(provider.bindToLifecycle(this, CameraSelector.DEFAULT_BACK_CAMERA, preview, useCase))
        } catch (e: Exception) {
            onFailure(e)
        }
    }, ContextCompat.getMainExecutor(this))
}
