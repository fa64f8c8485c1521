// Stand-in for the AMap map SDK's model types (com.amap.api.maps.model) that MapFragment uses.
package com.amap.api.maps.model

import android.graphics.Bitmap

data class LatLng(val latitude: Double, val longitude: Double)

data class CameraPosition(val target: LatLng, val zoom: Float)

class BitmapDescriptor(val bitmap: Bitmap?)

object BitmapDescriptorFactory {
    fun fromBitmap(bitmap: Bitmap?) = BitmapDescriptor(bitmap)
}

class MarkerOptions {
    var position: LatLng? = null
    var icon: BitmapDescriptor? = null

    fun position(latLng: LatLng) = apply { position = latLng }

    fun icon(descriptor: BitmapDescriptor) = apply { icon = descriptor }
}

/**
 * This holds only data, unlike AMap's Marker, which is bound to a map.
 */
class Marker(val position: LatLng?, val icon: BitmapDescriptor?)
