/*
 * Drives start-up through SplashActivity. It covers the first-start agreement dialog, login by
 * phone, routing to HomeTabActivity or HomeActivity according to the server's app info,
 * AppManager's activity tracking, and the mini program opened from HomeActivity. Fresh preferences
 * leave the first-login flag true, so tests that skip the dialog clear it first.
 */
package com.renvolia.entertainment

import android.content.DialogInterface
import android.content.Intent
import android.os.Process
import android.view.View
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import com.renvolia.entertainment.base.AppManager
import com.renvolia.entertainment.ui.RequestConfigHolder
import com.renvolia.entertainment.ui.activity.HomeTabActivity
import com.renvolia.entertainment.ui.home.view.HomeActivity
import com.renvolia.entertainment.ui.light_app.view.LaTestActivity
import com.renvolia.entertainment.ui.login.view.LoginActivity
import com.renvolia.entertainment.ui.login.view.SplashActivity
import com.renvolia.entertainment.utils.AppDataHolder
import com.renvolia.entertainment.utils.UserUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowProcess
import org.robolectric.util.ReflectionHelpers
import java.security.Permission

@RunWith(RobolectricTestRunner::class)
class StartTest : AppTestBase() {

    @Test
    fun firstStartAgreedOpensLogin() {
        // A fresh install shows the agreement dialog; accepting it clears the first-login flag and
        // opens login.
        Robolectric.buildActivity(SplashActivity::class.java).setup()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        assertFalse(UserUtils.isFirstLogin())
        nextActivity<LoginActivity>()
    }

    @Test
    fun firstStartDeclinedExits() {
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        // Any System.exit during the click throws instead of ending the test JVM. checkPermission
        // does nothing, so every other check passes, including the one that removes the manager
        // again.
        System.setSecurityManager(object : SecurityManager() {
            override fun checkPermission(perm: Permission) {}
            override fun checkExit(status: Int) = throw SecurityException("exit $status")
        })
        // The try/finally removes the manager even when the click throws.
        try {
            (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
            idle()
        } finally {
            System.setSecurityManager(null)
        }
        assertTrue(splash.isFinishing)
        assertTrue(ShadowProcess.wasKilled(Process.myPid()))
        // Declining leaves the flag set, so the dialog shows again on the next start.
        assertTrue(UserUtils.isFirstLogin())
    }

    private fun loginWith(phone: String): LoginActivity {
        // With the flag cleared but no user id, the splash goes straight to login.
        UserUtils.setFirstLogin(false)
        Robolectric.buildActivity(SplashActivity::class.java).setup()
        val login = nextActivity<LoginActivity>()
        login.findViewById<EditText>(R.id.et_phone)!!.setText(phone)
        login.findViewById<View>(R.id.btn_login)!!.performClick()
        return login
    }

    @Test
    fun loginStoresMemberAndRoutesHome() {
        loginWith("13800000001")
        // Phone 13800000001 belongs to seeded member 100001, which lands on HomeTabActivity and is
        // stored both in preferences and in RequestConfigHolder.
        nextActivity<HomeTabActivity>()
        assertEquals("100001", UserUtils.getUserId())
        assertEquals("100001", RequestConfigHolder.instance.memberId)

        UserUtils.setUserId("")
        // Raising the server's versions to 1 and dropping the cached app info makes the next start
        // read the new value, which sends the user to HomeActivity instead.
        server.app.addProperty("versions", 1)
        AppDataHolder.INSTANCE.appInfo = null
        loginWith("13912345678")
        nextActivity<HomeActivity>()
        // An unknown phone creates a member; with 100001 and 100002 seeded, the new one gets
        // 100003.
        assertEquals("100003", UserUtils.getUserId())
        assertEquals("13912345678", server.members["100003"]!!.phone)
    }

    @Test
    fun emptyPhoneGivesToastAndNoRequest() {
        val login = loginWith("")
        waitUntil { toastText().isNotEmpty() }
        assertEquals("请输入手机号", toastText())
        assertFalse(login.isFinishing)
        // Nothing was started and the server still has only its two seeded members.
        assertNull(shadowOf(app).nextStartedActivity)
        assertEquals(2, server.members.size)
    }

    @Test
    fun laterStartRoutesByServerVersions() {
        login("100001")
        Robolectric.buildActivity(SplashActivity::class.java).setup()
        // Already logged in, so no agreement dialog appears.
        assertNull(ShadowDialog.getLatestDialog())
        nextActivity<HomeTabActivity>()

        // With the server down and no cached app info, the splash falls back to HomeActivity and
        // finishes.
        server.stop()
        AppDataHolder.INSTANCE.appInfo = null
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        nextActivity<HomeActivity>()
        assertTrue(splash.isFinishing)
        // Restarts the server so the @After stop has one to stop, and clears cached data again.
        startServer()
    }

    @Test
    fun activityLifecycleTracksActivities() {
        login("100002")
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup()
        val home = nextActivity<HomeTabActivity>()
        // AppManager still holds the splash while it lives, but the newest activity is both top
        // and current.
        assertTrue(AppManager.activityInstanceIsLive(splash.get()))
        assertEquals(home, AppManager.getTopActivity())
        assertEquals(home, AppManager.currentActivity)
        splash.pause().stop().destroy()
        // Destroying the splash removes it without changing the current activity.
        assertEquals(home, AppManager.currentActivity)
        assertFalse(AppManager.activityInstanceIsLive(splash.get()))
    }

    @Test
    fun plainHomeOpensMiniProgram() {
        val home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        home.findViewById<View>(R.id.btn_mini_program)!!.performClick()
        val intent = shadowOf(home).peekNextStartedActivity()
        // The flags must match exactly: the mini program opens as a separate document in its own
        // task, with no other flag set.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_DOCUMENT or Intent.FLAG_ACTIVITY_MULTIPLE_TASK, intent.flags)
        assertEquals(R.anim.slide_in_down, shadowOf(home).pendingTransitionEnterAnimationResourceId)
        val miniProgram = nextActivity<LaTestActivity>()
        // Reads Activity's private task description to check the label given to the mini program's
        // task.
        val task = ReflectionHelpers.getField<android.app.ActivityManager.TaskDescription>(miniProgram, "mTaskDescription")
        assertEquals("小程序", task.label)
        miniProgram.finish()
        // Finishing plays the matching slide-out animation.
        assertEquals(R.anim.slide_out_up, shadowOf(miniProgram).pendingTransitionExitAnimationResourceId)
    }
}
