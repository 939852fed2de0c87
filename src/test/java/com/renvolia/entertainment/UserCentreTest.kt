/*
 * Exercises the user tab of HomeTabActivity against the seeded members: 100001 has VIP, coins and
 * history, while 100002 has neither VIP nor history. The tests check the values shown, the
 * exchange of coins into cash, the share dialog, the screens the function grid opens, logout and
 * account cancellation. They also check that the pulse animation stops together with the
 * fragment's view. Most tests begin with userTab(), which waits until server data has filled the
 * header and the function grid has been laid out.
 */
package com.renvolia.entertainment

import android.content.ClipboardManager
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.renvolia.entertainment.http.data.entity.WithdrawMemberInfo
import com.renvolia.entertainment.ui.activity.AccountCancelActivity
import com.renvolia.entertainment.ui.activity.DistributionActivity
import com.renvolia.entertainment.ui.activity.HomeTabActivity
import com.renvolia.entertainment.ui.activity.MyProfitActivity
import com.renvolia.entertainment.ui.activity.OurActivity
import com.renvolia.entertainment.ui.activity.PayOrderActivity
import com.renvolia.entertainment.ui.activity.UserSettingsActivity
import com.renvolia.entertainment.ui.activity.WithdrawActivity
import com.renvolia.entertainment.ui.login.view.LoginActivity
import com.renvolia.entertainment.ui.web.activity.WebActivity
import com.renvolia.entertainment.utils.AppDataHolder
import com.renvolia.entertainment.utils.ShareCodeGenerator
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

@RunWith(RobolectricTestRunner::class)
class UserCentreTest : AppTestBase() {

    private fun userTab(memberId: String): HomeTabActivity {
        val home = startHome(memberId)
        home.findViewById<View>(R.id.tab_user)!!.performClick()
        // Six grid children means the function grid is laid out; the non-empty texts show that the
        // server data has arrived.
        waitUntil {
            text(home, R.id.tv_user).isNotEmpty() && text(home, R.id.tv_my_coin).isNotEmpty() &&
                text(home, R.id.tv_money).isNotEmpty() && home.findViewById<RecyclerView>(R.id.recycler_go)!!.childCount == 6
        }
        return home
    }

    private fun text(home: HomeTabActivity, id: Int) = home.findViewById<TextView>(id)!!.text.toString()

    private fun visibility(home: HomeTabActivity, id: Int) = home.findViewById<View>(id)!!.visibility

    @Test
    fun showsMemberVipCoinsAndHistory() {
        val home = userTab("100001")
        // The ad container is expected to be gone for this VIP member.
        waitUntil { text(home, R.id.tv_title).isNotEmpty() && visibility(home, R.id.fl_container) == View.GONE }
        assertEquals("任我看短剧", text(home, R.id.tv_title))
        // The values come from seeded data; e.g. 25000 coins at 10000 per yuan are worth 2.50,
        // next to a cash balance of 1.20.
        assertEquals("¥19.90", text(home, R.id.tv_money))
        assertEquals("小明", text(home, R.id.tv_user))
        assertEquals("您的VIP会员将于2099-12-31到期", text(home, R.id.tv_id))
        assertEquals("25000", text(home, R.id.tv_my_coin))
        assertEquals("1.20", text(home, R.id.tv_my_cash))
        assertEquals("10000金币=1元现金", text(home, R.id.tv_exchange_desc))
        assertEquals(View.VISIBLE, visibility(home, R.id.tv_coin_to_cash))
        assertEquals(View.VISIBLE, visibility(home, R.id.rel_li))
    }

    @Test
    fun memberWithoutVipOrHistoryKeepsAdAndHidesRow() {
        val home = userTab("100002")
        waitUntil { visibility(home, R.id.rel_li) == View.GONE }
        // Without VIP, the id line shows the member id instead of an expiry.
        assertEquals("ID:100002", text(home, R.id.tv_id))
        assertEquals(View.GONE, visibility(home, R.id.ic_vip))
        assertEquals(View.VISIBLE, visibility(home, R.id.fl_container))

        // With WithdrawMemberInfo(1) cached, a new home screen hides the exchange button but keeps
        // its space.
        AppDataHolder.INSTANCE.withdrawConfigInfo = WithdrawMemberInfo(1)
        val controller = Robolectric.buildActivity(HomeTabActivity::class.java).setup()
        controller.get().findViewById<View>(R.id.tab_user)!!.performClick()
        idle()
        assertEquals(View.INVISIBLE, visibility(controller.get(), R.id.tv_coin_to_cash))
    }

    @Test
    fun pulseEndsWithItsView() {
        login("100002")
        // The activity is built directly after login, without going through the splash.
        val controller = Robolectric.buildActivity(HomeTabActivity::class.java).setup()
        controller.get().findViewById<View>(R.id.tab_user)!!.performClick()
        val order = controller.get().findViewById<View>(R.id.linear_order)!!
        // Destroying the activity right after the tab opens must stop the pulse along with the
        // view.
        controller.pause().stop().destroy()
        // Twenty rounds of 100 ms let any running animation settle.
        repeat(20) { idle() }
        // Then samples the scale every 500 ms of looper time; a pulse still running would show
        // values other than 1.
        assertEquals(listOf(1f, 1f, 1f, 1f), (1..4).map { repeat(5) { idle() }; order.scaleX })
    }

