/*
 * Hand-written view binding for the map tab, built only through inflate, with each view looked up
 * once.
 */
package com.google.map.databinding

import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.TextView
import com.amap.api.maps.MapView
import com.google.map.R

/** res/layout/fragment_map.xml 的视图绑定 */
class FragmentMapBinding private constructor(val root: View) {
    /**
     * Each lookup runs at construction: a missing id fails Kotlin's non-null check and a wrong
     * widget type fails the cast, both right at inflate.
     */
    val mapView: MapView = root.findViewById(R.id.mapView)
    val tvMapInfo: TextView = root.findViewById(R.id.tvMapInfo)
    val permissionMask: TextView = root.findViewById(R.id.permissionMask)
    val normalContent: View = root.findViewById(R.id.normalContent)
    val tvRedPacket: TextView = root.findViewById(R.id.tvRedPacket)
    val ivLocation: Button = root.findViewById(R.id.ivLocation)
    val ivZoomIn: Button = root.findViewById(R.id.ivZoomIn)
    val ivZoomOut: Button = root.findViewById(R.id.ivZoomOut)
    val searchBar: TextView = root.findViewById(R.id.searchBar)
    val btnNavigation: Button = root.findViewById(R.id.btnNavigation)
    val btnTimeSetting: Button = root.findViewById(R.id.btnTimeSetting)
    val redPacketBall: View = root.findViewById(R.id.redPacketBall)

    companion object {
        // With a null parent the inflater ignores the root's layout_ attributes until the root is
        // added to a container.
        fun inflate(inflater: LayoutInflater) =
            FragmentMapBinding(inflater.inflate(R.layout.fragment_map, null, false))
    }
}
