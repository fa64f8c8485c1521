/*
 * Small process-wide helpers: debug logging, analytics events logged under fixed tags, delayed
 * main-thread tasks, and a keyed event bus built on LiveData.
 */
package unnamed

import android.os.Handler
import android.os.Looper
import android.util.Log
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import kotlinx.coroutines.Job

typealias CountDownJob = Job

object Logger {
    fun log(message: String, tag: String) {
        Log.d(tag, message)
    }
}

object Analytics {
    fun track(event: String) = Logger.log(event, "Analytics")

    fun trackClick(event: String) = Logger.log(event, "Analytics_click")
}

object UiTasks {
    fun postDelayed(task: () -> Unit, delayMillis: Long) {
        Handler(Looper.getMainLooper()).postDelayed(task, delayMillis)
    }
}

/** 全局事件：按 key 分发，owner 活跃时送达；注册前已发出的事件不送达 */
object EventBus {
    private class Event(val value: Any?)

    private val events = HashMap<String, MutableLiveData<Event>>()

    private fun live(key: String) = events.getOrPut(key) { MutableLiveData() }

    @Suppress("UNCHECKED_CAST")
    fun <T> observe(key: String, owner: LifecycleOwner, onEvent: (T) -> Unit) {
        val live = live(key)
        val earlier = live.value
        // LiveData replays its current value to a new observer; comparing identity with the value
        // seen at registration drops that replay, while each post's fresh Event wrapper keeps
        // repeated equal values distinct.
        live.observe(owner) { if (it !== earlier) onEvent(it.value as T) }
    }

    fun post(key: String, value: Any?) {
        live(key).value = Event(value)
    }
}
