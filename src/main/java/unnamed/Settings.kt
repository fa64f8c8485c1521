/*
 * Reads application meta-data from the manifest and substitutes an empty Bundle when there is
 * none, so absent flags read as false and absent strings as null.
 */
package unnamed

import android.content.Context
import android.content.pm.PackageManager
import android.os.Bundle
import com.blankj.utilcode.util.Utils

/** 应用设置：AndroidManifest.xml 中 application 的 meta-data */
internal fun settings(context: Context = Utils.getApp()): Bundle =
    context.packageManager.getApplicationInfo(context.packageName, PackageManager.GET_META_DATA).metaData ?: Bundle()

object AppConfig {
    /** 审核（隐藏）模式 */
    fun isHidden() = settings().getBoolean("hidden_mode")
}

object ChannelUtils {
    /**
     * toString accepts both numeric and text meta-data values.
     */
    fun channel(context: Context) = settings(context).get("channel")?.toString()
}

object FeatureFlags {
    fun isEnabled() = settings().getBoolean("feature_flag")
}
