// Stand-in for the AMap map SDK (com.amap.api.maps), a renderer that needs native libraries:
// the members MapFragment calls, keeping the camera, the markers and the camera listeners.
package com.amap.api.maps

import android.content.Context
import android.location.Location
import android.os.Bundle
import android.util.AttributeSet
import android.view.View
import com.amap.api.maps.model.CameraPosition
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.Marker
import com.amap.api.maps.model.MarkerOptions

/**
 * The lifecycle methods have empty bodies and this view draws nothing, unlike AMap's MapView,
 * which renders the map with native libraries.
 */
class MapView(context: Context, attrs: AttributeSet?) : View(context, attrs) {
    private val map = AMap()

    fun getMap() = map

    fun onCreate(savedInstanceState: Bundle?) {}

    fun onResume() {}

    fun onPause() {}

    fun onDestroy() {}

    fun onSaveInstanceState(outState: Bundle) {}
}

class AMap {
    val uiSettings = UiSettings()
    var isMyLocationEnabled = true
    val mapContentApprovalNumber = "GS(0000)0000号"
    var cameraPosition = CameraPosition(LatLng(39.909, 116.397), 10f)
        private set
    val markers = mutableListOf<Marker>()
    private val cameraListeners = mutableListOf<OnCameraChangeListener>()

    /**
     * Here a move only replaces the stored position and calls each listener at once.
     */
    fun moveCamera(update: CameraUpdate) {
        cameraPosition = update.apply(cameraPosition)
        cameraListeners.forEach { it.onCameraChange(cameraPosition) }
        cameraListeners.forEach { it.onCameraChangeFinish(cameraPosition) }
    }

    fun addMarker(options: MarkerOptions) = Marker(options.position, options.icon).also { markers += it }

    fun clear() = markers.clear()

    fun addOnCameraChangeListener(listener: OnCameraChangeListener) {
        cameraListeners += listener
    }

    interface OnMyLocationChangeListener {
        fun onMyLocationChange(location: Location?)
    }

    interface OnCameraChangeListener {
        fun onCameraChange(cameraPosition: CameraPosition?)

        fun onCameraChangeFinish(cameraPosition: CameraPosition?)
    }
}

class UiSettings {
    var isZoomControlsEnabled = true
    var isScaleControlsEnabled = true
}

fun interface CameraUpdate {
    fun apply(position: CameraPosition): CameraPosition
}

object CameraUpdateFactory {
    fun newLatLng(latLng: LatLng) = CameraUpdate { CameraPosition(latLng, it.zoom) }

    fun zoomTo(zoom: Float) = CameraUpdate { CameraPosition(it.target, zoom) }

    fun zoomIn() = CameraUpdate { CameraPosition(it.target, it.zoom + 1) }

    fun zoomOut() = CameraUpdate { CameraPosition(it.target, it.zoom - 1) }
}
