/*
 * Decides the first screen after launch. On the first run, a privacy dialog must be accepted
 * before SDK setup and routing happen, and declining exits the app; later runs route straight
 * away. Routing waits for the login view model's allocateAppProgram callback. It then opens login
 * when no user id is stored, otherwise one of two home screens chosen by the app info's versions
 * value, and finishes the splash. Fragmentation animations are installed on every initUI whatever
 * the dialog outcome.
 */
package com.renvolia.entertainment.ui.login.view

import android.app.Activity
import android.widget.FrameLayout
import com.luxun.lxhttplib.viewmodel.IViewEventObserver
import com.renvolia.entertainment.App
import com.renvolia.entertainment.R
import com.renvolia.entertainment.base.AppManager
import com.renvolia.entertainment.base.BaseActivity
import com.renvolia.entertainment.base.Internals
import com.renvolia.entertainment.databinding.ActivitySplashBinding
import com.renvolia.entertainment.ui.activity.HomeTabActivity
import com.renvolia.entertainment.ui.home.dialog.PrivacyDialog
import com.renvolia.entertainment.ui.home.view.HomeActivity
import com.renvolia.entertainment.ui.login.viewmodel.LoginViewModel
import com.renvolia.entertainment.utils.AppDataHolder
import com.renvolia.entertainment.utils.UserUtils
import com.weikaiyun.fragmentation.Fragmentation
import org.koin.androidx.viewmodel.ext.android.getViewModel
import org.koin.androidx.viewmodel.ViewModelOwner

class SplashActivity : BaseActivity<ActivitySplashBinding>() {
    // Koin view model, registered for view events when the activity observes them
    private val loginVm by lazy {
        getViewModel<LoginViewModel>(owner = { ViewModelOwner.from(this, this) }).also { viewModel ->
            (this as? IViewEventObserver)?.generateEventObserver(viewModel)
        }
    }

    private val adsContainer by lazy {
        findViewById<FrameLayout>(R.id.ad_view)
    }

    override fun getViewBinding(): ActivitySplashBinding {
        return ActivitySplashBinding.inflate(layoutInflater)
    }

    override fun initUI() {
        if (UserUtils.isFirstLogin()) {
            //隐私协议
            val alertDialog = PrivacyDialog()
                .setClickOkCallback {

                    // The flag is cleared only on acceptance, so cancelling leaves the dialog to
                    // show again on the next launch.
                    UserUtils.setFirstLogin(false)
                    App.initSDK()
                    initAPPInfo()
                }
                .setClickCancelCallback {
                    AppManager.appExit()
                }
            alertDialog.show(supportFragmentManager, "PrivacyDialog")
        } else {
            initAPPInfo()
        }
        // This runs right after the dialog is shown, without waiting for the user's choice.
        initFragmentation()
    }

    private fun initAPPInfo() {
        jumpActivity(this)
    }

    private fun initFragmentation() {
        Fragmentation.builder()
            .animation(
                com.weikaiyun.fragmentation.R.anim.v_fragment_enter,
                com.weikaiyun.fragmentation.R.anim.v_fragment_pop_exit,
                com.weikaiyun.fragmentation.R.anim.v_fragment_pop_enter,
                com.weikaiyun.fragmentation.R.anim.v_fragment_exit
            ).install()
    }

    private fun jumpActivity(activity: Activity) {
        // Navigation waits for this callback, and each branch finishes the splash so back does not
        // return to it.
        loginVm.allocateAppProgram(false) {
            // A null or blank id both count as logged out, so an id of "  " goes to login.
            if (UserUtils.getUserId().isNullOrBlank()) {
                Internals.internalStartActivity(this, LoginActivity::class.java, emptyArray())
                finish()
            } else {
                // versions 1 (or unknown) opens the plain home, anything else the tab home
                if ((AppDataHolder.INSTANCE.appInfo?.versions ?: 1) == 1){
                    Internals.internalStartActivity(this, HomeActivity::class.java, emptyArray())
                }else{
                    Internals.internalStartActivity(this, HomeTabActivity::class.java, emptyArray())
                }
                finish()
            }
        }
    }
}
