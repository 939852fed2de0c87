/*
 * Robolectric checks of the tab home as member 100001. They cover the user tab's history row
 * leading to the history tab, the find tab keeping its tab strip and pager in step, and a history
 * item opening the player on the address the server gives.
 */
package com.renvolia.entertainment

import android.view.View
import android.widget.TextView
import android.widget.VideoView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.renvolia.entertainment.ui.fragment.FindDramaFragment
import com.renvolia.entertainment.ui.fragment.FindStoryFragment
import com.renvolia.entertainment.ui.fragment.FindVideoFragment
import com.renvolia.entertainment.video.activity.MooyuVideoPlayerActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import stubserver.AppServer

@RunWith(RobolectricTestRunner::class)
class HomeTabTest : AppTestBase() {

    @Test
    fun userCentreHistoryRowSwitchesToHistoryTab() {
        val home = startHome("100001")
        home.findViewById<View>(R.id.tab_user)!!.performClick()
        val historyRow = home.findViewById<RecyclerView>(R.id.recycler_li)!!
        // The test expects the seeded member to have one history entry, so the row fills with a
        // single item once the server answers.
        waitUntil { historyRow.adapter!!.itemCount == 1 }
        // Tapping the row should select the history tab and show the same entry there, hiding the
        // user tab's list.
        home.findViewById<View>(R.id.linear_li)!!.performClick()
        assertTrue(home.findViewById<View>(R.id.tab_history)!!.isSelected)
        val history = home.findViewById<RecyclerView>(R.id.recycler_history)!!
        waitUntil { history.adapter!!.itemCount == 1 }
        assertTrue(history.isShown)
        assertFalse(historyRow.isShown)
    }

    @Test
    fun findTabKeepsTabAndPageTogether() {
        val home = startHome("100001")
        home.findViewById<View>(R.id.tab_find)!!.performClick()
        idle()
        val pager = home.findViewById<ViewPager>(R.id.view_pager)!!
        val tabs = home.findViewById<RecyclerView>(R.id.tab_view)!!
        // Reads the tab strip's item views; each one is a TextView.
        val tab = { i: Int -> tabs.findViewHolderForAdapterPosition(i)!!.itemView as TextView }
        assertEquals(listOf("短剧", "视频", "小说"), (0..2).map { tab(it).text.toString() })
        assertTrue(tab(0).isSelected)
        // Each page's own toast is expected once that page has been shown.
        assertTrue(ShadowToast.showedToast("短剧内容已移除"))

        // Clicking a tab must move the pager and move the selection with it.
        tab(2).performClick()
        idle()
        assertEquals(2, pager.currentItem)
        assertTrue(pager.adapter!!.instantiateItem(pager, 2) is FindStoryFragment)
        assertTrue(tab(2).isSelected && !tab(0).isSelected)
        assertTrue(ShadowToast.showedToast("小说内容已移除"))

        // The reverse direction: setting the page directly must move the tab selection.
        pager.currentItem = 1
        idle()
        assertTrue(tab(1).isSelected && !tab(2).isSelected)
        // instantiateItem is used to read the fragment the adapter holds at each position.
        assertTrue(pager.adapter!!.instantiateItem(pager, 1) is FindVideoFragment)
        assertTrue(pager.adapter!!.instantiateItem(pager, 0) is FindDramaFragment)
        assertTrue(ShadowToast.showedToast("视频内容已移除"))
    }

    @Test
    fun historyItemPlaysEpisodeAndServerRecordsIt() {
        // Appends episode 3 of d2 to the seeded history, which gives two rows.
        server.members["100001"]!!.history.add(AppServer.View().apply { dramaId = "d2"; series = 3 })
        val home = startHome("100001")
        home.switchFragmentToHistory()
        val history = home.findViewById<RecyclerView>(R.id.recycler_history)!!
        waitUntil { history.adapter!!.itemCount == 2 }
        idle()
        // The second row is clicked, and the player is expected to load d2 episode 3.
        history.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        val player = nextActivity<MooyuVideoPlayerActivity>()
        // The VideoView is the first child of the content frame, because the player sets it as its
        // content view.
        val video = player.window.decorView.findViewById<View>(android.R.id.content).let { (it as android.view.ViewGroup).getChildAt(0) as VideoView }
        // The address arrives asynchronously, so the test waits until the URI has been set.
        waitUntil { shadowOf(video).videoURIString != null }
        assertEquals("https://media.example/d2/3.mp4", shadowOf(video).videoURIString)
        // After playing, the server's history is expected to begin with d2.
        assertEquals("d2", server.members["100001"]!!.history[0].dramaId)
    }
}
