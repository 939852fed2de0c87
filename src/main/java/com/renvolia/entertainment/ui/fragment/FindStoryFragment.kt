/*
 * Acts as a placeholder story page: it inflates the story home layout and, when its view is set
 * up, only shows a short toast saying the novel content was removed.
 */
package com.renvolia.entertainment.ui.fragment

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.Toast

import androidx.viewbinding.ViewBinding

import com.renvolia.entertainment.databinding.StoryActivityHomeBinding
import com.renvolia.entertainment.ui.activity.HomeTabActivity
import com.renvolia.entertainment.ui.activity.actionbase.AppFragment

class FindStoryFragment : AppFragment<HomeTabActivity>() {
    private lateinit var binding: StoryActivityHomeBinding
    private var isInited = false

    /**
     * Keeps the inflated binding as a side effect, so binding must not be read before this runs.
     */
    override fun getBinding(inflater: LayoutInflater, container: ViewGroup?): ViewBinding = StoryActivityHomeBinding.inflate(inflater, container, false).also { binding = it }

    override fun initView() {
        Toast.makeText(activity, "小说内容已移除", Toast.LENGTH_SHORT).show()
    }

    private fun init() {
        isInited = true
    }

    override fun initData() {}

    companion object {
        /**
         * Each call returns a new instance, and FindForKtFragment caches one lazily.
         */
        fun newInstance(): FindStoryFragment {
            return FindStoryFragment()
        }
    }
}
