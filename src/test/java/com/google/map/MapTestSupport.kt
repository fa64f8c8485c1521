/*
 * Shared Robolectric helpers for the map tests: they start MainActivity and fetch its map tab,
 * push manifest settings, GPS state and fixes into shadows, record today's claim, read views,
 * toasts and logs, and serve a one-shot local time server. The main looper only advances when idle
 * is called, so most helpers idle after acting.
 */
package com.google.map

import android.location.Location
import android.location.LocationManager
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.amap.api.maps.MapView
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowToast
import java.net.ServerSocket
import java.text.SimpleDateFormat
import java.time.Duration
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import kotlin.concurrent.thread

val app get() = RuntimeEnvironment.getApplication()

fun grantLocation() = shadowOf(app).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION)

/**
 * Advances the paused main looper by millis and runs each task that falls due; idle() runs only
 * what is already due.
 */
fun idle(millis: Long = 0) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))

/**
 * Set by startMapTab so tests can pause and resume the last activity started.
 */
lateinit var screen: ActivityController<MainActivity>

fun startMapTab(): MapFragment {
    screen = Robolectric.buildActivity(MainActivity::class.java).setup()
    idle()
    return screen.get().supportFragmentManager.findFragmentById(android.R.id.content) as MapFragment
}

fun settings(vararg values: Pair<String, Any>) = values.forEach { (key, value) ->
    val metaData = shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).applicationInfo.metaData
    // Booleans go in as booleans and everything else as strings, so channel 68 is stored as "68".
    if (value is Boolean) metaData.putBoolean(key, value) else metaData.putString(key, "$value")
}

fun gps(enabled: Boolean) = shadowOf(app.getSystemService(LocationManager::class.java)).setProviderEnabled(LocationManager.GPS_PROVIDER, enabled)

fun MapFragment.dialog() = parentFragmentManager.findFragmentByTag("NavigationRedPackageDialog") as DialogFragment?

val MapFragment.map get() = requireView().findViewById<MapView>(R.id.mapView).getMap()

fun MapFragment.viewOf(id: Int): View = requireView().findViewById(id)

fun MapFragment.textOf(id: Int) = (viewOf(id) as TextView).text.toString()

fun MapFragment.click(id: Int) {
    viewOf(id).performClick()
    idle()
}

fun latestToast() = ShadowToast.getLatestToast().view!!.findViewById<TextView>(android.R.id.message).text.toString()

fun logged(tag: String, message: String) = ShadowLog.getLogsForTag(tag).any { message in it.msg }

/**
 * Uses the same key and date format that RedPacketState reads, and commits synchronously so the
 * next check already sees the claim.
 */
fun claimToday() = app.getSharedPreferences("red_packet", 0).edit()
    .putString("claim_date", SimpleDateFormat("yyyy-MM-dd", Locale.US).format(Date())).commit()

fun gpsFix(latitude: Double, longitude: Double) {
    gps(true)
    shadowOf(app.getSystemService(LocationManager::class.java)).simulateLocation(Location(LocationManager.GPS_PROVIDER).also {
        it.latitude = latitude
        it.longitude = longitude
        // Current wall-clock and elapsed-realtime stamps make the simulated fix look fresh.
        it.time = System.currentTimeMillis()
        it.elapsedRealtimeNanos = android.os.SystemClock.elapsedRealtimeNanos()
    })
    // Gives the main looper time to deliver the fix to registered listeners.
    idle(100)
}

/** A one-answer HTTP server on 127.0.0.1 whose answer carries the given Date header. */
fun timeServer(date: Date): String {
    val server = ServerSocket(0, 1, java.net.InetAddress.getByName("127.0.0.1"))
    val format = SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US).apply { timeZone = TimeZone.getTimeZone("GMT") }
    thread(isDaemon = true) {
        server.accept().use {
            // Reads request header lines up to the blank line and discards the count.
            it.getInputStream().bufferedReader().lineSequence().takeWhile(String::isNotEmpty).count()
            it.getOutputStream().write("HTTP/1.1 200 OK\r\nDate: ${format.format(date)}\r\nContent-Length: 0\r\nConnection: close\r\n\r\n".toByteArray())
        }
        // Closing after one exchange means the server answers only one request.
        server.close()
    }
    return "http://127.0.0.1:${server.localPort}/"
}

fun idleUntil(condition: () -> Boolean) {
    val deadline = System.currentTimeMillis() + 10_000
    // Gives up after 10 s without failing, and the caller's assertions then report the timeout.
    while (!condition() && System.currentTimeMillis() < deadline) {
        idle()
        Thread.sleep(10)
    }
}
