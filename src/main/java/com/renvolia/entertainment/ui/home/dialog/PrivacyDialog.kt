/*
 * A consent dialog that only its two buttons can close, since isCancelable is false. Each button
 * runs the callback set through the chained setters, and both callbacks do nothing by default.
 */
package com.renvolia.entertainment.ui.home.dialog

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment

class PrivacyDialog : DialogFragment() {
    private var clickOkCallback: () -> Unit = {}
    private var clickCancelCallback: () -> Unit = {}

    /**
     * Returns this dialog, so both callbacks can be set in one chain before show.
     */
    fun setClickOkCallback(callback: () -> Unit) = apply { clickOkCallback = callback }

    fun setClickCancelCallback(callback: () -> Unit) = apply { clickCancelCallback = callback }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        isCancelable = false
        return AlertDialog.Builder(requireContext())
            .setTitle("用户协议与隐私政策")
            .setMessage("请您阅读并同意《用户协议》和《隐私政策》，同意后我们才会初始化相关服务。")
            .setPositiveButton("同意") { _, _ -> clickOkCallback() }
            .setNegativeButton("不同意") { _, _ -> clickCancelCallback() }
            .create()
    }
}
