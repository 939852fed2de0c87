/*
 * Loads the member's watch history each time the fragment resumes and shows it in a three-column
 * grid through UserHorAdapter. A tap hands the record's drama id and episode number to
 * PlayVideoUtils.
 */
package com.renvolia.entertainment.ui.fragment

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import androidx.viewbinding.ViewBinding
import com.renvolia.entertainment.R
import com.renvolia.entertainment.adapter.UserHorAdapter
import com.renvolia.entertainment.databinding.FragmentHistoryBinding
import com.renvolia.entertainment.ui.activity.HomeTabActivity
import com.renvolia.entertainment.ui.activity.actionbase.AppFragment
import com.renvolia.entertainment.ui.fragment.viewmodel.UserFragmentViewModel
import com.renvolia.entertainment.video.utils.PlayVideoUtils

// The member's watch history; an item plays its episode
class HistoryFragment : AppFragment<HomeTabActivity>() {

    private lateinit var binding: FragmentHistoryBinding
    /**
     * A plain instance, not obtained through a ViewModel provider, so it lives as long as this
     * fragment object.
     */
    private val viewModel = UserFragmentViewModel()
    private val historyAdapter = UserHorAdapter(R.layout.adapter_userhoritem)

    override fun getBinding(inflater: LayoutInflater, container: ViewGroup?): ViewBinding =
        FragmentHistoryBinding.inflate(inflater, container, false).also { binding = it }

    override fun initView() {
        binding.recyclerHistory.layoutManager = GridLayoutManager(context, 3)
        binding.recyclerHistory.adapter = historyAdapter
        historyAdapter.setOnItemClickListener { _, _, position ->
            val record = historyAdapter.getItem(position)
            // dramaSeries is text and is parsed here into the Int episode number.
            PlayVideoUtils.skipMooyuVideoPlayerActivity(context, record.dramaId, record.dramaSeries.toInt())
        }
    }

    override fun initData() {
        // Each posted history replaces the grid's whole list.
        viewModel.historyListLiveData.observeInFragment(this) { historyAdapter.setList(it.records) }
    }

    override fun onResume() {
        super.onResume()
        // Fetched again on every resume, so episodes watched in the meantime appear.
        viewModel.filmViewHistoryList()
    }
}
