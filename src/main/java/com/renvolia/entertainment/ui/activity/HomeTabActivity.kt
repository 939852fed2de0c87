/*
 * Hosts the four tab fragments in R.id.fl_content and switches between them. A fragment is added
 * the first time it is shown and the others are hidden, so each tab keeps its state. While alive,
 * the activity listens on EventBus for the two invite events. It passes their inviter and member
 * ids to LoginViewModel.bindInviter, and the server's answer or refusal is toasted.
 */
package com.renvolia.entertainment.ui.activity

import com.blankj.utilcode.util.ToastUtils
import com.renvolia.entertainment.R
import com.renvolia.entertainment.base.BaseActivity
import com.renvolia.entertainment.databinding.ActivityHomeTabBinding
import com.renvolia.entertainment.model.ClipBoardEvent
import com.renvolia.entertainment.model.WxBindingEvent
import com.renvolia.entertainment.ui.fragment.FindDramaFragmentV3
import com.renvolia.entertainment.ui.fragment.FindForKtFragment
import com.renvolia.entertainment.ui.fragment.HistoryFragment
import com.renvolia.entertainment.ui.fragment.UserFragment
import com.renvolia.entertainment.ui.login.viewmodel.LoginViewModel
import com.renvolia.entertainment.utils.UserUtils
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.koin.androidx.viewmodel.ViewModelOwner
import org.koin.androidx.viewmodel.ext.android.getViewModel

// The tab home: drama, history, find and user centre
class HomeTabActivity : BaseActivity<ActivityHomeTabBinding>() {
    /**
     * Scoped to this activity, so every bind call shares one LoginViewModel.
     */
    private val loginVm by lazy {
        getViewModel<LoginViewModel>(owner = { ViewModelOwner.from(this, this) })
    }

    /**
     * The order must match tabs: index 1 is the history tab that switchFragmentToHistory opens.
     */
    private val fragments by lazy {
        listOf(FindDramaFragmentV3.newInstance(), HistoryFragment(), FindForKtFragment.newInstance(), UserFragment.newInstance())
    }

    private val tabs by lazy {
        listOf(mRootBind.tabDrama, mRootBind.tabHistory, mRootBind.tabFind, mRootBind.tabUser)
    }

    override fun getViewBinding(): ActivityHomeTabBinding {
        return ActivityHomeTabBinding.inflate(layoutInflater)
    }

    override fun initUI() {
        tabs.forEachIndexed { index, tab -> tab.setOnClickListener { switchFragment(index) } }
        // Tab 0, the drama page, is the start tab.
        switchFragment(0)
        EventBus.getDefault().register(this)
    }

    fun switchFragmentToHistory() {
        switchFragment(1)
    }

    private fun switchFragment(index: Int) {
        val transaction = supportFragmentManager.beginTransaction()
        fragments.forEachIndexed { i, fragment ->
            if (i == index) {
                // Added lazily, so a fragment enters the container only when its tab is first
                // chosen.
                if (!fragment.isAdded) transaction.add(R.id.fl_content, fragment)
                transaction.show(fragment)
            } else if (fragment.isAdded) {
                transaction.hide(fragment)
            }
            tabs[i].isSelected = i == index
        }
        // commitNow applies the change at once, so isAdded is current on the next switch.
        transaction.commitNow()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onWxBindingEvent(event: WxBindingEvent) {
        bindInviter(event.fromId, event.myId)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onClipBoardEvent(event: ClipBoardEvent) {
        // The clipboard's inviter id is bound to the logged-in user's id.
        bindInviter(event.content, UserUtils.getUserId())
    }

    private fun bindInviter(fromId: String, myId: String) {
        loginVm.bindInviter(fromId, myId) { ToastUtils.showShort(it) }
    }

    override fun onDestroy() {
        // Pairs the register in initUI; without it, EventBus keeps a reference to this destroyed
        // activity.
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }
}
