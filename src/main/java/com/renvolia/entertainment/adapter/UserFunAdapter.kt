/*
 * Shows each function entry's name and forwards taps to a listener that can be swapped at any
 * time, because the click handler set in init reads the field only when tapped.
 */
package com.renvolia.entertainment.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.renvolia.entertainment.R
import com.renvolia.entertainment.entity.UserFunEntity

/**
 * The user centre's function grid; a tapped item goes to the action listener.
 */
class UserFunAdapter : BaseQuickAdapter<UserFunEntity, BaseViewHolder>(R.layout.adapter_userfunitem) {
    /**
     * A no-op until setOnActionListener is called, so taps before then are dropped.
     */
    private var onActionListener: (UserFunEntity) -> Unit = {}

    init {
        setOnItemClickListener { _, _, position -> onActionListener(getItem(position)) }
    }

    fun setOnActionListener(listener: (UserFunEntity) -> Unit) {
        onActionListener = listener
    }

    fun submitList(list: List<UserFunEntity>) = setList(list)

    override fun convert(holder: BaseViewHolder, item: UserFunEntity) {
        holder.setText(R.id.tv_name, item.name)
    }
}
