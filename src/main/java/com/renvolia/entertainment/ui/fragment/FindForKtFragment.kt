/*
 * Hosts three content pages behind a tab strip and a ViewPager, and keeps the selected tab and the
 * shown page in step in both directions. initView wires the adapters and listeners and pushes the
 * toolbar and pager below the status bar. initData then adds tab labels and pages in the same
 * order: drama, video, story. A tab tap moves the pager, and the page change then updates the tab
 * highlight, resumes the chosen child and pauses the other two.
 */
package com.renvolia.entertainment.ui.fragment

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import androidx.viewpager.widget.ViewPager

import com.renvolia.entertainment.databinding.FragmentFindKtBinding
import com.renvolia.entertainment.ui.activity.HomeTabActivity
import com.renvolia.entertainment.ui.activity.actionbase.AppFragment
import com.renvolia.entertainment.ui.activity.actionbase.FragmentPagerAdapter
import com.renvolia.entertainment.ui.fragment.adapter.TabAdapter
import com.renvolia.entertainment.video.utils.UIUtils

class FindForKtFragment : AppFragment<HomeTabActivity>(), TabAdapter.OnTabListener, ViewPager.OnPageChangeListener {

    private lateinit var binding: FragmentFindKtBinding

    private var tabAdapter: TabAdapter? = null
    private var pagerAdapter: FragmentPagerAdapter<Fragment>? = null

    /**
     * Each page is created on first use, which is initData's addFragment call, and the same
     * instances are later paused and resumed by onPageSelected.
     */
    private val findStoryFragment: FindStoryFragment by lazy { FindStoryFragment.newInstance() }
    private val findDramaFragment: FindDramaFragment by lazy { FindDramaFragment.newInstance() }
    private val findVideoFragment: FindVideoFragment by lazy { FindVideoFragment.newInstance() }
    override fun getBinding(inflater: LayoutInflater, container: ViewGroup?): ViewBinding = FragmentFindKtBinding.inflate(inflater, container, false).also { binding = it }

    override fun initView() {
        binding.let { mBinding ->
            mBinding.clToolBar.post {
                // This runs inside post so that the toolbar's layout params are read after the
                // view is laid out, and the params are reassigned so the margin change takes
                // effect.
                val statusBarHeight = UIUtils.getStatusBarHeight(activity).toInt()
                with(mBinding.clToolBar.layoutParams as ViewGroup.MarginLayoutParams) {
                    topMargin = statusBarHeight
                    mBinding.clToolBar.layoutParams = this
                }
            }
            pagerAdapter = FragmentPagerAdapter(this)
            mBinding.viewPager.adapter = pagerAdapter
            mBinding.viewPager.addOnPageChangeListener(this)

            // The non-null assertion throws if no activity is attached when initView runs.
            tabAdapter = TabAdapter(attachActivity!!, 2, false)
            mBinding.tabView.adapter = tabAdapter
            tabAdapter?.setOnTabListener(this)

            resizeViewPager(0)
        }
    }

    /**
     * Tabs and pages must be added in the same order, because a position from either side is used
     * as an index into the other.
     */
    override fun initData() {
        tabAdapter?.addItem("短剧")
        tabAdapter?.addItem("视频")
        tabAdapter?.addItem("小说")

        pagerAdapter?.addFragment(findDramaFragment, "短剧")
        pagerAdapter?.addFragment(findVideoFragment, "视频")
        pagerAdapter?.addFragment(findStoryFragment, "小说")

    }

    override fun onTabSelected(recyclerView: RecyclerView?, position: Int): Boolean {
        // Setting currentItem fires onPageSelected when the page actually changes, and that
        // callback handles the tab highlight and the pausing and resuming of children.
        this.binding.viewPager.currentItem = position
        resizeViewPager(position)
        return true
    }

    override fun onPageSelected(position: Int) {
        tabAdapter?.setSelectedPosition(position)
        resizeViewPager(position)
        // Positions match initData: 0 is drama, 1 is video and 2 is story; any other position
        // leaves every child as it was.
        when (position) {
            0 -> {
                findStoryFragment.onPause()
                findDramaFragment.onResume()
                findVideoFragment.onPause()
            }

            1 -> {
                findStoryFragment.onPause()
                findDramaFragment.onPause()
                findVideoFragment.onResume()
            }

            2 -> {
                findStoryFragment.onResume()
                findDramaFragment.onPause()
                findVideoFragment.onPause()
            }
        }
    }

    /**
     * Ignores position: the margin is always the status bar height plus 60dp. For example, a 72px
     * status bar and 180px from dp2px give a top margin of 252px.
     */
    private fun resizeViewPager(position: Int) {
        this.binding.viewPager.let {
            binding.viewPager.post {
                val statusBarHeight = UIUtils.getStatusBarHeight(activity).toInt()
                with(it.layoutParams as ViewGroup.MarginLayoutParams) {
                    topMargin = statusBarHeight + UIUtils.dp2px(activity, 60f)
                    it.layoutParams = this
                }
            }
        }
    }

    override fun onPageScrollStateChanged(state: Int) {

    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

    }

    companion object {
        fun newInstance(): FindForKtFragment {
            return FindForKtFragment()
        }
    }
}
