/*
 * Reads the miniapp id from the intent, then ties three switches to PermissionPreferences getters
 * and setters for that id. Each toggle writes its flag immediately, with no save step. It also
 * points the app bar at the scroll view for its shadow.
 */
package com.garmevia.ui.settings

import android.os.Bundle
import android.widget.Switch
import androidx.activity.ComponentActivity
import app.storage.PermissionPreferences
import com.garmevia.garmevia.R
import com.garmevia.ui.view.GarmeviaAppBar

/**
 * One switch per permission of the miniapp whose id is the "garmevia_app_id" extra.
 */
class MiniappSettingsActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.garmevia_activity_settings)
        // orEmpty turns a missing extra into an empty id instead of null.
        val appId = intent.getStringExtra("garmevia_app_id").orEmpty()
        val permissions = PermissionPreferences(this)
        val appBar = findViewById<GarmeviaAppBar>(R.id.app_bar)!!
        // Set in onCreate, before the bar is attached to the window, because the bar registers its
        // scroll listener only in onAttachedToWindow.
        appBar.scrollView = findViewById(R.id.scroll_view)
        appBar.title.setText(R.string.garmevia_settings)
        bind(R.id.user_info_switch, permissions.getUserInfoPermission(appId)) { permissions.setUserInfoPermission(appId, it) }
        bind(R.id.location_switch, permissions.getLocationPermission(appId)) { permissions.setLocationPermission(appId, it) }
        bind(R.id.camera_switch, permissions.getCameraPermission(appId)) { permissions.setCameraPermission(appId, it) }
    }

    private fun bind(id: Int, value: Boolean, store: (Boolean) -> Unit) = findViewById<Switch>(id)!!.run {
        // The stored value is set before the listener is attached, so the initial state is not
        // written back.
        isChecked = value
        setOnCheckedChangeListener { _, checked -> store(checked) }
    }
}
