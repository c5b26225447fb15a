/*
 * Robolectric tests of SettingsActivity against the stored settings in SettingsManager. The first
 * test checks that the server address and the cloud storage switch are stored only when save is
 * pressed with a non-blank address, and that back finishes the activity without storing anything.
 * The second drives the connection test three ways: with an empty field, against a MockWebServer
 * that answers once, and against that server after it is shut down. The second test waits on the
 * status text because the check finishes off the main thread.
 */
package com.example.scanpack

import android.app.Application
import android.widget.EditText
import android.widget.TextView
import com.google.android.material.switchmaterial.SwitchMaterial
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class SettingsActivityTest {
    /**
     * The Application whose settings the asserts read and write through SettingsManager.
     */
    private val app: Application = RuntimeEnvironment.getApplication()

    /**
     * setup() takes a new activity instance through create, start and resume, so its fields are
     * already filled from stored settings when a test reads them.
     */
    private fun launch() = Robolectric.buildActivity(SettingsActivity::class.java).setup().get()

    /**
     * Typed as TextView so any clickable view with that id works; performClick runs its listener
     * at once on the test thread.
     */
    private fun SettingsActivity.click(id: Int) = findViewById<TextView>(id).performClick()

    @Test
    fun savesOnlyOnSaveWithAnAddress() {
        // Stores an address before launch so the test can check that the field shows it; the
        // switch is expected off because nothing has enabled it.
        SettingsManager.setServerUrl(app, "http://localhost:8080")
        var activity = launch()
        assertEquals("http://localhost:8080", activity.findViewById<EditText>(R.id.editServerUrl).text.toString())
        assertFalse(activity.findViewById<SwitchMaterial>(R.id.switchCloudStorage).isChecked)

        // Back leaves without storing.
        activity.findViewById<EditText>(R.id.editServerUrl).setText("http://localhost:9090")
        activity.findViewById<SwitchMaterial>(R.id.switchCloudStorage).isChecked = true
        // After back, the stored address is still 8080 and the switch is still off, so edits live
        // only in the views until save.
        activity.click(R.id.buttonBack)
        assertTrue(activity.isFinishing)
        assertEquals("http://localhost:8080", SettingsManager.getServerUrl(app))
        assertFalse(SettingsManager.isCloudStorageEnabled(app))

        // An empty address is refused, and so is the switch with it.
        activity = launch()
        // An address of only spaces counts as empty, and the switch turned on with it must not be
        // stored either.
        activity.findViewById<EditText>(R.id.editServerUrl).setText("  ")
        activity.findViewById<SwitchMaterial>(R.id.switchCloudStorage).isChecked = true
        activity.click(R.id.buttonSaveSettings)
        assertEquals("请输入有效的服务器地址", activity.topToast())
        assertFalse(SettingsManager.isCloudStorageEnabled(app))

        // The same activity is still open after the refusal and its switch is still on, so this
        // one save stores both values.
        activity.findViewById<EditText>(R.id.editServerUrl).setText("http://localhost:9090")
        activity.click(R.id.buttonSaveSettings)
        assertEquals("设置已保存", activity.topToast())
        assertEquals("http://localhost:9090", SettingsManager.getServerUrl(app))
        assertTrue(SettingsManager.isCloudStorageEnabled(app))
    }

    @Test
    fun testConnectionReportsTheServer() {
        val activity = launch()
        val url = activity.findViewById<EditText>(R.id.editServerUrl)
        val status = activity.findViewById<TextView>(R.id.textConnectionStatus)
        // An empty field reports in the status view without any request being made.
        url.setText("")
        activity.click(R.id.buttonTestConnection)
        assertEquals("请输入服务器地址", status.text)

        val server = MockWebServer()
        // Only one response is queued: the first successful test uses it, and once the server is
        // shut down the third click cannot connect.
        server.enqueue(MockResponse().setBody("{}"))
        server.start()
        url.setText(server.url("/").toString())
        activity.click(R.id.buttonTestConnection)
        // The request runs on another thread, so idleUntil keeps running the looper until the
        // result is posted to the status view.
        idleUntil { status.text == "✓ 连接成功！服务器运行正常" }
        // server.url("/") ends in a slash, and the request path is exactly "/api/health", so the
        // activity joins the base and the endpoint without a doubled slash.
        assertEquals("/api/health", server.takeRequest().path)
        server.shutdown()

        activity.click(R.id.buttonTestConnection)
        idleUntil { status.text == "✗ 连接失败，请检查地址和网络" }
    }
}
