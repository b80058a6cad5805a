/*
 * Shows a miniapp's cached name and description plus its app id, read once in onCreate from
 * MainPreferences. A missing extra becomes an empty id. Missing cached settings leave both texts
 * blank instead of failing.
 */
package com.garmevia.ui.about

import android.os.Bundle
import android.widget.TextView
import androidx.activity.ComponentActivity
import app.storage.MainPreferences
import com.garmevia.garmevia.R
import com.garmevia.ui.view.GarmeviaAppBar

/**
 * Shows the cached name and description of the miniapp whose id is the "garmevia_app_id" extra.
 */
class MiniappAboutActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.garmevia_activity_about)
        val appId = intent.getStringExtra("garmevia_app_id").orEmpty()
        val settings = MainPreferences(this).getMiniAppSettings(appId)
        // The !! calls fail at once if the layout lacks a view.
        val appBar = findViewById<GarmeviaAppBar>(R.id.app_bar)!!
        appBar.scrollView = findViewById(R.id.scroll_view)
        appBar.title.setText(R.string.garmevia_about)
        findViewById<TextView>(R.id.about_name)!!.text = settings?.name.orEmpty()
        findViewById<TextView>(R.id.about_description)!!.text = settings?.description.orEmpty()
        findViewById<TextView>(R.id.about_app_id)!!.text = appId
    }
}
