/*
 * A variant of the drama placeholder page that inflates the same layout and shows a fixed toast
 * saying the content was removed when its view is set up. It also declares an EventBus subscriber
 * for PlayEvent, which checks whether the fragment is visible.
 */
package com.renvolia.entertainment.ui.fragment

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.Toast

import androidx.viewbinding.ViewBinding

import com.renvolia.entertainment.databinding.DramaActivityHomeBinding
import com.renvolia.entertainment.model.PlayEvent
import com.renvolia.entertainment.ui.activity.HomeTabActivity
import com.renvolia.entertainment.ui.activity.actionbase.AppFragment

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class FindDramaFragmentV3 : AppFragment<HomeTabActivity>() {

    private lateinit var binding: DramaActivityHomeBinding
    private var isInited = false

    /**
     * Keeps the inflated binding as a side effect, so binding must not be read before this runs.
     */
    override fun getBinding(inflater: LayoutInflater, container: ViewGroup?): ViewBinding = DramaActivityHomeBinding.inflate(inflater, container, false).also { binding = it }

    override fun initView() {
        Toast.makeText(activity, "短剧内容已移除", Toast.LENGTH_SHORT).show()
    }

    /**
     * ThreadMode.MAIN makes EventBus deliver PlayEvent on the main thread, so the isVisible check
     * reads fragment state on the UI thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onPlayEvent(event: PlayEvent) {
        if (isVisible) {

        }
    }

    /**
     * 初始化短剧
     */
    private fun init() {


        isInited = true
    }

    private fun initDrawWidget() {}
    private fun initWidget() {}
    override fun initData() {}

    companion object {
        @JvmStatic
        fun newInstance(): FindDramaFragmentV3 {
            return FindDramaFragmentV3()
        }
    }
}
