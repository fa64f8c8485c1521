/*
 * Runs initPage once, lazily: onViewCreated and a true visible hint both call tryInitPage, which
 * needs bindRootLayout to have run first, and then needs preloading allowed or the page visible.
 */
package com.air.stepaward.base.fragment

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment

/** 可懒加载的页面基类：视图已绑定且允许预加载或对用户可见时，执行一次 initPage */
abstract class BaseFragment : Fragment() {
    var isPrepared = false
        private set
    private var pageInited = false

    open fun isCanPreload(): Boolean = true

    abstract fun initPage()

    protected fun bindRootLayout() {
        isPrepared = true
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        tryInitPage()
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isVisibleToUser) tryInitPage()
    }

    private fun tryInitPage() {
        if (isPrepared && !pageInited && (isCanPreload() || userVisibleHint)) {
            // pageInited is never reset, so a recreated view does not run initPage again.
            pageInited = true
            initPage()
        }
    }
}
