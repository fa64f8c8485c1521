/*
 * Wraps the platform LocationManager: permission and GPS checks, a preferences cache of the last
 * fix, and GPS updates for AMap listeners, with each listener mapped to its platform listener so
 * stopUpdates can remove that same object.
 */
package unnamed

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.os.Looper
import com.amap.api.location.AMapLocation
import com.amap.api.location.AMapLocationListener
import com.blankj.utilcode.util.Utils

private fun locationManager(context: Context = Utils.getApp()) =
    context.getSystemService(Context.LOCATION_SERVICE) as LocationManager

object PermissionState {
    fun isGranted() = Utils.getApp().checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) ==
            PackageManager.PERMISSION_GRANTED
}

object GpsChecker {
    /**
     * isAvailable asks whether the device has a GPS provider at all; isEnabled asks whether the
     * user has it switched on.
     */
    fun isAvailable() = LocationManager.GPS_PROVIDER in locationManager().allProviders

    fun isEnabled(context: Context) = locationManager(context).isProviderEnabled(LocationManager.GPS_PROVIDER)
}

/** 最近一次定位的缓存，未缓存时为默认位置 */
object LocationCache {
    private fun prefs() = Utils.getApp().getSharedPreferences("location_cache", Context.MODE_PRIVATE)

    fun current() = Location("cache").apply {
        // Values are stored as strings, and a missing key falls back to the default pair.
        latitude = prefs().getString("latitude", null)?.toDouble() ?: 39.909
        longitude = prefs().getString("longitude", null)?.toDouble() ?: 116.397
    }

    fun save(location: AMapLocation) {
        prefs().edit()
            .putString("latitude", location.latitude.toString())
            .putString("longitude", location.longitude.toString())
            .apply()
    }
}

/** GPS 定位，每次定位以 errorCode 0 的 AMapLocation 交给监听者 */
object LocationService {
    private val requests = HashMap<AMapLocationListener, LocationListener>()

    fun startUpdates(listener: AMapLocationListener) {
        val request = LocationListener { listener.onLocationChanged(AMapLocation(it)) }
        requests[listener] = request
        // Updates come at most every 1000 ms with no distance threshold and are delivered on the
        // main looper; without location permission the platform throws SecurityException.
        locationManager().requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000L, 0f, request, Looper.getMainLooper())
    }

    fun stopUpdates(listener: AMapLocationListener?) {
        requests.remove(listener)?.let { locationManager().removeUpdates(it) }
    }
}
