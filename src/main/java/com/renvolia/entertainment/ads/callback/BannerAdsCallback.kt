/*
 * Callback interface that hands a banner ad's View back to its caller.
 */
package com.renvolia.entertainment.ads.callback

import android.view.View

interface BannerAdsCallback {
    fun callbackView(view:View)
}
