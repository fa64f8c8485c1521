/*
 * Robolectric tests of the map tab inside MainActivity: camera and markers from cached and live
 * GPS positions, the permission mask, the buttons, permission-guarded routing, the red packet
 * countdown and label, server-time checks, hidden mode and the claimed dialog, driven by rewritten
 * manifest meta-data.
 */
package com.google.map

import android.app.AlertDialog
import android.content.DialogInterface
import android.content.pm.Signature
import android.provider.Settings
import android.view.View
import androidx.fragment.app.FragmentActivity
import com.alibaba.android.arouter.facade.enums.RouteType
import com.alibaba.android.arouter.facade.model.RouteMeta
import com.alibaba.android.arouter.launcher.ARouter
import com.amap.api.maps.model.CameraPosition
import com.amap.api.maps.model.LatLng
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import unnamed.EventBus
import unnamed.LocationCache
import unnamed.RedPacketTimeStore
import unnamed.SignatureReporter
import unnamed.StringDecryptor
import java.security.cert.CertificateException
import java.util.Calendar

/** The ad loading page of another module, as ARouter hands it the extras. */
class AdLoadingPage : android.app.Fragment() {
    override fun setArguments(args: android.os.Bundle?) {
        // Keeping the extras in the companion lets the test read them after ARouter has created
        // the page itself.
        extras = args
    }

    companion object {
        var extras: android.os.Bundle? = null
    }
}

@RunWith(RobolectricTestRunner::class)
class MapFragmentTest {
    @Before
    fun setUp() {
        // Turns on ARouter's logging so that logged("ARouter::", path) can see which routes were
        // requested.
        ARouter.openLog()
    }

    private fun MapFragment.shown(id: Int) = viewOf(id).visibility == View.VISIBLE

    @Test
    fun tabOpensAtCachedPosition() {
        grantLocation()
        val tab = startMapTab()
        idle(60)
        val cached = LocationCache.current().let { LatLng(it.latitude, it.longitude) }
        // Start-up centres the camera on the cached position at zoom 15 with one marker there.
        assertEquals(CameraPosition(cached, 15f), tab.map.cameraPosition)
        assertEquals(listOf(cached), tab.map.markers.map { it.position })
        assertEquals("点击领取", tab.textOf(R.id.tvRedPacket))
        assertTrue(tab.textOf(R.id.tvMapInfo).contains("审图号：${tab.map.mapContentApprovalNumber}"))
        assertFalse(tab.shown(R.id.permissionMask))
        assertTrue(tab.shown(R.id.normalContent))
    }

    @Test
    fun tabWithoutPermissionOrClaimedToday() {
        claimToday()
        val tab = startMapTab()
        idle(60)
        assertTrue(tab.shown(R.id.permissionMask))
        assertTrue(tab.map.markers.isEmpty())
        // Without permission the mask covers the map and no marker is placed; a claim already made
        // today switches the label to the come-back-tomorrow text.
        assertEquals("明日再来", tab.textOf(R.id.tvRedPacket))
    }

    @Test
    fun gpsFixMovesCameraAndIsCached() {
        grantLocation()
        val tab = startMapTab()
        idle(60)
        gpsFix(31.23, 121.47)
        val fix = LatLng(31.23, 121.47)
        // A GPS fix recentres the camera at zoom 17, marks the spot and saves it to LocationCache.
        assertEquals(CameraPosition(fix, 17f), tab.map.cameraPosition)
        assertEquals(listOf(fix), tab.map.markers.map { it.position })
        assertEquals(fix, LocationCache.current().let { LatLng(it.latitude, it.longitude) })
        idle(1000)
        gpsFix(22.54, 114.06)
        // A second fix one second later leaves the camera where the first fix put it.
        assertEquals(fix, tab.map.cameraPosition.target)
    }

    @Test
    fun permissionResultEvent() {
        val tab = startMapTab()
        grantLocation()
        // Posted after startMapTab, so the tab's observer is already registered and EventBus
        // delivers the event.
        EventBus.post("PERMISSION_RESULT", 1)
        idle(60)
        assertFalse(tab.shown(R.id.permissionMask))
        assertEquals(1, tab.map.markers.size)
        EventBus.post("PERMISSION_RESULT", 0)
        idle()
        assertEquals("请前往系统设置-开启定位", latestToast())
    }

    @Test
    fun setupMapWithFeatureFlag() {
        settings("feature_flag" to true)
        gps(true)
        val tab = startMapTab()
        tab.click(R.id.ivZoomIn)
        EventBus.post("PERMISSION_RESULT", 1)
        idle()
        // With the flag on, the permission event keeps the zoom the user chose, which is 16.
        assertEquals(16f, tab.map.cameraPosition.zoom)
        settings("feature_flag" to false)
        EventBus.post("PERMISSION_RESULT", 1)
        idle()
        // With the flag off, the same event resets the zoom to 15.
        assertEquals(15f, tab.map.cameraPosition.zoom)
    }

