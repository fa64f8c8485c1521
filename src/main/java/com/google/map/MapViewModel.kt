/*
 * Rechecks the today-claim flag on resume, camera idle and search taps, and publishes true when
 * the flag has turned on since the last check.
 */
package com.google.map

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import unnamed.RedPacketState

/** 导航红包由未领取变为已领取时通知一次 */
class MapViewModel : ViewModel() {
    private val claimed = MutableLiveData<Boolean>()
    /**
     * Seeded at construction, so a claim made before the model existed never fires.
     */
    private var wasClaimed = RedPacketState.isClaimedToday()

    fun claimedLive(): LiveData<Boolean> = claimed

    fun onResumed() = checkClaimed()

    fun onCameraIdle() = checkClaimed()

    fun onSearchClick() = checkClaimed()

    private fun checkClaimed() {
        val isClaimed = RedPacketState.isClaimedToday()
        if (isClaimed && !wasClaimed) claimed.value = true
        wasClaimed = isClaimed
    }
}
