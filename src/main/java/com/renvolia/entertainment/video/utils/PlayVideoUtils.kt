/*
 * Starts MooyuVideoPlayerActivity for one episode, passing the drama id and the episode number as
 * intent extras.
 */
package com.renvolia.entertainment.video.utils

import android.content.Context
import android.content.Intent
import com.renvolia.entertainment.video.activity.MooyuVideoPlayerActivity

object PlayVideoUtils {
    /**
     * Opens the player for episode [series] of drama [dramaId].
     */
    @JvmStatic
    fun skipMooyuVideoPlayerActivity(context: Context?, dramaId: String, series: Int) {
        // These extra keys must match the ones the player reads in onCreate.
        val intent = Intent(context, MooyuVideoPlayerActivity::class.java)
            .putExtra("dramaId", dramaId)
            .putExtra("series", series)
        context?.startActivity(intent)
    }
}