    @Test
    fun locateButton() {
        val tab = startMapTab()
        tab.click(R.id.ivLocation)
        assertTrue(logged("ARouter::", "/map/LocationPermissionActivity"))
        grantLocation()
        tab.click(R.id.ivLocation)
        tab.click(R.id.ivLocation)
        gpsFix(30.0, 120.0)
        // After two clicks, the next fix centres the camera at zoom 17, and a later fix does not
        // move it.
        assertEquals(CameraPosition(LatLng(30.0, 120.0), 17f), tab.map.cameraPosition)
        idle(1000)
        gpsFix(22.54, 114.06)
        assertEquals(LatLng(30.0, 120.0), tab.map.cameraPosition.target)
    }

    @Test
    fun zoomButtons() {
        val tab = startMapTab()
        tab.click(R.id.ivZoomIn)
        assertEquals(16f, tab.map.cameraPosition.zoom)
        tab.click(R.id.ivZoomOut)
        tab.click(R.id.ivZoomOut)
        // Zoom moves one step per click: 15, 16, 15, 14.
        assertEquals(14f, tab.map.cameraPosition.zoom)
        assertEquals(3, ShadowLog.getLogsForTag("Log_step_地图导航").count { it.msg == "缩放 onCameraChangeFinish" })
        claimToday()
        tab.click(R.id.ivZoomIn)
        // After today's claim, any camera change is enough to bring up the claimed dialog.
        assertNotNull(tab.dialog())
    }

    private fun routedWithPermissionOnly(id: Int, event: String, path: String) {
        val tab = startMapTab()
        claimToday()
        tab.click(id)
        assertTrue(logged("Analytics", event))
        assertTrue(logged("ARouter::", "/map/LocationPermissionActivity"))
        // logged searches the whole test's log, so this proves the target was not requested before
        // permission existed.
        assertFalse(logged("ARouter::", path))
        grantLocation()
        tab.click(id)
        assertTrue(logged("ARouter::", path))
    }

    @Test
    fun searchBar() {
        routedWithPermissionOnly(R.id.searchBar, "点击搜索框", "/map/SearchActivity")
    }

    @Test
    fun navigationButton() = routedWithPermissionOnly(R.id.btnNavigation, "点击导航按钮", "/map/RouteActivity")

    @Test
    fun redPacketCountdown() {
        ARouter.getInstance().addRouteGroup {
            // Registering a fragment-type route makes ARouter create AdLoadingPage, so the extras
            // it sends can be inspected.
            it["/loading/AdLoadingActivity"] = RouteMeta.build(RouteType.FRAGMENT, AdLoadingPage::class.java, "/loading/AdLoadingActivity", "loading", -1, 0)
        }
        val tab = startMapTab()
        tab.click(R.id.redPacketBall)
        val extras = AdLoadingPage.extras!!
        assertEquals("4", extras.getString("style"))
        assertEquals("", extras.getString("redPacketValue"))
        assertEquals("00:59后领取", tab.textOf(R.id.tvRedPacket))
        idle(1000)
        assertEquals("00:58后领取", tab.textOf(R.id.tvRedPacket))
        tab.click(R.id.redPacketBall)
        assertEquals("请稍后再试", latestToast())
        idle(59_000)
        // One second plus 59 seconds makes the full 60 s, after which the label returns to the
        // claim prompt.
        assertEquals("点击领取", tab.textOf(R.id.tvRedPacket))
    }

    @Test
    fun redPacketClaimedDuringCountdown() {
        val tab = startMapTab()
        tab.click(R.id.redPacketBall)
        claimToday()
        idle(1000)
        // A claim made during the countdown shows within one tick and survives the countdown's
        // end.
        assertEquals("明日再来", tab.textOf(R.id.tvRedPacket))
        idle(60_000)
        assertEquals("明日再来", tab.textOf(R.id.tvRedPacket))
        tab.click(R.id.redPacketBall)
        assertEquals("奖励已领完请明日再来", latestToast())
    }

