/*
 * Shows a chat conversation in a RecyclerView, with one row per message. getItemViewType gives 0
 * for messages whose messageType is "sender" and 1 for every other message. onCreateViewHolder
 * turns 0 into the sender row layout and 1 into the receiver row layout. onBindViewHolder fills in
 * the trimmed message text and shows the user name only on "Receiver" messages. A null list counts
 * as zero items.
 */
package com.valmetra.consult.videoConsultation.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.annotation.LayoutRes
import androidx.recyclerview.widget.RecyclerView

import com.valmetra.consult.R
import com.valmetra.consult.utilities.ELog
import com.valmetra.consult.videoConsultation.model.ChatConversation

/**
 * The list may be null. getItemCount reports 0 in that case, so RecyclerView has no positions to
 * request through the !! lookups below.
 */
class ChatListAdapter(private val context: Context, private val chatUserChainDetails: List<ChatConversation>?) : RecyclerView.Adapter<ChatListAdapter.ViewHolder>() {

    private var userId: Int = 0

    /**
     * viewType is the value from getItemViewType: 0 inflates the sender row and 1 inflates the
     * receiver row.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        @LayoutRes val id: Int
        when (viewType) {
            0 -> id = R.layout.sms_sender_item
            1 -> id = R.layout.sms_reciever_item
            else -> id = -1
        }
        return ViewHolder(LayoutInflater.from(parent.context).inflate(id, parent, false))
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        try {
            // Strips leading and trailing control characters and spaces
            holder.message.text = chatUserChainDetails!![position].message.trim { it <= ' ' }
            // The match is exact and case-sensitive, so a type such as "receiver" hides the name
            // label.
            if (chatUserChainDetails[position].messageType == "Receiver") {
                holder.tvUserName.text = chatUserChainDetails[position].messageUserName
                holder.tvUserName.visibility = View.VISIBLE
            } else {
                holder.tvUserName.visibility = View.GONE
            }
        } catch (e: Exception) {
            ELog.e(TAG, "Exception in onBindViewHolder", e)
        }
    }

    override fun getItemViewType(position: Int): Int {
        // The match is exact and case-sensitive: "sender" gives 0, while "Sender" or "Receiver"
        // gives 1.
        if (chatUserChainDetails!![position].messageType != "sender") {
            return 1
        }
        return 0
    }

    override fun getItemCount(): Int {
        return chatUserChainDetails?.size ?: 0
    }

    /**
     * Both row layouts need message, tvUserName and time views, because each lookup is cast to a
     * non-null TextView.
     */
    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var message: TextView = itemView.findViewById<View>(R.id.message) as TextView
        var tvUserName: TextView = itemView.findViewById<View>(R.id.tvUserName) as TextView
        var time: TextView = itemView.findViewById<View>(R.id.time) as TextView
    }

    companion object {
        private val TAG = ChatListAdapter::class.java.simpleName
    }
}
