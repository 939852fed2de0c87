/*
 * Shared set-up for the Robolectric tests. Before each test an AppServer starts on the port of the
 * app's base URL and cached app data is cleared. After each test the server, Koin and EventBus
 * registrations are torn down. Frames are paused, so tests move time forward through idle() and
 * waitUntil(), which mix short real sleeps for the server with advances of the main looper.
 * Helpers log a member in through UserUtils, follow started activities, and find, read and click
 * views by their text.
 */
package com.renvolia.entertainment

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.robolectric.RuntimeEnvironment
import com.renvolia.entertainment.base.AppManager
import com.renvolia.entertainment.ui.activity.HomeTabActivity
import com.renvolia.entertainment.ui.login.view.SplashActivity
import com.renvolia.entertainment.utils.AppDataHolder
import com.renvolia.entertainment.utils.UserUtils
import org.junit.After
import org.junit.Before
import org.greenrobot.eventbus.EventBus
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowToast
import java.time.Duration
import stubserver.AppServer

/**
 * Runs each test against a fresh server stand-in at the app's api_base_url setting.
 */
abstract class AppTestBase {
    lateinit var server: AppServer
    val app: App get() = RuntimeEnvironment.getApplication() as App

    @Before
    fun startServer() {
        // The Choreographer is paused, so animation frames run only when a test advances the
        // looper clock.
        ShadowChoreographer.setPaused(true)
        server = AppServer.start(Uri.parse(app.getString(R.string.api_base_url)).port, "stubs/server/seed.json")
        // AppDataHolder keeps its values between tests, so cached app and coin info are cleared to
        // force fresh requests.
        AppDataHolder.INSTANCE.appInfo = null
        AppDataHolder.INSTANCE.memberCoinInfo = null
    }

    @After
    fun stopServer() {
        server.stop()
        // Koin's global context would otherwise carry over into the next test.
        stopKoin()
        // The default EventBus is process-wide, so activities left registered would keep receiving
        // events in later tests.
        AppManager.getActivityList().forEach { if (EventBus.getDefault().isRegistered(it)) EventBus.getDefault().unregister(it) }
        AppManager.release()
    }

    fun login(memberId: String) {
        // Clearing the first-login flag skips the agreement dialog on the splash.
        UserUtils.setFirstLogin(false)
        UserUtils.setUserId(memberId)
    }

    /** Starts the app as [memberId] would, from the splash to the tab home. */
    fun startHome(memberId: String): HomeTabActivity {
        login(memberId)
        Robolectric.buildActivity(SplashActivity::class.java).setup()
        // Fails with a cast error if the splash routes anywhere other than HomeTabActivity.
        return nextActivity()
    }

    /** Lets 100 ms pass on the main looper; frames only come as time passes (UserFragment pulses while its view is attached). */
    fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))

    /** Idles the main looper until [condition] holds, while the server answers. */
    fun waitUntil(condition: () -> Boolean) {
        // The deadline is wall-clock time. Each round sleeps 10 ms of real time for the server
        // thread, then runs 100 ms of looper time.
        val end = System.currentTimeMillis() + 5000
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "timed out" }
            Thread.sleep(10)
            idle()
        }
    }

    /** Waits for the next activity started and creates it as the system would. */
    @Suppress("UNCHECKED_CAST")
    fun <A : Activity> nextActivity(): A {
        var intent: Intent? = null
        // nextStartedActivity removes the intent from the queue, so each started activity is
        // returned only once.
        waitUntil { shadowOf(app).nextStartedActivity?.also { intent = it } != null }
        val cls = Class.forName(intent!!.component!!.className) as Class<A>
        // Building with the intent lets its extras reach the activity, and setup() takes it
        // through to resumed and visible.
        return Robolectric.buildActivity(cls, intent).setup().get()
    }

    /**
     * Walks depth-first in child order; EditText and Button count as TextView.
     */
    fun texts(view: View?): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    fun clickText(view: View, text: String) {
        fun find(v: View?): View? = when {
            // Zero-width spaces at either end of a label are ignored when matching.
            v is TextView && v.text.toString().trim('\u200B') == text -> v
            v is ViewGroup -> (0 until v.childCount).firstNotNullOfOrNull { find(v.getChildAt(it)) }
            else -> null
        }
        var target = find(view) ?: error("no \"$text\" in ${texts(view)}")
        // Climbs to the nearest ancestor that has a click listener, e.g. the row that holds a
        // label.
        while (!target.hasOnClickListeners()) target = target.parent as View
        target.performClick()
        idle()
    }

    fun toastText(): String = ShadowToast.getLatestToast()?.let {
        // Falls back to the texts of a custom toast view, joined with commas; when no toast was
        // shown the result is an empty string.
        ShadowToast.getTextOfLatestToast()?.toString() ?: texts(it.view).joinToString()
    } ?: ""
}
