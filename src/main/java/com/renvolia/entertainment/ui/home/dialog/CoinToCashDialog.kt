/*
 * Asks before exchanging the whole coin balance. The positive button sends all totalPrice coins
 * through this dialog's own UserFragmentViewModel, and the result listener runs only after the
 * server succeeds. A failure is toasted by the view model, and Cancel just closes the dialog.
 */
package com.renvolia.entertainment.ui.home.dialog

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import com.renvolia.entertainment.ui.fragment.viewmodel.UserFragmentViewModel

/**
 * Offers to turn all [totalPrice] coins into cash at the server's exchange ratio.
 */
class CoinToCashDialog(private val totalPrice: Int) : DialogFragment() {
    private val viewModel = UserFragmentViewModel()
    /**
     * A no-op until set.
     */
    private var coinToCashResultListener: () -> Unit = {}

    fun setCoinToCashResultListener(listener: () -> Unit) {
        coinToCashResultListener = listener
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return AlertDialog.Builder(requireContext())
            .setTitle("金币兑换")
            .setMessage("将${totalPrice}金币兑换为现金？")
            .setPositiveButton("兑换") { _, _ -> viewModel.coinToCash(totalPrice) { coinToCashResultListener() } }
            .setNegativeButton("取消", null)
            .create()
    }
}
