/*
 * Covers the clipboard invite check on HomeTabActivity. A share code, with or without the team
 * text appended, brings up a dialog after two seconds, and confirming it sends the code to the
 * server. Ordinary text, or a logged-out user, gets no dialog. The last test checks that share
 * codes round-trip through ShareCodeGenerator.
 */
package com.renvolia.entertainment

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.DialogInterface
import android.os.Looper
import androidx.appcompat.app.AlertDialog
import com.renvolia.entertainment.ui.activity.HomeTabActivity
import com.renvolia.entertainment.utils.ShareCodeGenerator
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class InviteTest : AppTestBase() {
    private val clipboard get() = app.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager

    /** Brings the tab home to the front with [text] on the clipboard; answers the dialog shown two seconds later. */
    private fun resumeWithClipboard(text: String): AlertDialog? {
        // The clip is placed before the activity starts, so the check during start-up finds it.
        clipboard.setPrimaryClip(ClipData.newPlainText(null, text))
        Robolectric.buildActivity(HomeTabActivity::class.java).setup()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        // Start-up toasts are dropped, so toastText() sees only the answer to the dialog.
        ShadowToast.reset()
        return ShadowDialog.getLatestDialog() as AlertDialog?
    }

    @Test
    fun bindingInviteFromClipboardBindsInviter() {
        login("100002")
        // The code plus the team text, the same form the share dialog copies.
        val dialog = resumeWithClipboard(ShareCodeGenerator.generateShareCode("100001") + ",加入我的团队")!!
        assertTrue(texts(dialog.window!!.decorView).contains("检测到剪贴板包含绑定邀请信息，是否处理并绑定？"))
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        waitUntil { toastText().isNotEmpty() }
        assertEquals("绑定成功", toastText())
        // Binding records the inviter on the server and empties the clipboard; a null clip text
        // counts as empty.
        assertEquals("100001", server.members["100002"]!!.inviter)
        assertEquals("", clipboard.primaryClip!!.getItemAt(0).text?.toString() ?: "")
    }

    @Test
    fun bareShareCodeOfSelfIsRefusedByServer() {
        login("100001")
        val code = ShareCodeGenerator.generateShareCode("100001")
        // A bare code, without the team text, gets a different dialog text.
        val dialog = resumeWithClipboard(code)!!
        assertTrue(texts(dialog.window!!.decorView).contains("检测到剪贴板包含邀请信息，是否处理？"))
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        waitUntil { toastText().isNotEmpty() }
        // The refusal of one's own code comes from the server and is shown as a toast.
        assertEquals("不能绑定自己", toastText())
    }

    @Test
    fun noDialogForOrdinaryTextOrLoggedOut() {
        login("100002")
        assertNull(resumeWithClipboard("今晚一起看剧"))
        // An empty id means logged out, so even a valid code is ignored.
        login("")
        assertNull(resumeWithClipboard(ShareCodeGenerator.generateShareCode("100001")))
    }

    @Test
    fun shareCodesDecodeToTheirIdAndNothingElse() {
        // Ids of different lengths must decode back to themselves.
        for (id in listOf("1", "100001", "987654321")) {
            assertEquals(id, ShareCodeGenerator.decodeShareCode(ShareCodeGenerator.generateShareCode(id)))
        }
        val code = ShareCodeGenerator.generateShareCode("100001")
        // Changes the second-to-last character, to 'B' if it was 'A' and to 'A' otherwise, so the
        // result always differs from the real code.
        val typo = code.dropLast(2) + (if (code[code.length - 2] == 'A') 'B' else 'A') + code.last()
        // Empty, too short, plain or altered text must all decode to an empty string.
        for (text in listOf("", "A", "hello", "加入我的团队", typo)) {
            assertEquals("", ShareCodeGenerator.decodeShareCode(text))
        }
    }
}
