/*
 * Hosts the map tab in the window's content area.
 */
package com.google.map

import android.os.Bundle
import androidx.fragment.app.FragmentActivity

/** 启动页，内容为地图 tab（/router/MapFragment） */
class MainActivity : FragmentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // On recreation the fragment manager restores the tab itself, and replacing it again would
        // create a second one.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction().replace(android.R.id.content, MapFragment()).commit()
        }
    }
}
