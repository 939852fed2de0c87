/*
 * A RecyclerView row of text tabs that remembers one selected position. A tap asks the optional
 * OnTabListener first and moves the selection only if the listener agrees. Every item is then
 * rebound, so only the selected tab has isSelected set.
 */
package com.renvolia.entertainment.ui.fragment.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.renvolia.entertainment.R

/**
 * A row of text tabs; with [fixed] they share the row's width equally.
 */
class TabAdapter(private val context: Context, val type: Int, private val fixed: Boolean) :
    RecyclerView.Adapter<TabAdapter.ViewHolder>() {

    interface OnTabListener {
        /**
         * Returns true when the tap selects the tab.
         */
        fun onTabSelected(recyclerView: RecyclerView?, position: Int): Boolean
    }

    class ViewHolder(val textView: TextView) : RecyclerView.ViewHolder(textView)

    private val items = ArrayList<String>()
    /**
     * Starts at 0, so the first tab is selected before any tap.
     */
    private var selectedPosition = 0
    private var onTabListener: OnTabListener? = null
    private var recyclerView: RecyclerView? = null

    fun addItem(title: String) {
        items.add(title)
        notifyDataSetChanged()
    }

    fun setOnTabListener(listener: OnTabListener?) {
        onTabListener = listener
    }

    fun setSelectedPosition(position: Int) {
        selectedPosition = position
        notifyDataSetChanged()
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        this.recyclerView = recyclerView
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val textView = LayoutInflater.from(context).inflate(R.layout.item_tab, parent, false) as TextView
        // Each tab gets an equal share of the parent's measured width, taken when the holder is
        // created; for example, 1080 px over 4 tabs gives 270 px.
        if (fixed) textView.layoutParams.width = parent.measuredWidth / items.size
        return ViewHolder(textView)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.textView.text = items[position]
        holder.textView.isSelected = position == selectedPosition
        holder.textView.setOnClickListener {
            // Read at tap time rather than captured, so the index stays right after items move.
            val index = holder.bindingAdapterPosition
            // != false selects when there is no listener or it returns true; only an explicit
            // false keeps the old tab.
            if (onTabListener?.onTabSelected(recyclerView, index) != false) setSelectedPosition(index)
        }
    }

    override fun getItemCount() = items.size
}
