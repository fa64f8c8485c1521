// Stand-in for the blizzard toolkit's view extensions (not served by any registry).
package com.blizzard.tool.base.ext

import android.view.View

fun View.click(onClick: (View) -> Unit) = setOnClickListener { onClick(it) }

fun visible(view: View) {
    view.visibility = View.VISIBLE
}

fun gone(view: View) {
    view.visibility = View.GONE
}
