/*
 * Fills each watch-history cell with the drama name, an episode label and the cover loaded through
 * ImgUtil; the item layout comes from the caller.
 */
package com.renvolia.entertainment.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.renvolia.entertainment.R
import com.renvolia.entertainment.http.data.entity.BingeWatchingEntity
import com.renvolia.entertainment.utils.ImgUtil

/**
 * Watch history items: cover, drama name and episode.
 */
class UserHorAdapter(layoutResId: Int) : BaseQuickAdapter<BingeWatchingEntity.Record, BaseViewHolder>(layoutResId) {
    override fun convert(holder: BaseViewHolder, item: BingeWatchingEntity.Record) {
        holder.setText(R.id.tv_name, item.dramaName)
        // For example, dramaSeries "12" shows as 第12集.
        holder.setText(R.id.tv_series, "第${item.dramaSeries}集")
        ImgUtil.loadLive(item.cover, holder.getView(R.id.iv_cover))
    }
}
