/*
 * Pixel helpers: one reads the status bar height from the system dimension, and the other converts
 * dp to px, rounded to the nearest pixel.
 */
package com.renvolia.entertainment.video.utils

import android.content.Context

object UIUtils {
    fun getStatusBarHeight(context: Context?): Int {
        val resources = context?.resources ?: return 0
        val id = resources.getIdentifier("status_bar_height", "dimen", "android")
        return if (id > 0) resources.getDimensionPixelSize(id) else 0
    }

    fun dp2px(context: Context?, dp: Float): Int {
        val density = context?.resources?.displayMetrics?.density ?: 1f
        // Adding 0.5 before truncating rounds to the nearest pixel, e.g. 10 dp at density 2.75
        // gives 27.5 + 0.5 = 28.
        return (dp * density + 0.5f).toInt()
    }
}
