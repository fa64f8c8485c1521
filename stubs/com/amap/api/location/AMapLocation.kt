// Stand-in for the AMap location SDK's types (com.amap.api.location); the fixes come from
// Android's LocationManager (unnamed.LocationService).
package com.amap.api.location

import android.location.Location

class AMapLocation(location: Location) : Location(location) {
    var errorCode = 0
}

fun interface AMapLocationListener {
    fun onLocationChanged(location: AMapLocation?)
}
