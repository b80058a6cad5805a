/*
 * Robolectric tests of three stores on the application context. MainPreferences keeps a stable
 * guid, cached miniapp settings with their save time, and a per-app token. MiniAppStorage
 * round-trips several value types, pages its keys and clears only its own app id.
 * PermissionPreferences keeps each flag per app id and persists it across instances.
 */
package app.storage

import app.settings.MiniAppSettingsParser
import com.garmevia.SETTINGS
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class StorageTest {
    private val context = RuntimeEnvironment.getApplication()

    @Test
    fun mainPreferencesKeepTheGuidSettingsAndToken() {
        val main = MainPreferences(context)
        // The guid is the same when read through a fresh instance.
        assertEquals(main.getGuid(), MainPreferences(context).getGuid())
        assertNull(main.getMiniAppSettings("demo"))
        // Zero is the save time before anything has been saved.
        assertEquals(0L, main.getMiniAppSettingsSavedTime("demo"))

        main.saveMiniAppSettings("demo", MiniAppSettingsParser.parse(SETTINGS))
        // The prefixes come from the SETTINGS constant after parsing.
        assertEquals(listOf("https://demo.example/"), main.getMiniAppSettings("demo")!!.prefixes)
        assertTrue(main.getMiniAppSettingsSavedTime("demo") > 0)

        main.saveSelfToken("demo", "t")
        assertEquals("t", main.getSelfToken("demo"))
        main.removeSelfToken("demo")
        assertNull(main.getSelfToken("demo"))
    }

    @Test
    fun miniAppStorageRoundTripsEachTypeAndPagesKeys() {
        val storage = MiniAppStorage(context, "a")
        val values = mapOf("s" to "x", "i" to 1, "l" to 2L, "b" to true, "f" to 1.5f, "o" to listOf(1))
        values.forEach(storage::putValue)
        // A list comes back as its string "[1]", and a key never stored comes back null.
        assertEquals(values + ("o" to "[1]") + ("none" to null), storage.getValues(arrayOf(*values.keys.toTypedArray(), "none")))

        // Six keys exist, and a first argument of 2 with a start of 0 gives two.
        assertEquals(2, storage.getKeys(2, 0).size)
        // These asserts fit the first argument as an exclusive end and the second as the start:
        // (3, 1) gives the keys at 1 and 2, the same as subList(1, 3).
        assertEquals(storage.getKeys(10, 0).subList(1, 3), storage.getKeys(3, 1))
        // Six stored values give six keys; "none" was only read, never stored.
        assertEquals(6, storage.getKeys(10, 0).size)

        MiniAppStorage(context, "b").putValue("k", "v")
        storage.clearValues()
        assertTrue(storage.getKeys(10, 0).isEmpty())
        // Clearing app "a" leaves app "b"'s key in place.
        assertEquals(listOf("k"), MiniAppStorage(context, "b").getKeys(10, 0))
    }

    @Test
    fun permissionFlagsArePerAppId() {
        val permissions = PermissionPreferences(context)
        permissions.setUserInfoPermission("a", true)
        permissions.setLocationPermission("a", true)
        permissions.setCameraPermission("b", true)
        assertTrue(permissions.getUserInfoPermission("a") && permissions.getLocationPermission("a"))
        assertFalse(permissions.getCameraPermission("a") || permissions.getUserInfoPermission("b"))
        // A new instance reads the flag back, so flags are persisted.
        assertTrue(PermissionPreferences(context).getCameraPermission("b"))
    }
}
