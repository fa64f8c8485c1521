// Stand-in for the blizzard toolkit's LiveData extension (not served by any registry).
package com.blizzard.tool.base.live

import androidx.lifecycle.LiveData

fun <T> LiveData<T>.observeValue(onValue: (T) -> Unit) = observeForever { onValue(it) }