    @Test
    fun coinsExchangeIntoCash() {
        val home = userTab("100001")
        home.findViewById<View>(R.id.tv_coin_to_cash)!!.performClick()
        idle()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // Confirming converts all 25000 coins: at 10000 per yuan that adds 2.50 to 1.20, giving
        // 3.70 in cash and zero coins on the server.
        waitUntil { text(home, R.id.tv_my_coin) == "0" }
        assertEquals("3.70", text(home, R.id.tv_my_cash))
        assertEquals(0, server.members["100001"]!!.coins)
    }

    @Test
    fun shareDialogCopiesShareText() {
        val home = userTab("100001")
        home.findViewById<View>(R.id.iv_share_qr_code)!!.performClick()
        idle()
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        val shareText = ShareCodeGenerator.generateShareCode("100001") + ",加入我的团队"
        // Exactly one text in the dialog contains a comma: the share code plus the team text, the
        // form that InviteTest reads back.
        assertEquals(listOf(shareText), texts(dialog.window!!.decorView).filter { it.contains(",") })
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        val clipboard = app.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        assertEquals(shareText, clipboard.primaryClip!!.getItemAt(0).text.toString())
    }

    @Test
    fun functionsOpenTheirScreens() {
        val home = userTab("100001")
        val grid = home.findViewById<RecyclerView>(R.id.recycler_go)!!
        // Clicks a grid entry by its label and takes the intent it started; taking the intent
        // removes it from the queue, so each call sees only its own.
        val opened = { name: String ->
            clickText(grid, name)
            shadowOf(app).nextStartedActivity
        }
        assertEquals(OurActivity::class.java.name, opened("关于我们").component!!.className)
        val privacy = opened("隐私政策")
        // The privacy entry passes the page address from the cached app info in the URL extra.
        assertEquals("https://media.example/privacy.html", privacy.getStringExtra("URL"))
        // The same intent opens WebActivity, which must title itself for the privacy page.
        val web = Robolectric.buildActivity(WebActivity::class.java, privacy).setup().get()
        assertEquals("隐私协议", web.title)
        assertEquals(MyProfitActivity::class.java.name, opened("我的收益").component!!.className)
        assertEquals(DistributionActivity::class.java.name, opened("分销管理").component!!.className)
        assertEquals(UserSettingsActivity::class.java.name, opened("设置").component!!.className)
        // The order and withdraw buttons sit outside the grid, so they are clicked by id and their
        // screens are created.
        home.findViewById<View>(R.id.linear_order)!!.performClick()
        assertEquals("开通会员", nextActivity<PayOrderActivity>().title)
        home.findViewById<View>(R.id.ll_btn_withdraw)!!.performClick()
        assertEquals("提现", nextActivity<WithdrawActivity>().title)

        // Without cached app info there is no privacy address, and a toast appears instead of the
        // screen.
        AppDataHolder.INSTANCE.appInfo = null
        clickText(grid, "隐私政策")
        assertEquals("暂无隐私协议信息", toastText())
    }

    @Test
    fun logoutClearsUserAndOpensLogin() {
        val home = userTab("100001")
        clickText(home.findViewById(R.id.recycler_go)!!, "退出登录")
        // Confirming the dialog clears the user id and restarts at login.
        clickText(ShadowDialog.getLatestDialog().window!!.decorView, "确定")
        assertEquals("", UserUtils.getUserId())
        val login = shadowOf(app).nextStartedActivity
        assertEquals(LoginActivity::class.java.name, login.component!!.className)
        // NEW_TASK together with CLEAR_TASK drops the back stack, and the home screen finishes.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK, login.flags)
        assertTrue(home.isFinishing)
    }

    private fun confirmAccountCancel(): AccountCancelActivity {
        // Settings is built directly; the user id comes from the test's login() call.
        val settings = Robolectric.buildActivity(UserSettingsActivity::class.java).setup().get()
        settings.findViewById<View>(R.id.tv_account_cancel)!!.performClick()
        val cancel = nextActivity<AccountCancelActivity>()
        cancel.findViewById<View>(R.id.btn_cancel_account)!!.performClick()
        // Lets the confirmation dialog appear before its button is clicked.
        idle()
        clickText(ShadowDialog.getLatestDialog().window!!.decorView, "确定")
        return cancel
    }

    @Test
    fun accountCancelDeletesMemberThenLogsOut() {
        login("100002")
        val cancel = confirmAccountCancel()
        nextActivity<LoginActivity>()
        // The member is deleted on the server, and the app then logs out the same way as a normal
        // logout.
        assertFalse(server.members.containsKey("100002"))
        assertEquals("", UserUtils.getUserId())
        assertTrue(cancel.isFinishing)
    }

    @Test
    fun accountCancelRefusedStays() {
        // 999999 is not a seeded member, and the test expects the cancel request to be refused.
        login("999999")
        val cancel = confirmAccountCancel()
        // The real sleep gives the server time to answer, and idle() then runs the result.
        Thread.sleep(300)
        idle()
        // A refusal leaves the screen open, keeps the user id and starts no activity.
        assertFalse(cancel.isFinishing)
        assertEquals("999999", UserUtils.getUserId())
        assertNull(shadowOf(app).nextStartedActivity)
    }
}
