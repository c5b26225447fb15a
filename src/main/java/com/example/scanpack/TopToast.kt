/*
 * Draws a colored text banner at the top of an activity's content frame and removes it three
 * seconds later. Each banner carries the shared tag, so show can find and remove the previous one
 * first.
 */
package com.example.scanpack

import android.app.Activity
import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView

/** A message across the top of the activity's screen; a newer one replaces the one showing. */
object TopToast {
    const val TAG = "TopToast"
    private const val DURATION_MS = 3000L

    enum class Type(val color: Int) {
        SUCCESS(0xFF2E7D32.toInt()),
        ERROR(0xFFC62828.toInt()),
        WARNING(0xFFE65100.toInt()),
        INFO(0xFF1565C0.toInt())
    }

    fun show(activity: Activity, message: String, type: Type) {
        val content = activity.findViewById<ViewGroup>(android.R.id.content) ?: return
        content.findViewWithTag<TextView>(TAG)?.let { content.removeView(it) }
        // 12 dp in pixels, e.g. 24 at density 2; it is also used as the elevation so the banner
        // draws above the content.
        val padding = (12 * activity.resources.displayMetrics.density).toInt()
        val view = TextView(activity).apply {
            tag = TAG
            text = message
            setTextColor(0xFFFFFFFF.toInt())
            setBackgroundColor(type.color)
            setPadding(padding, padding, padding, padding)
            elevation = padding.toFloat()
        }
        content.addView(view, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP))
        // If a newer banner has already removed this one, removeView has nothing to do.
        view.postDelayed({ content.removeView(view) }, DURATION_MS)
    }
}
