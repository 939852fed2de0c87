/*
 * Acts as a placeholder video page: it inflates the video find layout and, when its view is set
 * up, only shows a short toast saying the video content was removed.
 */
package com.renvolia.entertainment.ui.fragment

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.Toast

import androidx.viewbinding.ViewBinding

import com.renvolia.entertainment.databinding.VideoFragmentFindBinding
import com.renvolia.entertainment.ui.activity.HomeTabActivity
import com.renvolia.entertainment.ui.activity.actionbase.AppFragment

class FindVideoFragment : AppFragment<HomeTabActivity>() {

    private lateinit var binding: VideoFragmentFindBinding
    private var isInited = false

    /**
     * Stores the inflated binding as a side effect, so binding is only usable after this runs.
     */
    override fun getBinding(inflater: LayoutInflater, container: ViewGroup?): ViewBinding = VideoFragmentFindBinding.inflate(inflater, container, false).also { binding = it }

    override fun initView() {
        Toast.makeText(activity, "视频内容已移除", Toast.LENGTH_SHORT).show()
    }

    fun init() {
        isInited = true
    }

    private fun initDrawWidget() {}

    override fun initData() {}

    companion object {
        /**
         * Each call makes a fresh fragment with no arguments.
         */
        fun newInstance(): FindVideoFragment {
            return FindVideoFragment()
        }
    }
}
