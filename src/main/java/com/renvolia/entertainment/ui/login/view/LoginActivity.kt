/*
 * Logs in by phone number. The trimmed number goes to the server, and the member id it answers is
 * stored through UserUtils. The app program is then loaded, or reused if already held, and the
 * user goes to the home its versions value chooses. Server refusals are toasted and the screen
 * stays open.
 */
package com.renvolia.entertainment.ui.login.view

import com.blankj.utilcode.util.ToastUtils
import com.renvolia.entertainment.base.BaseActivity
import com.renvolia.entertainment.base.Internals
import com.renvolia.entertainment.databinding.ActivityLoginBinding
import com.renvolia.entertainment.ui.activity.HomeTabActivity
import com.renvolia.entertainment.ui.home.view.HomeActivity
import com.renvolia.entertainment.ui.login.viewmodel.LoginViewModel
import com.renvolia.entertainment.utils.AppDataHolder
import com.renvolia.entertainment.utils.UserUtils
import org.koin.androidx.viewmodel.ViewModelOwner
import org.koin.androidx.viewmodel.ext.android.getViewModel

class LoginActivity : BaseActivity<ActivityLoginBinding>() {
    private val loginVm by lazy {
        getViewModel<LoginViewModel>(owner = { ViewModelOwner.from(this, this) })
    }

    override fun getViewBinding(): ActivityLoginBinding {
        return ActivityLoginBinding.inflate(layoutInflater)
    }

    override fun initUI() {
        mRootBind.btnLogin.setOnClickListener {
            val phone = mRootBind.etPhone.text.toString().trim()
            // Input of only whitespace counts as empty after trim.
            if (phone.isEmpty()) {
                ToastUtils.showShort("请输入手机号")
                return@setOnClickListener
            }
            loginVm.login(phone, { memberId ->
                UserUtils.setUserId(memberId)
                // the same routing as the splash
                loginVm.allocateAppProgram(false) {
                    // Missing app info counts as versions 1: a failed load gives HomeActivity,
                    // while versions 2 gives HomeTabActivity.
                    val home = if ((AppDataHolder.INSTANCE.appInfo?.versions ?: 1) == 1) HomeActivity::class.java else HomeTabActivity::class.java
                    Internals.internalStartActivity(this, home, emptyArray())
                    // Finished so that back from the home does not return to login.
                    finish()
                }
            }, { ToastUtils.showShort(it.message) })
        }
    }
}
