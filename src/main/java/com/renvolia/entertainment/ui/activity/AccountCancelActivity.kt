/*
 * Account deletion screen: confirming the dialog starts the delete request in
 * AccountCancelViewModel. A true result releases all video players, clears the stored user id and
 * restarts at LoginActivity in a fresh task. A false result or a cancelled dialog leaves the
 * screen as it is.
 */
package com.renvolia.entertainment.ui.activity

import android.content.Intent
import android.os.Bundle
import com.renvolia.entertainment.databinding.ActivityAccountCancelBinding
import com.renvolia.entertainment.ui.login.view.LoginActivity
import com.renvolia.entertainment.utils.StatusBarUtil
import com.renvolia.entertainment.utils.UserUtils
import com.qmuiteam.qmui.widget.dialog.QMUIDialog
import com.shuyu.gsyvideoplayer.GSYVideoManager
import com.weikaiyun.fragmentation.SupportActivity

class AccountCancelActivity : SupportActivity() {

    private lateinit var binding: ActivityAccountCancelBinding

    /**
     * Built directly rather than through a ViewModelProvider, so it belongs to this activity
     * instance and is recreated with it.
     */
    private val viewModel: AccountCancelViewModel by lazy {
        AccountCancelViewModel()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        StatusBarUtil.setTranslucentStatus(this)
        binding = ActivityAccountCancelBinding.inflate(layoutInflater)
        setContentView(binding.root)
        initView()
        // Registered after setContentView, so the binding exists before any result arrives.
        initObserve()
    }

    private fun initView() {
        binding.ivBack.setOnClickListener {
            finish()
        }
        binding.tvTitle.text = "账号注销"

        binding.btnCancelAccount.setOnClickListener {
            showConfirmDialog()
        }
    }

    private fun showConfirmDialog() {
        QMUIDialog.MessageDialogBuilder(this)
            .setTitle("提示")
            .setMessage("确认注销账号？此操作不可恢复")
            .addAction("取消") { dialog, _ ->
                dialog.dismiss()
            }
            .addAction("确定") { dialog, _ ->
                dialog.dismiss()
                viewModel.deleteAccount()
            }
            .create()
            .show()
    }

    private fun initObserve() {
        viewModel.cancelResultLiveData.observeInActivity(this) { success ->
            if (success == true) {
                GSYVideoManager.releaseAllVideos()
                // RequestConfigHolder.memberId reads this value, so later requests no longer use
                // the deleted id.
                UserUtils.setUserId("")
                val intent = Intent(this, LoginActivity::class.java)
                // Together these flags drop every activity in the current task, so Back cannot
                // return to screens of the deleted account.
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                startActivity(intent)
                finish()
            }
        }
    }
}
