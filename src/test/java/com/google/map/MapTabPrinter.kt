/*
 * After 100 ms of idling, walks the view tree depth-first and prints each view that has an id,
 * with its entry name, whether it is shown and any text, then the camera and marker positions.
 */
package com.google.map

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The start: boots MainActivity under Robolectric and prints what the map tab shows. */
@RunWith(RobolectricTestRunner::class)
class MapTabPrinter {
    @Test
    fun printMapTab() {
        val fragment = startMapTab()
        idle(100)
        fun print(view: View) {
            if (view.id != View.NO_ID) {
                // Newlines are escaped so each view stays on one output line; isShown also takes
                // hidden ancestors into account.
                val text = (view as? TextView)?.let { " \"${it.text.toString().replace("\n", "\\n")}\"" } ?: ""
                println("${view.resources.getResourceEntryName(view.id)}: ${if (view.isShown) "shown" else "hidden"}$text")
            }
            (view as? ViewGroup)?.let { group -> (0 until group.childCount).forEach { print(group.getChildAt(it)) } }
        }
        print(fragment.requireView())
        println("camera: ${fragment.map.cameraPosition}")
        println("markers: ${fragment.map.markers.map { it.position }}")
    }
}
