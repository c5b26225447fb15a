/*
 * Renders MainActivity off-device and writes it to a PNG. The camera permission is granted before
 * the activity is built and the looper is idled so pending work draws. The decor view is then
 * painted into a bitmap of its laid-out size.
 */
package com.example.scanpack

import android.Manifest
import android.graphics.Bitmap
import android.graphics.Canvas
import java.io.FileOutputStream
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/**
 * The app's start on this machine, kept out of the test run: Robolectric hosts the real
 * MainActivity (the camera permission granted, as a user would) and its screen is saved as
 * target/main-screen.png.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h760dp-xhdpi")
class StartApp {
    @Test
    fun start() {
        // Granted before buildActivity, so the permission is already held when the activity
        // starts.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA)
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        idle()
        val screen = activity.window.decorView
        // The qualifiers give a 360 by 760 dp screen at xhdpi, two pixels a dp, so a full-screen
        // decor view gives a 720 by 1520 pixel bitmap.
        val bitmap = Bitmap.createBitmap(screen.width, screen.height, Bitmap.Config.ARGB_8888)
        screen.draw(Canvas(bitmap))
        // The path is relative to the working directory; PNG is lossless, so the quality argument
        // of 100 has no effect.
        FileOutputStream("target/main-screen.png").use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Main screen saved as target/main-screen.png")
    }
}
