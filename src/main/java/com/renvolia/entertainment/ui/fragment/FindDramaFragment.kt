/*
 * Acts as a placeholder drama page: it inflates the drama home layout and, when its view is set
 * up, only shows a short toast saying the drama content was removed.
 */
package com.renvolia.entertainment.ui.fragment

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.Toast

import androidx.viewbinding.ViewBinding

import com.renvolia.entertainment.databinding.DramaActivityHomeBinding
import com.renvolia.entertainment.ui.activity.HomeTabActivity
import com.renvolia.entertainment.ui.activity.actionbase.AppFragment

class FindDramaFragment : AppFragment<HomeTabActivity>() {

    private lateinit var binding: DramaActivityHomeBinding
    private var isInited = false

    /**
     * Stores the inflated binding as a side effect, so binding is only usable after this method
     * has run.
     */
    override fun getBinding(inflater: LayoutInflater, container: ViewGroup?): ViewBinding = DramaActivityHomeBinding.inflate(inflater, container, false).also { binding = it }

    override fun initView() {
        Toast.makeText(activity, "短剧内容已移除", Toast.LENGTH_SHORT).show()
    }

    /**
     * Only sets the flag, and is public so a host can call it.
     */
    fun init() {
        isInited = true
    }

    private fun initDrawWidget() {}
    private fun initWidget() {}

    override fun initData() {}

    companion object {
        @JvmStatic
        fun newInstance(): FindDramaFragment {
            return FindDramaFragment()
        }
    }
}
