/*
 * Opens the about and settings screens with app id "demo" in the intent. The about test seeds
 * cached settings, checks the name and id shown, then makes the content tall and scrolls it,
 * expecting the app bar's elevation to appear at 50 and vanish at 0. The settings test checks that
 * a switch mirrors a stored flag and that a click stores a new one.
 */
package com.garmevia.ui.about

import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.ScrollView
import android.widget.Switch
import android.widget.TextView
import app.settings.MiniAppSettingsParser
import app.storage.MainPreferences
import app.storage.PermissionPreferences
import com.garmevia.SETTINGS
import com.garmevia.garmevia.R
import com.garmevia.ui.settings.MiniappSettingsActivity
import com.garmevia.ui.view.GarmeviaAppBar
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import java.time.Duration
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.util.ReflectionHelpers

@RunWith(RobolectricTestRunner::class)
class AboutAndSettingsTest {
    private val context = RuntimeEnvironment.getApplication()
    private val intent = Intent().putExtra("garmevia_app_id", "demo")

    @Test
    fun aboutShowsTheCachedSettingsAndTheBarShadowFollowsScrolling() {
        // Seeds the settings the about screen shows without any server.
        MainPreferences(context).saveMiniAppSettings("demo", MiniAppSettingsParser.parse(SETTINGS))
        val about = Robolectric.buildActivity(MiniappAboutActivity::class.java, intent).setup().get()
        assertEquals("Demo", about.findViewById<TextView>(R.id.about_name).text.toString())
        assertEquals("demo", about.findViewById<TextView>(R.id.about_app_id).text.toString())

        val bar = about.findViewById<GarmeviaAppBar>(R.id.app_bar)
        val scrollView = about.findViewById<ScrollView>(R.id.scroll_view)
        (scrollView.getChildAt(0) as ViewGroup).addView(View(about), ViewGroup.LayoutParams(1, 5000))
        // Idling lets layout run, so the scroll offset can be set.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        scrollView.scrollY = 50
        // dispatchOnScrollChanged is not public, so reflection fires it to reach the app bar's
        // listener.
        ReflectionHelpers.callInstanceMethod<Unit>(scrollView.viewTreeObserver, "dispatchOnScrollChanged")
        assertTrue(bar.elevation > 0f)
        scrollView.scrollY = 0
        ReflectionHelpers.callInstanceMethod<Unit>(scrollView.viewTreeObserver, "dispatchOnScrollChanged")
        // Back at the top, the shadow is gone.
        assertEquals(0f, bar.elevation)
    }

    @Test
    fun settingsSwitchesShowAndStoreTheFlags() {
        PermissionPreferences(context).setCameraPermission("demo", true)
        val settings = Robolectric.buildActivity(MiniappSettingsActivity::class.java, intent).setup().get()
        assertTrue(settings.findViewById<Switch>(R.id.camera_switch).isChecked)

        // The click toggles the switch, and its listener writes the flag at once.
        settings.findViewById<Switch>(R.id.location_switch).performClick()
        assertTrue(PermissionPreferences(context).getLocationPermission("demo"))
    }
}
