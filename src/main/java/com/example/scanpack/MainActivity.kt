/*
 * Main screen for building a shipment record from a waybill code, a product name, a note and a
 * horizontal strip of photos. The waybill comes from typing or from a scan activity, and photos
 * come from a separate capture activity. The photo list lives in ShipmentViewModel's photos
 * LiveData: this activity only asks it to add, remove or move items and redraws the gallery when
 * the LiveData emits. Saving checks the fields, then calls either a local save or a
 * save-and-upload path, chosen by the cloud storage setting. The text fields are cleared after a
 * successful save.
 */
package com.example.scanpack

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.Button
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.example.scanpack.databinding.ActivityMainBinding
import com.example.scanpack.network.ApiClient
import java.io.File

class MainActivity : AppCompatActivity() {

    private lateinit var binding: ActivityMainBinding
    private lateinit var galleryAdapter: ImageGalleryAdapter
    /**
     * This is nullable because it is created after the adapter, and the adapter's onDragStart
     * lambda reads it only when a drag starts.
     */
    private var itemTouchHelper: ItemTouchHelper? = null
    /**
     * Set only while viewModel.movePhoto runs inside onMove, so an observer call delivered during
     * that call skips notifyDataSetChanged; a call delivered later still does a full refresh.
     */
    private var movingPhoto = false
    private val viewModel: ShipmentViewModel by viewModels()

    /**
     * The launchers are registered as property initializers so that registration happens before
     * the activity is started, which the Activity Result API requires.
     */
    private val cameraPermissionLauncher: ActivityResultLauncher<String> =
        registerForActivityResult(ActivityResultContracts.RequestPermission()) { granted ->
            if (granted) {
                TopToast.show(this, "摄像头权限已允许", TopToast.Type.SUCCESS)
            } else {
                TopToast.show(this, "需要相机权限才能拍照", TopToast.Type.ERROR)
            }
        }

