/*
 * Lets the user edit a server URL and a cloud storage switch, both loaded from and saved through
 * SettingsManager. onCreate fills the fields with the stored values and wires three buttons. Test
 * checks the trimmed URL on an IO thread and shows the result in the status text. Save stores both
 * values and shows a TopToast. Only save writes anything, so testing an edited URL leaves the
 * stored one unchanged.
 */
package com.example.scanpack

import android.os.Bundle
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import com.google.android.material.switchmaterial.SwitchMaterial
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class SettingsActivity : AppCompatActivity() {
    private lateinit var editServerUrl: EditText
    private lateinit var textConnectionStatus: TextView
    private lateinit var switchCloudStorage: SwitchMaterial

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_settings)

        editServerUrl = findViewById(R.id.editServerUrl)
        textConnectionStatus = findViewById(R.id.textConnectionStatus)
        switchCloudStorage = findViewById(R.id.switchCloudStorage)
        val buttonTestConnection = findViewById<Button>(R.id.buttonTestConnection)
        val buttonSaveSettings = findViewById<Button>(R.id.buttonSaveSettings)
        val buttonBack = findViewById<Button>(R.id.buttonBack)

        // 加载当前设置
        editServerUrl.setText(SettingsManager.getServerUrl(this))
        switchCloudStorage.isChecked = SettingsManager.isCloudStorageEnabled(this)

        buttonTestConnection.setOnClickListener {
            testConnection()
        }

        buttonSaveSettings.setOnClickListener {
            saveSettings()
        }

        buttonBack.setOnClickListener {
            finish()
        }
    }

    /**
     * A blank URL stops here before any network call; otherwise a progress message is shown first
     * so it stays visible while the check runs.
     */
    private fun testConnection() {
        val serverUrl = editServerUrl.text.toString().trim()
        if (serverUrl.isEmpty()) {
            textConnectionStatus.text = "请输入服务器地址"
            return
        }

        textConnectionStatus.text = "正在测试连接..."
        // The coroutine is cancelled with the activity, so the label is not updated after it is
        // destroyed; the check itself runs on Dispatchers.IO.
        lifecycleScope.launch {
            val isConnected = withContext(Dispatchers.IO) {
                NetworkUtils.checkConnection(serverUrl)
            }
            textConnectionStatus.text = if (isConnected) {
                "✓ 连接成功！服务器运行正常"
            } else {
                "✗ 连接失败，请检查地址和网络"
            }
        }
    }

    /**
     * An empty URL only shows a warning and saves nothing, not even the switch state; a non-empty
     * URL is stored without testing that it is reachable.
     */
    private fun saveSettings() {
        val serverUrl = editServerUrl.text.toString().trim()
        if (serverUrl.isEmpty()) {
            TopToast.show(this, "请输入有效的服务器地址", TopToast.Type.WARNING)
            return
        }
        SettingsManager.setServerUrl(this, serverUrl)
        SettingsManager.setCloudStorageEnabled(this, switchCloudStorage.isChecked)
        TopToast.show(this, "设置已保存", TopToast.Type.SUCCESS)
    }
}
