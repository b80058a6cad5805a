/*
 * Robolectric tests that open the demo miniapp through TestHost and call each registered
 * JavaScript interface by name, as the web app would. Each checks the script last evaluated in the
 * web view. The cases cover storage set, get, remove and clear; location gated by both the system
 * grant and the stored per-app flag; the login dialog and permission flags; and system info plus
 * custom events sent through the host's listener. The settings server is closed after every test.
 */
package app.bridge

import android.Manifest
import android.app.AlertDialog
import android.location.Location
import android.location.LocationManager
import android.os.Looper
import app.bridge.tasks.EventsContext
import app.bridge.tasks.LocationEventsContext
import app.bridge.tasks.PermissionContext
import app.bridge.tasks.StorageEventsContext
import app.bridge.tasks.StorageEventsHolder
import app.bridge.tasks.SystemContext
import app.storage.PermissionPreferences
import com.garmevia.TestHost
import com.garmevia.js.params.CustomEvent
import com.garmevia.ui.main.GarmeviaActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog

/**
 * Calls the JavaScript interfaces that the miniapp screen registered, as the web app does, and
 * reads the answer that was evaluated in the web view.
 */
@RunWith(RobolectricTestRunner::class)
class BridgeTest {
    private val host = TestHost()
    /**
     * JUnit makes a new test instance per test, so each test gets its own opened screen.
     */
    private val screen = host.open()

    @After
    fun close() = host.close()

    /**
     * Unchecked cast: the type argument must match the object registered under that name.
     */
    private fun <T> bridge(name: String) = shadowOf(screen.webView()).getJavascriptInterface(name) as T

    /**
     * Runs of whitespace collapse to one space, so the expected fragments match whatever line
     * breaks the answer script has.
     */
    private fun answer() = shadowOf(screen.webView()).lastEvaluatedJavascript.replace(Regex("\\s+"), " ")

    /**
     * On failure, the whole answer is shown as the assertion message.
     */
    private fun assertAnswer(vararg parts: String) = parts.forEach { assertTrue(answer(), answer().contains(it)) }

    @Test
    fun storageSetsGetsRemovesAndClears() {
        val set = bridge<EventsContext>("GarmeviaStorageSet")
        val storage = bridge<StorageEventsContext>("GarmeviaStorage")
        set.setStorageValue("1", "a", "x")
        assertAnswer("GarmeViaWebAppStorageSet", "request_id: 1, result: true")
        set.setStorageValue("2", "b", "y")
        set.setStorageValue("3", "c", "z")
        // A null value removes key c, so the later get answer has no "c".
        set.setStorageValue("4", "c", null)

        // A get whose request id carries no stored data answers with every value.
        storage.getStorage("5")
        assertAnswer("GarmeViaWebAppStorageGet", "\"a\":\"x\"", "\"b\":\"y\"")
        assertTrue(!answer().contains("\"c\""))

        // Keys are stored under request id 6, so the get with the same id returns only b.
        storage.setStorageData("6", """{"keys": ["b"]}""")
        storage.getStorage("6")
        assertAnswer("\"values\":{\"b\":\"y\"}")

        // Keys stored under id 7 pick what removeStorage deletes. Afterwards, the full get shows
        // only b is left.
        storage.setStorageData("7", """{"keys": ["a"]}""")
        storage.removeStorage("7")
        storage.getStorage("8")
        assertAnswer("\"values\":{\"b\":\"y\"}")

        // Clearing goes through a separate interface. Afterwards, values come back as an empty
        // object.
        bridge<StorageEventsHolder>("GarmeviaStorageClear").clearStorage("9")
        assertAnswer("GarmeViaWebAppStorageClear")
        storage.getStorage("10")
        assertAnswer("\"values\":{}")
    }

    @Test
    fun locationNeedsBothPermissionsAndCancelDropsTheWait() {
        val location = bridge<LocationEventsContext>("GarmeviaLocation")
        location.getLocation("1")
        // With neither grant in place, the answer is available false.
        assertAnswer("GarmeViaWebAppGetGeodata", "request_id: 1, available: false")

        shadowOf(screen.application).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        // Access needs the system permission, the stored flag for "demo" and an enabled GPS
        // provider together.
        PermissionPreferences(screen).setLocationPermission("demo", true)
        val manager = shadowOf(screen.getSystemService(LocationManager::class.java))
        manager.setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        location.getLocation("2")
        // Cancelling answers the pending id at once with available false.
        location.cancelLocation("2")
        assertAnswer("request_id: 2, available: false")

        location.getLocation("3")
        manager.simulateLocation(Location(LocationManager.GPS_PROVIDER).apply { latitude = 1.5; longitude = 2.5 })
        // The fix is delivered through the main looper, so it is idled before the answer is read.
        shadowOf(Looper.getMainLooper()).idle()
        assertAnswer("request_id: 3", "available: true", "lat: \"1.5\"", "long: \"2.5\"")
    }

    @Test
    fun loginAndPermissionsAskOnceThenAnswerTheFlag() {
        val permission = bridge<PermissionContext>("GarmeviaPermission")
        // The text stored under id 1 becomes the dialog message when that id is requested.
        permission.sendPermissionMessage("1", "Share your profile?")
        permission.requestPermission("1")
        val dialog = ShadowAlertDialog.getLatestAlertDialog()
        assertEquals("Share your profile?", shadowOf(dialog).message)
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // The positive button sends the token the Miniapp was built with.
        assertAnswer("GarmeViaWebAppLogin", "request_id: 1", "payload: {\"token\": \"t1\"}")

        permission.sendPermissionPayload("2", "camera")
        permission.queryPermission("2")
        // Before any grant, querying the camera payload reports false.
        assertAnswer("GarmeViaWebAppPermission", "\"permission\":\"camera\",\"granted\":false")
        permission.grantPermission("2")
        // After grant, a request reports true; after revoke, a query reports false again.
        permission.requestPermission("2")
        assertAnswer("\"granted\":true")
        permission.revokePermission("2")
        permission.queryPermission("2")
        assertAnswer("\"granted\":false")
    }

    @Test
    fun systemInfoAnswersAndHostRequestsReachTheHost() {
        val received = mutableListOf<CustomEvent>()
        host.miniapp.setCustomEventListener { _: GarmeviaActivity, _, event -> received += event }
        val system = bridge<SystemContext>("GarmeviaSystem")
        system.getSystemInfo("1")
        // device_id must equal the screen storage's guid, and tier comes from the extra map passed
        // to Miniapp.
        assertAnswer("GarmeViaWebAppGetSystemInfo", "\"os\":\"android\"", "\"device_id\":\"${screen.storage.getGuid()}\"", "\"tier\":\"gold\"")

        system.setSystemValue("2", 5)
        system.startSystem("3")
        // Both calls reach the host listener in call order, typed system_set then system_start.
        assertEquals(listOf("system_set", "system_start"), received.map { it.type })
        assertEquals(mapOf("value" to 5), received[0].payload)

        // A host event carrying request id 2 is answered into the web view with its payload.
        host.miniapp.sendEvent(CustomEvent("2", "system_set", null, mapOf("done" to true)))
        assertAnswer("\"request_id\":\"2\"", "\"done\":true")
    }
}