    private val scanLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        if (result.resultCode == android.app.Activity.RESULT_OK) {
            // The extra key must match the one the scan activity puts in its result; a missing or
            // blank value leaves the waybill field unchanged.
            val barcode = result.data?.getStringExtra("barcode_value")
            if (!barcode.isNullOrBlank()) {
                binding.editWaybill.setText(barcode)
                TopToast.show(this, getString(R.string.scan_success, barcode), TopToast.Type.SUCCESS)
            }
        }
    }

    private val captureLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        if (result.resultCode == android.app.Activity.RESULT_OK) {
            val path = result.data?.getStringExtra("photo_path")
            // The elvis fallback only covers a null result intent, and then path is null too, so
            // in practice the getLongExtra default is the one that applies.
            val timestamp = result.data?.getLongExtra("photo_timestamp", System.currentTimeMillis())
                ?: System.currentTimeMillis()
            if (!path.isNullOrBlank()) {
                // The gallery is not touched here; it redraws through the photos observer.
                viewModel.addPhoto(path, timestamp)
                TopToast.show(this, "已保存拍摄照片", TopToast.Type.SUCCESS)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityMainBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // Initialize API client with saved URL
        val savedUrl = SettingsManager.getServerUrl(this)
        // This runs in every onCreate, before the listeners that can start an upload are set.
        ApiClient.updateBaseUrl(savedUrl)

        // Must come after setContentView because the granted branch writes to binding.textStatus.
        checkCameraPermission()
        // Must run before the observer below, because updateGallery uses the lateinit
        // galleryAdapter and would throw if it were still unset.
        setupGalleryRecyclerView()

        binding.buttonSettings.setOnClickListener {
            startActivity(Intent(this, SettingsActivity::class.java))
        }

        binding.buttonCapture.setOnClickListener {
            animateButtonClick(binding.buttonCapture)
            val intent = Intent(this, CameraCaptureActivity::class.java)
            captureLauncher.launch(intent)
        }

        binding.buttonScan.setOnClickListener {
            animateButtonClick(binding.buttonScan)
            val intent = Intent(this, CameraScanActivity::class.java)
            scanLauncher.launch(intent)
        }

        binding.buttonSave.setOnClickListener {
            animateButtonClick(binding.buttonSave)
            saveRecord()
        }

        // Observe photos from ViewModel
        viewModel.photos.observe(this) { photos ->
            updateGallery(photos)
        }
    }

    private fun setupGalleryRecyclerView() {
        galleryAdapter = ImageGalleryAdapter(
            items = viewModel.photos.value ?: arrayListOf(),
            onDelete = { pos ->
                viewModel.removePhoto(pos)
                TopToast.show(this, getString(R.string.photo_deleted), TopToast.Type.INFO)
            },
            onClick = { pos ->
                showPhotoPreview(pos)
            },
            onDragStart = { holder ->
                itemTouchHelper?.startDrag(holder)
            }
        )

        binding.photoRecycler.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        binding.photoRecycler.adapter = galleryAdapter

        // Setup ItemTouchHelper for drag-to-reorder
        val callback = object : ItemTouchHelper.SimpleCallback(
            ItemTouchHelper.UP or ItemTouchHelper.DOWN or ItemTouchHelper.LEFT or ItemTouchHelper.RIGHT,
            0
        ) {
            override fun onMove(
                recyclerView: RecyclerView,
                viewHolder: RecyclerView.ViewHolder,
                target: RecyclerView.ViewHolder
            ): Boolean {
                val from = viewHolder.bindingAdapterPosition
                val to = target.bindingAdapterPosition
                // The view model is reordered first so the rows rebound after notifyItemMoved
                // already reflect the new order, without the observer's full refresh mid-drag.
                // Returning true confirms the move to ItemTouchHelper.
                movingPhoto = true
                viewModel.movePhoto(from, to)
                movingPhoto = false
                // Only the two affected positions are animated, instead of the full refresh the
                // observer would otherwise do.
                galleryAdapter.notifyItemMoved(from, to)
                return true
            }

            override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
                // Swipe not used
            }

            override fun isLongPressDragEnabled(): Boolean = false // Use custom drag handle
        }
        itemTouchHelper = ItemTouchHelper(callback)
        itemTouchHelper?.attachToRecyclerView(binding.photoRecycler)
    }

    private fun updateGallery(photos: List<GalleryItem>) {
        // A full refresh is used because add and remove arrive through the same observer; a move
        // is already notified by onMove.
        if (!movingPhoto) galleryAdapter.notifyDataSetChanged()
        // The count is written on every emission, including an empty list.
        binding.photoCounter.text = getString(R.string.photo_count, photos.size)
        // Animate photo counter
        if (photos.isNotEmpty()) {
            binding.photoCounter.animate().scaleX(1.1f).scaleY(1.1f)
                .setDuration(150)
                .withEndAction {
                    binding.photoCounter.animate().scaleX(1f).scaleY(1f)
                        .setDuration(150).start()
                }
                .start()
        }
    }

    private fun showPhotoPreview(position: Int) {
        // With no list, an out-of-range position or a file that no longer exists, no dialog is
        // shown.
        val photos = viewModel.photos.value ?: return
        val item = photos.getOrNull(position) ?: return
        val file = File(item.path)
        if (!file.exists()) return

        val dialog = android.app.Dialog(this, android.R.style.Theme_Black_NoTitleBar_Fullscreen)
        val imageView = android.widget.ImageView(this).apply {
            // The shorter screen side is passed as the size, so a 1080×2400 display gives 1080.
            setImageBitmap(decodeSampled(item.path, minOf(resources.displayMetrics.widthPixels, resources.displayMetrics.heightPixels)))
            scaleType = android.widget.ImageView.ScaleType.FIT_CENTER
            // Tapping the full-screen image dismisses the preview.
            setOnClickListener { dialog.dismiss() }
        }
        dialog.setContentView(imageView)
        dialog.window?.apply {
            setLayout(
                android.view.ViewGroup.LayoutParams.MATCH_PARENT,
                android.view.ViewGroup.LayoutParams.MATCH_PARENT
            )
            setGravity(android.view.Gravity.CENTER)
        }
        dialog.show()
    }

    private fun checkCameraPermission() {
        when {
            // The branches are checked in order. If the permission is already granted, only the
            // status text is set. If a rationale should be shown, a warning toast appears before
            // the request. Otherwise the permission is requested directly.
            ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) ==
                PackageManager.PERMISSION_GRANTED -> {
                binding.textStatus.text = getString(R.string.status_ready)
            }
            // Android returns true here only after the user has denied the permission once without
            // choosing to stop being asked.
            shouldShowRequestPermissionRationale(Manifest.permission.CAMERA) -> {
                TopToast.show(this, "请允许相机权限以拍照上传产品细节。", TopToast.Type.WARNING)
                cameraPermissionLauncher.launch(Manifest.permission.CAMERA)
            }
            else -> cameraPermissionLauncher.launch(Manifest.permission.CAMERA)
        }
    }

    private fun animateButtonClick(button: Button) {
        // Press feedback: the button shrinks to 95% over 100 ms, then grows back to full size over
        // another 100 ms.
        button.animate().scaleX(0.95f).scaleY(0.95f).setDuration(100)
            .setInterpolator(AccelerateDecelerateInterpolator())
            .withEndAction {
                button.animate().scaleX(1f).scaleY(1f).setDuration(100)
                    .setInterpolator(AccelerateDecelerateInterpolator())
                    .start()
            }
            .start()
    }

    private fun saveRecord() {
        // The inputs are trimmed, so a waybill of only spaces counts as empty. Product and note
        // may be empty, because only the waybill and at least one photo are required.
        val waybill = binding.editWaybill.text.toString().trim()
        val product = binding.editProduct.text.toString().trim()
        val note = binding.editNote.text.toString().trim()
        // toList copies the current list, so gallery edits made while a save runs do not change
        // the list passed to the view model.
        val photos = viewModel.photos.value?.toList() ?: emptyList()

        if (waybill.isEmpty()) {
            TopToast.show(this, "请填写运单号或条码。", TopToast.Type.WARNING)
            return
        }
        if (photos.isEmpty()) {
            TopToast.show(this, "请先拍摄产品细节照片。", TopToast.Type.WARNING)
            return
        }

        // The setting is read on each save, so a change made in settings applies to the next save.
        val useCloud = SettingsManager.isCloudStorageEnabled(this)

        if (useCloud) {
            // This shows "0 of n" before the first onProgress call arrives; onProgress then
            // updates it with the current count and the total.
            TopToast.show(this, getString(R.string.uploading_photo, 0, photos.size), TopToast.Type.INFO)
            viewModel.saveAndUploadShipment(
                waybill = waybill,
                productName = product,
                note = note,
                galleryItems = photos,
                onProgress = { current, total ->
                    TopToast.show(this, getString(R.string.uploading_photo, current, total), TopToast.Type.INFO)
                },
                callback = { success, message ->
                    TopToast.show(this, message, if (success) TopToast.Type.SUCCESS else TopToast.Type.ERROR)
                    if (success) {
                        // Only the three text fields are cleared; nothing in this callback touches
                        // the photo list.
                        binding.editWaybill.text?.clear()
                        binding.editProduct.text?.clear()
                        binding.editNote.text?.clear()
                    }
                }
            )
        } else {
            // The local path takes no progress callback and reports only the final success flag
            // and message.
            viewModel.saveShipment(
                waybill = waybill,
                productName = product,
                note = note,
                galleryItems = photos,
                callback = { success, message ->
                    TopToast.show(this, message, if (success) TopToast.Type.SUCCESS else TopToast.Type.ERROR)
                    if (success) {
                        binding.editWaybill.text?.clear()
                        binding.editProduct.text?.clear()
                        binding.editNote.text?.clear()
                    }
                }
            )
        }
    }
}
