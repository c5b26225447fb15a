package com.example.scanpack

import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/** The photo strip: a thumbnail with its time, a delete button and a drag handle per photo. */
class ImageGalleryAdapter(
    private val items: List<GalleryItem>,
    private val onDelete: (Int) -> Unit,
    private val onClick: (Int) -> Unit,
    private val onDragStart: (RecyclerView.ViewHolder) -> Unit
) : RecyclerView.Adapter<ImageGalleryAdapter.ViewHolder>() {

    private val timeFormat = SimpleDateFormat("HH:mm:ss", Locale.getDefault())

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val imageThumb: ImageView = view.findViewById(R.id.imageThumb)
        val textTimestamp: TextView = view.findViewById(R.id.textTimestamp)
        val buttonDelete: View = view.findViewById(R.id.buttonDelete)
        val buttonDrag: View = view.findViewById(R.id.buttonDrag)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_gallery_image, parent, false))

    override fun getItemCount() = items.size

    @SuppressLint("ClickableViewAccessibility")
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = items[position]
        holder.imageThumb.setImageBitmap(decodeSampled(item.path, THUMB_SIZE))
        holder.textTimestamp.text = timeFormat.format(Date(item.timestamp))
        // Positions are read when the event comes, as a move or delete shifts them after binding.
        holder.buttonDelete.setOnClickListener {
            holder.bindingAdapterPosition.takeIf { it != RecyclerView.NO_POSITION }?.let(onDelete)
        }
        holder.itemView.setOnClickListener {
            holder.bindingAdapterPosition.takeIf { it != RecyclerView.NO_POSITION }?.let(onClick)
        }
        holder.buttonDrag.setOnTouchListener { _, event ->
            if (event.actionMasked == MotionEvent.ACTION_DOWN) onDragStart(holder)
            false
        }
    }

    private companion object {
        const val THUMB_SIZE = 200
    }
}

/** The photo at [path], decoded at a fraction of its size that keeps its shorter side about [size] pixels or more. */
fun decodeSampled(path: String, size: Int): Bitmap? {
    val options = BitmapFactory.Options().apply { inJustDecodeBounds = true }
    BitmapFactory.decodeFile(path, options)
    options.inSampleSize = maxOf(1, minOf(options.outWidth, options.outHeight) / size)
    options.inJustDecodeBounds = false
    return BitmapFactory.decodeFile(path, options)
}
