/*
 * A pager whose pages are added one at a time, each with a title. fragments and titles are
 * parallel lists that addFragment keeps the same length, and only the current page is resumed.
 */
package com.renvolia.entertainment.ui.activity.actionbase

import androidx.fragment.app.Fragment

/**
 * Pages of [F] with their titles, held in the child fragment manager of [fragment].
 */
class FragmentPagerAdapter<F : Fragment>(fragment: Fragment) :
    androidx.fragment.app.FragmentPagerAdapter(fragment.childFragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    private val fragments = ArrayList<F>()
    private val titles = ArrayList<String>()

    fun addFragment(fragment: F, title: String) {
        fragments.add(fragment)
        titles.add(title)
        notifyDataSetChanged()
    }

    override fun getItem(position: Int): Fragment = fragments[position]

    override fun getCount() = fragments.size

    override fun getPageTitle(position: Int) = titles[position]
}
