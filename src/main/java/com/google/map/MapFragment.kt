/*
 * Shows a map tab whose custom location marker and camera follow the cached location, then asks
 * the location service for a single fresh fix. The lifecycle order matters: onCreate keeps the
 * saved bundle, onCreateView inflates the binding, and initPage builds the map before it attaches
 * listeners, because those listeners need aMap. Permission results from the event bus re-run
 * setupMap. The search and route buttons first pass a permission gate. A red packet ball uses its
 * own label text as state. On one channel, a server time check can show a date-settings button,
 * and that check runs again on resume.
 */
package com.google.map

import android.content.Intent
import android.graphics.BitmapFactory
import android.location.Location
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.annotation.DrawableRes
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope

import com.air.stepaward.base.fragment.BaseFragment
import com.air.stepaward.base.utils.Timer
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.amap.api.location.AMapLocation
import com.amap.api.location.AMapLocationListener
import com.amap.api.maps.AMap
import com.amap.api.maps.CameraUpdateFactory
import com.amap.api.maps.MapView
import com.amap.api.maps.model.BitmapDescriptorFactory
import com.amap.api.maps.model.CameraPosition
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.MarkerOptions
import com.blankj.utilcode.util.ToastUtils
import com.blizzard.tool.base.ext.click
import com.blizzard.tool.base.ext.gone
import com.blizzard.tool.base.ext.visible
import com.blizzard.tool.base.live.observeValue
import com.google.map.databinding.FragmentMapBinding

import java.util.Calendar

import unnamed.AppConfig
import unnamed.Analytics
import unnamed.ChannelUtils
import unnamed.CountDownJob
import unnamed.EventBus
import unnamed.FeatureFlags
import unnamed.GpsChecker
import unnamed.LocationCache
import unnamed.LocationService
import unnamed.Logger
import unnamed.PermissionState
import unnamed.RedPacketState
import unnamed.RedPacketTimeStore
import unnamed.UiTasks

@Route(path = "/router/MapFragment")
class MapFragment : BaseFragment(), AMap.OnMyLocationChangeListener {


    /**
     * Stays null until initView runs, so every map call uses a safe call and does nothing before
     * then.
     */
    private var aMap: AMap? = null
    private var lastLocation: AMapLocation? = null
    private var savedState: Bundle? = null
    /**
     * Set when the user opens the system date settings, and cleared by checkRedPackageTime once
     * the stored server time is compared on return.
     */
    private var timeCheckPending = false
    /**
     * Kept so the previous listener can be passed to stopUpdates before a new one replaces it,
     * which keeps at most one listener registered at a time.
     */
    private var locationListener: AMapLocationListener? = null
    private lateinit var binding: FragmentMapBinding
    private var mapView: MapView? = null
    /**
     * Readable from outside but only assigned here, when a red packet countdown starts.
     */
    var countDownJob: CountDownJob? = null
        private set
    /**
     * Blocks a repeat setup only while FeatureFlags is enabled; with the flag off, setupMap
     * configures the map again on every call.
     */
    private var mapLoaded = false
    private val viewModel by viewModels<MapViewModel>()

    override fun onMyLocationChange(location: Location?) {
    }

    // region Location Marker

    /** 在缓存的当前位置展示自定义定位图标，延迟 50ms 添加 */
    private fun showLocationMarker() {
        // No marker is drawn without location permission or while AppConfig reports hidden.
        if (PermissionState.isGranted() && !AppConfig.isHidden()) {
            val location = LocationCache.current()
            val latLng = LatLng(location.latitude, location.longitude)
            // The position is read before posting, so the marker uses the location cached at call
            // time, not when the task runs.
            UiTasks.postDelayed(
                {
                    aMap?.addMarker(createLocationMarkerOptions(R.drawable.location_icon, latLng))
                },
                50L
            )
        }
    }

