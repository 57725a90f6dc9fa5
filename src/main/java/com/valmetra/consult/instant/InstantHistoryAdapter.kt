/*
 * RecyclerView adapter over an optional list of ChatConversation items that picks one of two row
 * layouts from each item's messageType. Items whose messageType is "sender" use the date row
 * layout, and all others use the instant consultation row. The holder looks up the same date and
 * time views in either layout, and a null list counts as empty.
 */
package com.valmetra.consult.instant

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.valmetra.consult.R
import com.valmetra.consult.videoConsultation.model.ChatConversation

class InstantHistoryAdapter (
    private val context: Context,
    private val chatUserChainDetails: List<ChatConversation>?
) : RecyclerView.Adapter<InstantHistoryAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // View type 0 maps to date_item and 1 to item_instant_consultation, matching the values
        // getItemViewType returns.
        val type = when (viewType) {
            0 -> R.layout.date_item
            1 -> R.layout.item_instant_consultation
            else -> -1
        }
        val view = LayoutInflater.from(parent.context).inflate(type, parent, false)
        return ViewHolder(view)

    }

    private var userId = 0

    override fun getItemViewType(position: Int): Int {
        // The comparison is exact: "sender" gives 0, while "Sender" or a null type gives 1. The !!
        // is reached only after getItemCount returned more than zero, so the list is non-null
        // here.
        return if (chatUserChainDetails!![position].messageType != "sender") {
            1
        } else {
            0
        }
    }

    override fun getItemCount(): Int {
        // Returns 0 for a null list, so no rows are drawn.
        return chatUserChainDetails?.size ?: 0
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {

    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        var llDate: LinearLayout = itemView.findViewById(R.id.llDate)
        var tvDate: TextView = itemView.findViewById(R.id.tvDate)
        var time: TextView = itemView.findViewById(R.id.time)

    }

    companion object {
        private val TAG = InstantHistoryAdapter::class.java.simpleName
    }
}
