/*
 * Makes an activity's status bar translucent by adding the window flag; nothing else is kept or
 * changed.
 */
package com.renvolia.entertainment.utils

import android.app.Activity
import android.view.WindowManager

object StatusBarUtil {
    fun setTranslucentStatus(activity: Activity) {
        activity.window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
    }
}
