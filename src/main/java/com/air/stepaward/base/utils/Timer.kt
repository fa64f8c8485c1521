/*
 * Counts seconds in a coroutine of the given scope, so cancelling the scope or the returned job
 * stops the count.
 */
package com.air.stepaward.base.utils

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import unnamed.CountDownJob

object Timer {
    /** 每秒回调已过秒数（0, 1, 2, ...），满 fromSecond 秒后回调 onFinish；取消 job 则不回调 onFinish */
    fun countDown(
        fromSecond: Int,
        lifecycleScope: CoroutineScope,
        onTick: (Int) -> Unit,
        onFinish: () -> Unit
    ): CountDownJob = lifecycleScope.launch {
        // With fromSecond 3 it ticks 0, 1, 2 one second apart and calls onFinish at 3 s; 0 or less
        // finishes at once.
        for (second in 0 until fromSecond) {
            onTick(second)
            delay(1000L)
        }
        onFinish()
    }
}
