/*
 * Lists the task's participants in a RecyclerView, kept in step with
 * NewTaskHost.task.participantsList. onResume copies the host list into a local list that the
 * adapter reads. remove edits that local list and writes a fresh copy back to the host. Each
 * change to the local list is followed by notifyDataSetChanged, because the adapter indexes
 * straight into it. The add button opens ChooseParticipantsActivity with "send directly" set to
 * false.
 */
package com.tordarel.idoto.modules.task.newtask.chooseparti

import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.tordarel.idoto.R
import com.tordarel.idoto.info.Contact
import com.tordarel.idoto.modules.task.newtask.NewTaskHost
import org.jetbrains.anko.startActivity

/**
 * The participants of the task being created (NewTaskHost): each can be removed, and "add" opens
 * the participant chooser. Chosen groups are merged into single participants first, so a member of
 * a group can be removed alone.
 */
class AddParticipantsActivity : AppCompatActivity() {

    /**
     * Local copy read by the adapter. Change it only together with a notifyDataSetChanged call.
     */
    private val participants = ArrayList<Contact>()
    private val adapter = ParticipantAdapter()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_add_participants)
        findViewById<View>(R.id.back_layout).setOnClickListener { finish() }
        findViewById<TextView>(R.id.title_txt).setText(R.string.more_parti)
        val list = findViewById<RecyclerView>(R.id.participants_list)
        list.layoutManager = LinearLayoutManager(this)
        list.adapter = adapter
        findViewById<View>(R.id.btn_add_participant).setOnClickListener {
            startActivity<ChooseParticipantsActivity>("send directly" to false)
        }
    }

    /**
     * Reloaded on every return, so people added in the chooser show up.
     */
    override fun onResume() {
        super.onResume()
        NewTaskHost.mergeContact()
        // Cleared before refilling, so repeated resumes do not stack duplicate rows.
        participants.clear()
        participants.addAll(NewTaskHost.task.participantsList)
        adapter.notifyDataSetChanged()
    }

    private fun remove(contact: Contact) {
        // Removes the first entry equal to contact. The host then receives a new ArrayList, not
        // the local list object itself.
        participants.remove(contact)
        NewTaskHost.task.participantsList = ArrayList(participants)
        adapter.notifyDataSetChanged()
    }

    inner class ParticipantAdapter : RecyclerView.Adapter<ParticipantAdapter.ParticipantHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ParticipantHolder =
                ParticipantHolder(layoutInflater.inflate(R.layout.item_task_participant, parent, false))

        override fun getItemCount(): Int = participants.size

        override fun onBindViewHolder(holder: ParticipantHolder, position: Int) {
            val contact = participants[position]
            // Loads the avatar circle-cropped. An empty mHeadPath falls back to the default avatar
            // drawable.
            Glide.with(this@AddParticipantsActivity)
                    .load(if (contact.mHeadPath.isNotEmpty()) contact.mHeadPath else R.drawable.avatar_defauit)
                    .apply(RequestOptions.circleCropTransform())
                    .into(holder.itemView.findViewById<ImageView>(R.id.participant_avatar))
            holder.itemView.findViewById<TextView>(R.id.participant_name).text = contact.mUserName
            // The listener captures the contact, not the position, so it removes the right entry
            // after rows shift. It is set again on every bind, replacing any listener from a
            // recycled row.
            holder.itemView.findViewById<View>(R.id.participant_remove).setOnClickListener { remove(contact) }
        }

        inner class ParticipantHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
    }
}
