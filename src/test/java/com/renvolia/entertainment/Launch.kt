package com.renvolia.entertainment

import android.app.Activity
import org.robolectric.RobolectricTestRunner
import com.renvolia.entertainment.ui.login.view.SplashActivity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.shadows.ShadowDialog

/**
 * The README's start command: the app starts from its launcher, SplashActivity, against the server
 * stand-in, and the screen reached is printed with its texts.
 */
@RunWith(RobolectricTestRunner::class)
class Launch : AppTestBase() {
    @Test
    fun start() {
        val splash: Activity = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        idle()
        println("screen: " + splash.javaClass.simpleName)
        println("texts: " + texts(splash.window.decorView))
        ShadowDialog.getLatestDialog()?.let { println("dialog: " + texts(it.window!!.decorView)) }
    }
}
