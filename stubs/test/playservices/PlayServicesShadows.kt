// Stand-in for the Google Play services app, which the maps and location client libraries talk to
// on a device (the maps renderer and the fused location provider): Robolectric shadows, listed in
// src/test/resources/robolectric.properties. The map keeps its camera and my-location state; the
// fused location client reads the app's LocationManager.
package playservices

import android.app.Activity
import android.location.LocationListener
import android.location.LocationManager
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationResult
import com.google.android.gms.location.LocationServices
import com.google.android.gms.maps.CameraUpdate
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.MapView
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.UiSettings
import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.tasks.Tasks
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowViewGroup
import java.lang.reflect.Proxy

@Implements(MapView::class)
class ShadowMapView : ShadowViewGroup() {
    @Implementation fun onCreate(state: Bundle?) {}
    @Implementation fun onResume() {}
    @Implementation fun onPause() {}
    @Implementation fun onDestroy() {}

    @Implementation
    fun getMapAsync(callback: OnMapReadyCallback) {
        // Posts onMapReady to the main looper with a new shadow-backed map on each call, instead
        // of a map drawn by the Play services renderer.
        val map = Shadow.newInstanceOf(GoogleMap::class.java)
        Handler(Looper.getMainLooper()).post { callback.onMapReady(map) }
    }
}

@Implements(GoogleMap::class)
class ShadowGoogleMap {
    private var myLocation = false
    private var camera = CameraPosition.fromLatLngZoom(LatLng(0.0, 0.0), 0f)
    private val uiSettings = Shadow.newInstanceOf(UiSettings::class.java)

    @Implementation fun setMyLocationEnabled(enabled: Boolean) { myLocation = enabled }
    @Implementation fun isMyLocationEnabled() = myLocation
    @Implementation fun getUiSettings(): UiSettings = uiSettings
    @Implementation fun getCameraPosition(): CameraPosition = camera
    @Implementation fun moveCamera(update: CameraUpdate) { camera = Shadow.extract<ShadowCameraUpdate>(update).position }
    /**
     * Jumps to the target at once, like moveCamera, while the real map animates the move over
     * time.
     */
    @Implementation fun animateCamera(update: CameraUpdate) = moveCamera(update)
}

@Implements(UiSettings::class)
class ShadowUiSettings {
    private var myLocationButton = true

    @Implementation fun setMyLocationButtonEnabled(enabled: Boolean) { myLocationButton = enabled }
    @Implementation fun isMyLocationButtonEnabled() = myLocationButton
}

@Implements(CameraUpdate::class)
class ShadowCameraUpdate {
    lateinit var position: CameraPosition
}

@Implements(CameraUpdateFactory::class)
class ShadowCameraUpdateFactory {
    companion object {
        @JvmStatic @Implementation
        fun newLatLngZoom(latLng: LatLng, zoom: Float): CameraUpdate = Shadow.newInstanceOf(CameraUpdate::class.java)
            .also { Shadow.extract<ShadowCameraUpdate>(it).position = CameraPosition.fromLatLngZoom(latLng, zoom) }
    }
}

@Implements(LocationServices::class)
class ShadowLocationServices {
    companion object {
        private val listeners = mutableMapOf<Any, LocationListener>()

        @JvmStatic @Implementation
        fun getFusedLocationProviderClient(activity: Activity): FusedLocationProviderClient {
            val manager = activity.getSystemService(LocationManager::class.java)
            val type = FusedLocationProviderClient::class.java
            // Only getLastLocation, requestLocationUpdates and removeLocationUpdates work, all on
            // the GPS provider with the request's interval ignored. Any other method throws,
            // unlike the real client.
            return Proxy.newProxyInstance(type.classLoader, arrayOf(type)) { _, method, args ->
                when (method.name) {
                    "getLastLocation" -> Tasks.forResult(manager.getLastKnownLocation(LocationManager.GPS_PROVIDER))
                    "requestLocationUpdates" -> {
                        val callback = args[1] as LocationCallback
                        val listener = LocationListener { callback.onLocationResult(LocationResult.create(listOf(it))) }
                        listeners[callback] = listener
                        manager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0L, 0f, listener, Looper.getMainLooper())
                        Tasks.forResult(null)
                    }
                    "removeLocationUpdates" -> Tasks.forResult(listeners.remove(args[0])?.let(manager::removeUpdates))
                    else -> throw UnsupportedOperationException(method.name)
                }
            } as FusedLocationProviderClient
        }
    }
}
