/*
 * Test helpers shared by the Robolectric tests. idle and idleUntil let the main looper and
 * background threads finish their work, topToast reads the toast view by its tag, and jpeg writes
 * a real image file for tests that need one.
 */
package com.example.scanpack

import android.app.Activity
import android.graphics.Bitmap
import android.os.Looper
import android.view.ViewGroup
import android.widget.TextView
import java.io.File
import java.time.Duration
import org.junit.Assert.fail
import org.robolectric.Shadows.shadowOf

/** Runs the main looper's due work, frames included. */
fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))

/** Idles until [done] holds; work on other threads (Room, OkHttp, CameraX) gets up to 10 s. */
fun idleUntil(done: () -> Boolean) {
    // idleFor only advances the looper's clock, so the real waiting is done by the sleeps: 500
    // rounds of 20 ms gives the 10 s limit.
    repeat(500) {
        idle()
        if (done()) return
        // This pause in real time lets other threads deliver their results before the next check.
        Thread.sleep(20)
    }
    // Throws an AssertionError, failing the calling test, when done never held in any round.
    fail("timed out")
}

/** The text of the TopToast showing on [activity], or null. */
fun Activity.topToast(): String? =
    findViewById<ViewGroup>(android.R.id.content).findViewWithTag<TextView>(TopToast.TAG)?.text?.toString()

/** A real JPEG file in [dir]. */
fun jpeg(dir: File, name: String, width: Int = 64, height: Int = 48): File = File(dir, name).also { file ->
    file.outputStream().use { Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, it) }
}
