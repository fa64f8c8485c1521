/*
 * Red packet state: whether today's claim is recorded in preferences, and the server clock as
 * fetched with Volley.
 */
package unnamed

import android.content.Context
import com.android.volley.NetworkResponse
import com.android.volley.ParseError
import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.toolbox.HttpHeaderParser
import com.android.volley.toolbox.Volley
import com.blankj.utilcode.util.Utils
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Compares plain strings against today's date in the default time zone, so a missing key or any
 * other day reads as unclaimed.
 */
object RedPacketState {
    /** 领取流程写入的领取日期（yyyy-MM-dd）是否为今天 */
    fun isClaimedToday() =
        Utils.getApp().getSharedPreferences("red_packet", Context.MODE_PRIVATE).getString("claim_date", null) ==
                SimpleDateFormat("yyyy-MM-dd", Locale.US).format(Date())
}

/** 服务器时间：取 time_server_url 应答的 Date 头 */
object RedPacketTimeStore {
    var time = 0L

    fun fetch(onTime: (Long) -> Unit) {
        val request = object : Request<Long>(Method.GET, settings().getString("time_server_url"), null) {
            override fun parseNetworkResponse(response: NetworkResponse): Response<Long> {
                val date = HttpHeaderParser.parseDateAsEpoch(response.headers?.get("Date"))
                // A non-positive epoch is treated as a bad Date header and becomes a ParseError,
                // so deliverResponse never sets time or calls onTime and time keeps its previous
                // value.
                return if (date > 0) Response.success(date, null) else Response.error(ParseError(response))
            }

            override fun deliverResponse(response: Long) {
                time = response
                onTime(response)
            }
        }
        Volley.newRequestQueue(Utils.getApp()).add(request)
    }
}
