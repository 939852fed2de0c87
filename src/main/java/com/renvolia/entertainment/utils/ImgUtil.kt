/*
 * Glide loads url into imageView, tied to the view's lifecycle.
 */
package com.renvolia.entertainment.utils

import android.widget.ImageView
import com.bumptech.glide.Glide

object ImgUtil {
    @JvmStatic
    fun loadLive(url: String?, imageView: ImageView) {
        Glide.with(imageView).load(url).into(imageView)
    }
}
