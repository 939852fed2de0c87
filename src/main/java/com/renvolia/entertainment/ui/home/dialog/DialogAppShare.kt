/*
 * Builds the share text from the current user id. For example, id "100" is 34 in base 32, which
 * maps over CHARS to "56". Its check character is at index 1·3+2·4 = 11, "D", so the text is
 * "56D,加入我的团队".
 */
package com.renvolia.entertainment.ui.home.dialog

import android.app.Dialog
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import com.blankj.utilcode.util.ToastUtils
import com.renvolia.entertainment.utils.ShareCodeGenerator
import com.renvolia.entertainment.utils.UserUtils

/**
 * Shows the user's share text, which ActivityLifecycle recognises on the invitee's clipboard.
 */
class DialogAppShare : DialogFragment() {
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // The user id must be numeric text, because generateShareCode parses it as a Long.
        val shareText = ShareCodeGenerator.generateShareCode(UserUtils.getUserId()) + ",加入我的团队"
        return AlertDialog.Builder(requireContext())
            .setTitle("邀请好友")
            .setMessage(shareText)
            .setPositiveButton("复制") { _, _ ->
                val clipboard = requireContext().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                // Replaces whatever the clipboard held with the share text, under the label
                // "share".
                clipboard.setPrimaryClip(ClipData.newPlainText("share", shareText))
                ToastUtils.showShort("已复制，发送给好友即可")
            }
            .setNegativeButton("取消", null)
            .create()
    }
}