    @Test
    fun serverTimeCheck() {
        val later = Calendar.getInstance().apply { add(Calendar.MONTH, 8) }.time
        settings("feature_flag" to true, "channel" to 68, "time_server_url" to timeServer(later))
        // RedPacketTimeStore is a process-wide object, and resetting it makes idleUntil wait for
        // this test's own fetch.
        RedPacketTimeStore.time = 0
        gps(false)
        val tab = startMapTab()
        // The fetch runs on Volley's threads, so the main looper is pumped until the answer is
        // delivered.
        idleUntil { RedPacketTimeStore.time != 0L }
        assertTrue(tab.shown(R.id.btnTimeSetting))
        // With GPS off and the clock eight months out, the time button shows and the camera sits
        // at zoom 10.
        assertEquals(10f, tab.map.cameraPosition.zoom)
        tab.click(R.id.btnTimeSetting)
        assertEquals(Settings.ACTION_DATE_SETTINGS, shadowOf(app).nextStartedActivity.action)
        RedPacketTimeStore.time = System.currentTimeMillis()
        gps(true)
        // Pausing and resuming reruns the checks, now with a matching server time and GPS on.
        screen.pause().resume()
        idle()
        assertFalse(tab.shown(R.id.btnTimeSetting))
        assertEquals(15f, tab.map.cameraPosition.zoom)
    }

    @Test
    fun timeServerDown() {
        // Binds a free port and releases it at once, leaving nothing to answer the fetch there.
        val closedPort = java.net.ServerSocket(0).use { it.localPort }
        settings("feature_flag" to true, "channel" to 68, "time_server_url" to "http://127.0.0.1:$closedPort/")
        RedPacketTimeStore.time = 0
        val tab = startMapTab()
        repeat(50) {
            idle()
            Thread.sleep(10)
        }
        assertEquals(0L, RedPacketTimeStore.time)
        assertFalse(tab.shown(R.id.btnTimeSetting))
        // The failed fetch leaves time at 0, keeps the time button hidden and keeps the claim
        // prompt.
        assertEquals("点击领取", tab.textOf(R.id.tvRedPacket))
    }

    @Test
    fun sixMonthRule() {
        settings("feature_flag" to true, "channel" to 68)
        RedPacketTimeStore.time = System.currentTimeMillis()
        val tab = startMapTab()
        // Each case shifts the month, then sets the day of month: +6 on the 28th and -6 on the 1st
        // stay within the limit, while +7 on the 1st and -7 on the 28th fall beyond it, testing
        // both edges in each direction.
        for ((months, day, beyond) in listOf(Triple(6, 28, false), Triple(-6, 1, false), Triple(7, 1, true), Triple(-7, 28, true))) {
            RedPacketTimeStore.time = Calendar.getInstance().apply {
                add(Calendar.MONTH, months)
                set(Calendar.DAY_OF_MONTH, day)
            }.timeInMillis
            tab.click(R.id.btnTimeSetting)
            // Each round leaves and resumes the activity so the tab rechecks the new server time.
            screen.pause().resume()
            idle()
            assertEquals(beyond, tab.shown(R.id.btnTimeSetting))
        }
    }

    @Test
    fun claimedDialogShownOnce() {
        val tab = startMapTab()
        claimToday()
        tab.click(R.id.searchBar)
        (tab.dialog()!!.dialog as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        assertNull(tab.dialog())
        tab.click(R.id.ivZoomIn)
        // A later camera change does not bring the dialog back, because the claim was already
        // reported.
        assertNull(tab.dialog())
    }

    @Test
    fun hiddenMode() {
        settings("hidden_mode" to true)
        grantLocation()
        val tab = startMapTab()
        idle(60)
        assertFalse(tab.shown(R.id.normalContent))
        assertTrue(tab.map.markers.isEmpty())
        claimToday()
        tab.click(R.id.ivZoomIn)
        assertNull(tab.dialog())
    }

    @Test
    fun visibleHintRefreshesClaimLabel() {
        val tab = startMapTab()
        claimToday()
        // Making the tab visible again refreshes the label and shows the dialog for a claim made
        // meanwhile.
        tab.userVisibleHint = true
        idle()
        assertEquals("明日再来", tab.textOf(R.id.tvRedPacket))
        assertNotNull(tab.dialog())
    }

    @Test
    fun pageInitWaitsForVisibility() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val tab = MapFragment().apply { userVisibleHint = false }
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, tab).commitNow()
        // commitNow creates the view synchronously, but with the hint off initialisation has not
        // run, so the label is still unset.
        assertEquals("", tab.textOf(R.id.tvRedPacket))
        tab.userVisibleHint = true
        // Turning the hint on triggers BaseFragment's deferred initPage.
        assertEquals("点击领取", tab.textOf(R.id.tvRedPacket))
    }

    @Test
    fun signatureReportStopsAtHiddenNames() {
        // Gives the app package one signature whose bytes cannot be parsed as a certificate.
        shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).signatures = arrayOf(Signature("3082"))
        assertThrows(CertificateException::class.java) { SignatureReporter.getSignatureDigest(app, StringDecryptor.decrypt("")) }
        // Reporting with that same signature must return without throwing.
        SignatureReporter.reportAppSignature(app)
    }
}