    private fun createLocationMarkerOptions(@DrawableRes iconRes: Int, latLng: LatLng): MarkerOptions {
        return MarkerOptions()
            .icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(resources, iconRes)))
            .position(latLng)
    }

    /** 启动定位请求，成功后将相机移动到定位点并重新添加自定义定位标记 */
    private fun requestLocationUpdates() {
        if (PermissionState.isGranted()) {
            // Stopping the old listener first means repeated taps on the location button do not
            // stack listeners.
            LocationService.stopUpdates(locationListener)
            locationListener = AMapLocationListener { aMapLocation ->
                if (aMapLocation != null && aMapLocation.errorCode == 0) {
                    lastLocation = aMapLocation
                    LocationCache.save(aMapLocation)
                    val latitude = aMapLocation.latitude
                    val longitude = aMapLocation.longitude
                    aMap?.moveCamera(
                        CameraUpdateFactory.newLatLng(
                            LatLng(
                                latitude,
                                longitude
                            )
                        )
                    )
                    // Zooms to 17, closer than the 15 that setupMap uses for the cached position.
                    aMap?.moveCamera(CameraUpdateFactory.zoomTo(17f))
                    // Clearing removes every marker, including the earlier custom one, so the
                    // following call leaves a single marker at the new fix.
                    aMap?.clear()
                    showLocationMarker()
                    // 定位成功后停止定位
                    LocationService.stopUpdates(locationListener)
                }
            }
            locationListener?.let { LocationService.startUpdates(it) }
        }
    }

    // endregion

    // region Permission

    /** 判断当前设备定位能力是否可用 */
    private fun isLocationEnabled(): Boolean {
        // Returns false without asking whether location is enabled when GpsChecker reports it
        // unavailable.
        return if (!GpsChecker.isAvailable()) {
            false
        } else {
            GpsChecker.isEnabled(requireContext())
        }
    }

    /** 检查是否有权限，没有则跳转权限引导页 */
    private fun ensureLocationPermission(): Boolean {
        // When permission is missing, the user is sent to the permission guide and false tells the
        // caller to stop.
        if (PermissionState.isGranted()) return true
        ARouter.getInstance().build("/map/LocationPermissionActivity").navigation()
        return false
    }

    // endregion

    // region Map Setup

    /** 初始化地图设置，将相机移动到缓存位置并发起定位 */
    private fun setupMap() {
        val isLocAvailable = isLocationEnabled()

        // Setup is skipped only when location is unusable and the flag is on; with the flag off,
        // the map is configured even without location.
        val skipMapSetup = !isLocAvailable && FeatureFlags.isEnabled()

        if (skipMapSetup) return

        // 已完成地图初始化则不再重复
        if (mapLoaded && FeatureFlags.isEnabled()) return

        // 当前 Fragment 对用户不可见时跳过
        if (!userVisibleHint) return

        // Marked before configuration, so a later call with the flag enabled returns early even if
        // this setup ended partway.
        mapLoaded = true


        aMap?.uiSettings?.apply {
            isZoomControlsEnabled = false
            isScaleControlsEnabled = false
        }
        // The built-in my-location layer is turned off; the custom marker from showLocationMarker
        // takes its place.
        aMap?.isMyLocationEnabled = false
        aMap?.moveCamera(CameraUpdateFactory.zoomTo(15f))
        val location = LocationCache.current()
        aMap?.moveCamera(
            CameraUpdateFactory.newLatLng(
                LatLng(location.latitude, location.longitude)
            )
        )
        // 展示缓存位置的定位图标，并发起新的定位
        showLocationMarker()
        requestLocationUpdates()
        val text =
            "地图服务由高德地图提供\n审图号：${aMap?.mapContentApprovalNumber}\n测绘资质：甲测资字11111093"
        binding.tvMapInfo.text = text
    }

    /** 初始化地图视图相关组件并更新权限遮罩 */
    private fun initView() {
        // MapView needs the saved bundle in its onCreate before getMap is used; onCreate stored it
        // in savedState.
        binding.mapView.onCreate(savedState)
        mapView = binding.mapView
        aMap = binding.mapView.getMap()
        // Runs before setupMap so the claim label reflects today's state even when map setup
        // returns early.
        updateClaimButtonText()
        setupMap()
        updateMapVisibility()
        checkRedPackageTime()
        // 收到通知后展示导航红包弹窗
        viewModel.claimedLive().observeValue {
            if (!AppConfig.isHidden()) {
                NavigationRedPackageDialog().show(
                    parentFragmentManager,
                    "NavigationRedPackageDialog"
                )
            }
        }
    }

    /** 有定位权限时隐藏权限遮罩，否则显示 */
    private fun updateMapVisibility() {
        if (PermissionState.isGranted()) {
            gone(binding.permissionMask)
        } else {
            visible(binding.permissionMask)
        }
    }

    /** 监听全局权限变化事件并更新地图可见性与定位流程 */
    private fun registerPermissionResult() {
        // Any result other than 1 only shows a toast; the mask and the map stay as they are.
        EventBus.observe<Int>("PERMISSION_RESULT", this) { result ->
            // 1 表示已授权
            if (result == 1) {
                updateMapVisibility()
                setupMap()
            } else {
                ToastUtils.showShort("请前往系统设置-开启定位")
            }
        }
    }

    /** 根据红包领取状态更新领取按钮文字 */
    fun updateClaimButtonText() {
        // These two exact strings are also what the red packet click handler compares against, so
        // changing them here changes its branches.
        binding.tvRedPacket.text = if (RedPacketState.isClaimedToday()) "明日再来" else "点击领取"
    }

    // endregion

    // region View Creation & Lifecycle

    override fun isCanPreload(): Boolean {
        return false
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The binding must exist before bindRootLayout and initPage use it.
        binding = FragmentMapBinding.inflate(layoutInflater)
        bindRootLayout()
        return binding.root
    }

    override fun initPage() {
        initView()
        initListeners()
        registerPermissionResult()

        if (!AppConfig.isHidden()) {
            visible(binding.normalContent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        savedState = savedInstanceState
    }

    /** 页面已准备好且可见时，在 resumed 状态下通知 ViewModel 并刷新领取按钮文字 */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // Skipped until the page is prepared; launchWhenResumed then waits for the resumed state
        // before the ViewModel call and the label refresh.
        if (isPrepared && isVisibleToUser) {
            lifecycleScope.launchWhenResumed {
                viewModel.onResumed()
                updateClaimButtonText()
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops the pending location request so its callback does not touch the map after the
        // MapView is destroyed.
        LocationService.stopUpdates(locationListener)
        mapView?.onDestroy()
        lastLocation = null
    }

    override fun onPause() {
        super.onPause()
        // MapView needs the fragment's pause, resume, save and destroy events forwarded to it.
        mapView?.onPause()
    }

    override fun onResume() {
        super.onResume()
        Analytics.track("导航tab展示")
        mapView?.onResume()
        // Re-runs the time check only after the user has come back from the date settings screen.
        if (timeCheckPending) checkRedPackageTime()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        mapView?.onSaveInstanceState(outState)
    }

    // endregion

    // region Click Listeners & Business Logic
    private fun initListeners() {
        // 相机变化结束时通知 ViewModel
        aMap?.addOnCameraChangeListener(object : AMap.OnCameraChangeListener {
            // Left empty; only the end of a camera move notifies the ViewModel.
            override fun onCameraChange(cameraPosition: CameraPosition?) {}

            /**
             * 相机停止回调
             */
            override fun onCameraChangeFinish(cameraPosition: CameraPosition?) {
                Logger.log(
                    "缩放 onCameraChangeFinish", "Log_step_地图导航"
                )
                viewModel.onCameraIdle()
            }

        })

        binding.ivLocation.click {
            if (!ensureLocationPermission()) return@click
            requestLocationUpdates()
        }
        binding.ivZoomIn.click {
            aMap?.moveCamera(CameraUpdateFactory.zoomIn())
        }
        binding.ivZoomOut.click {
            aMap?.moveCamera(CameraUpdateFactory.zoomOut())
        }
        binding.searchBar.click {
            Analytics.track("点击搜索框")
            viewModel.onSearchClick()
            // Analytics and the ViewModel are notified before the permission gate, so the tap is
            // recorded even when navigation is refused.
            if (!ensureLocationPermission()) return@click
            ARouter.getInstance().build("/map/SearchActivity").navigation()
        }
        binding.btnNavigation.click {
            Analytics.track("点击导航按钮")
            if (!ensureLocationPermission()) return@click
            ARouter.getInstance().build("/map/RouteActivity").navigation()
        }
        binding.btnTimeSetting.click {
            // The flag is set before leaving, so onResume knows to recheck the time when the user
            // returns.
            timeCheckPending = true
            val intent = Intent(android.provider.Settings.ACTION_DATE_SETTINGS)
            startActivity(intent)
        }
        binding.redPacketBall.click {
            Analytics.trackClick("点击红包悬浮球")
            val text = binding.tvRedPacket.text
            // While a countdown runs, the label reads like "00:54后领取", which falls into the else
            // branch and shows a retry toast.
            when {
                text == "点击领取" -> {
                    ARouter.getInstance().build("/loading/AdLoadingActivity")
                        .withString("style", "4")
                        .withString("redPacketValue", "")
                        .navigation()
                    // The countdown starts right after navigation and changes the label, so
                    // further taps do not claim again until it finishes.
                    startRedPackageCountdown()
                }

                text == "明日再来" -> {
                    ToastUtils.showShort("奖励已领完请明日再来")
                }

                else -> {
                    ToastUtils.showShort("请稍后再试")
                }

            }
        }
    }

    private fun startRedPackageCountdown() {
        countDownJob = Timer.countDown(
            fromSecond = 59,
            lifecycleScope = lifecycleScope,
            onTick = { current ->
                if (!RedPacketState.isClaimedToday()) {
                    // With current at 5, the label reads 59 - 5 = 54, padded to "00:54后领取"; with
                    // current at 50 the remainder 9 is padded to "09".
                    binding.tvRedPacket.text = "00:${(59 - current).toString().padStart(2, '0')}后领取"
                    Logger.log("导航定时红包倒计时 $current", "Log_step_地图导航")
                } else {
                    // If the packet is claimed mid-countdown, the timer is cancelled and the label
                    // switches to the next-day text.
                    countDownJob?.cancel()
                    binding.tvRedPacket.text = "明日再来"
                }

            },
            onFinish = {
                binding.tvRedPacket.text = "点击领取"
            }
        )
    }

    private fun checkRedPackageTime() {
        // Returns unless the flag is on and the channel string equals "68".
        if (!FeatureFlags.isEnabled() || ChannelUtils.channel(requireContext()) != "68") return

        // A stored time of 0L triggers a server fetch that only toggles the button;
        // timeCheckPending is left unchanged on this path.
        if (RedPacketTimeStore.time == 0L) {
            RedPacketTimeStore.fetch { serverTime ->
                val isExpired = isBeyondSixMonths(serverTime)
                if (isExpired) {
                    visible(binding.btnTimeSetting)
                } else {
                    gone(binding.btnTimeSetting)
                }
            }
        } else if (timeCheckPending) {
            // Clearing the flag first means a later resume will not repeat the check unless the
            // settings button is pressed again.
            timeCheckPending = false
            val isExpired = isBeyondSixMonths(RedPacketTimeStore.time)
            if (isExpired) {
                visible(binding.btnTimeSetting)
            } else {
                gone(binding.btnTimeSetting)
                // Once the clock is within range, the map setup that may have been skipped earlier
                // runs again.
                setupMap()
            }
        }
    }

    /**
     * 判断服务器时间与系统当前时间是否相差超过6个月（以月为单位）
     */
    private fun isBeyondSixMonths(serverTimeMillis: Long): Boolean {
        val systemCal = Calendar.getInstance()
        val serverCal = Calendar.getInstance().apply { timeInMillis = serverTimeMillis }
        // Only the year and month fields count, not the day: server month index 1 of year Y+1
        // against system month index 8 of year Y gives 12 + (1 - 8) = 5, so not beyond. A
        // difference of exactly 6 also returns false, and the abs makes the direction irrelevant.
        val monthDiff = Math.abs(
            (serverCal.get(Calendar.YEAR) - systemCal.get(Calendar.YEAR)) * 12 +
                    (serverCal.get(Calendar.MONTH) - systemCal.get(Calendar.MONTH))
        )
        return monthDiff > 6
    }
    // endregion
}
