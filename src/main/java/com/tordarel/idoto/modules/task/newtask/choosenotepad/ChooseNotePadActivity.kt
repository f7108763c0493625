/*
 * Lists the stored notepads as a single-choice list, previews one in a bottom sheet, and copies
 * the chosen note's title, text, voice and images into the shared NewTaskHost.task before starting
 * the new-task screen and closing. notePads and notePadsUI are parallel lists: the same index
 * addresses a note and its row state, so positions from the adapter, the confirm button and the
 * detail sheet all index both. Selection lives only in notePadsUI. setConfirmState keeps the
 * confirm button enabled exactly while some row is selected.
 */
package com.tordarel.idoto.modules.task.newtask.choosenotepad

import android.graphics.BitmapFactory
import android.media.MediaPlayer
import android.os.Bundle
import android.support.design.widget.BottomSheetDialog
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageButton
import android.widget.ImageView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.tordarel.idoto.R
import com.tordarel.idoto.fragment.dialogfragment.NormalDialogFragment
import com.tordarel.idoto.info.Task
import com.tordarel.idoto.info.TaskInfo
import com.tordarel.idoto.modules.task.newtask.NewTaskHost
import com.tordarel.idoto.utiils.MethodTaskInterface
import com.tordarel.idoto.utiils.Util
import com.orhanobut.logger.Logger

import kotlinx.android.synthetic.main.activity_choose_note_pad.*
import kotlinx.android.synthetic.main.item_notepad.view.*
import kotlinx.android.synthetic.main.layout_note_pad_detail.view.*

import org.jetbrains.anko.doAsync

class ChooseNotePadActivity : AppCompatActivity(), NotePadView {
    /**
     * Created once and reused. contentView is inflated once as well, so showDetail must reset
     * every section's visibility on each call.
     */
    private val notePadDetail: BottomSheetDialog by lazy {
        BottomSheetDialog(this)
    }
    private val contentView: View by lazy {
        layoutInflater.inflate(R.layout.layout_note_pad_detail, null)
    }
    private val presenter = NotePadPresenter()
    private val adapter = NotePadAdapter()
    private val notePads = arrayListOf<TaskInfo>()
    /**
     * Row state kept index-aligned with notePads; isSelected is changed in place by selectTask and
     * unSelectTask.
     */
    private var notePadsUI = arrayListOf<NotePadUI>()
    private val dialogFragment: NormalDialogFragment by lazy {
        NormalDialogFragment()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_choose_note_pad)
        initToolBar()
        val btnConfirm = findViewById<Button>(R.id.btn_confirm)
        // Stays disabled until a row is checked and setConfirmState enables it.
        btnConfirm.isEnabled = false
        initContent()
        refreshInfo()
        recyclerView.adapter = adapter
        recyclerView.layoutManager = LinearLayoutManager(this)
        btn_confirm.setOnClickListener {
            // indexOfFirst gives -1 when nothing is selected; setConfirmState keeps the button
            // disabled in that case.
            confirmChooseNotePad(notePadsUI.indexOfFirst { it.isSelected })
        }
        presenter.attachView(this)
    }

    private var currentSelectedTaskIndex = -1

    /**
     * index addresses notePads, whether it comes from the checked row or from the detail sheet's
     * position.
     */
    private fun confirmChooseNotePad(index: Int) {
        val selectedTask = notePads[index]
        // Ask before overwriting a task that already has content
        if (!NewTaskHost.task.isEmpty()) {
            dialogFragment.title = getString(R.string.notepad_replace)
            // The copy runs only if the user accepts the dialog; dismissing it leaves
            // NewTaskHost.task unchanged.
            dialogFragment.onConfirm = {
                replaceTaskWithNote(selectedTask)
            }
            dialogFragment.show(fragmentManager, "tip")
        } else {
            replaceTaskWithNote(selectedTask)
        }
    }


    /**
     * Only non-empty fields overwrite the shared task. A note with title "A" and no text keeps the
     * task's existing mainMsg. Images replace the whole list rather than merging.
     */
    private fun replaceTaskWithNote(task: TaskInfo) {
        Logger.d("替换记事本 >>>> $task")
        if (task.mTitle.isNotEmpty()) {
            NewTaskHost.task.title = task.mTitle
        }
        if (task.mTextContent.isNotEmpty()) {
            NewTaskHost.task.mainMsg = task.mTextContent
        }
        if (!task.mAudioPath.isNullOrEmpty()) {
            // The file path and its transcript are stored together; isEmpty looks only at the
            // "file" key.
            NewTaskHost.task.voiceMsg["file"] = task.mAudioPath!!
            NewTaskHost.task.voiceMsg["content"] = task.mVoiceContent
        }
        if (task.mPicPaths?.isNotEmpty() == true) {
            NewTaskHost.task.imagePathList.clear()
            NewTaskHost.task.imagePathList.addAll(task.mPicPaths!!)
        }
        // The new-task screen is started first, then this screen is finished.
        NewTaskHost.startNewTask(this@ChooseNotePadActivity)
        finish()
    }

    // True when the task has no title, text, voice file or images
    fun Task.isEmpty(): Boolean {
        // The infix `and` does not short-circuit, so all four checks always run; the result is
        // true only when every one is empty.
        var result = this.title.isEmpty() and this.mainMsg.isEmpty()
        result = result and this.voiceMsg["file"].isNullOrEmpty()
        result = result and this.imagePathList.isEmpty()
        return result
    }

    /**
     * Per-row display state: the note title, the creator avatar path and whether its checkbox is
     * ticked.
     */
    data class NotePadUI(
            val title: String,
            val avatar: String,
            var isSelected: Boolean
    )

    private fun refreshInfo() {
        notePads.clear()
        notePads.addAll(MethodTaskInterface.getInstance().notepad)
        Logger.d("note pad get $notePads")
        /**
         * With no notes the list stays empty and the adapter is not notified.
         */
        if (notePads.isEmpty()) {
            return
        }
        notePadsUI.addAll(notePads.map {
            // Rows start unselected. An empty avatar path is handled later in onBindViewHolder by
            // a default drawable.
            NotePadUI(it.mTitle, it.getLocalCreatorInfo().mHeadPath, false)
        })
        adapter.notifyDataSetChanged()
    }


    private fun initContent() {
        notePadDetail.setContentView(contentView)
        try {
            (contentView.parent as ViewGroup).setBackgroundResource(android.R.color.transparent)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


    internal fun showDetail(position: Int) {
        val notePad = notePads[position]
        if (!notePad.mAudioPath.isNullOrEmpty()) {
            contentView.voice_layout.visibility = View.VISIBLE
            // The preview reuses the editor's voice layout but hides its delete button.
            contentView.voice_layout.voice_btn_delete.visibility = View.INVISIBLE
            contentView.voice_layout.voice_text_content.setText(notePad.mVoiceContent)
            contentView.voice_layout.voice_btn_play.setOnClickListener {
                // Playback runs on a background thread; the empty completion listener ignores the
                // end of playback.
                doAsync {
                    Util.playVoice(notePad.mAudioPath, MediaPlayer.OnCompletionListener {
                    })
                }
            }
        } else {
            contentView.voice_layout.visibility = View.GONE
        }

        if (notePad.mTextContent.isNotEmpty()) {
            contentView.mainContent.visibility = View.VISIBLE
            contentView.mainContent.text = notePad.mTextContent
        } else {
            contentView.mainContent.visibility = View.GONE
        }

        // A null picture list counts as zero images.
        if ((notePad.mPicPaths?.size ?: 0) > 0) {
            contentView.imageLayout.visibility = View.VISIBLE
            refreshImageState(notePad.mPicPaths)
        } else {
            contentView.imageLayout.visibility = View.GONE
        }
        // Both listeners are replaced on every call, so they act on the currently shown note.
        contentView.btn_choose_that.setOnClickListener {
            confirmChooseNotePad(position)
        }
        contentView.btn_back.setOnClickListener {
            notePadDetail.dismiss()
        }
        notePadDetail.show()
    }

    private fun refreshImageState(mPicPaths: ArrayList<String>?) {
        if (mPicPaths == null) {
            return
        }
        // Three fixed slots are filled in order. With 2 paths, slots 0 and 1 are shown and the
        // loop below hides slot 2. With 3 paths, the range 3..2 is empty and nothing is hidden.
        val imageViews = arrayOf<ImageView>(
                contentView.image1.image_main,
                contentView.image2.image_main,
                contentView.image3.image_main)

        val buttons = arrayOf<ImageButton>(
                contentView.image1.image_btn_delete,
                contentView.image2.image_btn_delete,
                contentView.image3.image_btn_delete
        )

        val imagesLayouts = arrayOf<View>(contentView.image1,
                contentView.image2,
                contentView.image3)

        mPicPaths.forEachIndexed { index, s ->
            imagesLayouts[index].visibility = View.VISIBLE
            imageViews[index].setImageBitmap(BitmapFactory.decodeFile(s))
            // Preview only, so each slot's delete button is hidden.
            buttons[index].visibility = View.INVISIBLE
        }

        // Hide the unused image slots
        for (index in mPicPaths.size..2) {
            imagesLayouts[index].visibility = View.INVISIBLE
        }

    }


    private fun initToolBar() {
        // The toolbar's own title is blanked so that only the activityTitle view shows the screen
        // name.
        toolbar.title = ""
        activityTitle.setText(R.string.notepad_choose)
        setSupportActionBar(toolbar)
        toolbar.setNavigationOnClickListener { onBackPressed() }
    }


    override fun loading() {

    }

    override fun dismissLoading() {

    }


    /**
     * Inner class, so it reads the activity's notePadsUI directly. Its item count follows that
     * list.
     */
    inner class NotePadAdapter : RecyclerView.Adapter<NotePadAdapter.NotePadViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup?, viewType: Int): NotePadViewHolder {
            val view = layoutInflater.inflate(R.layout.item_notepad, parent, false)
            return NotePadViewHolder(view)
        }

        override fun getItemCount(): Int {
            return notePadsUI.size
        }

        override fun onBindViewHolder(holder: NotePadViewHolder, position: Int) {
            val uiInfo = notePadsUI[position]
            Glide.with(this@ChooseNotePadActivity)
                    .load(if (uiInfo.avatar.isNotEmpty()) {
                        uiInfo.avatar
                    } else {
                        R.drawable.avatar_defauit
                    })
                    .apply(RequestOptions.circleCropTransform())
                    .into(holder.itemView.avatar)
            holder.itemView.text_name.text = uiInfo.title
            // The old listener is cleared before isChecked is set. Otherwise binding a recycled
            // view would fire selectTask or unSelectTask for a stale row.
            holder.itemView.checked.setOnCheckedChangeListener(null)
            holder.itemView.checked.isChecked = uiInfo.isSelected
            holder.itemView.checked.setOnCheckedChangeListener { _, isChecked ->
                if (isChecked) {
                    // layoutPosition is read at click time rather than capturing position, so a
                    // rebound holder reports its current row.
                    selectTask(holder.layoutPosition)
                } else {
                    unSelectTask(holder.layoutPosition)
                }
            }

            holder.itemView.setOnClickListener {
                showDetail(holder.layoutPosition)
            }
        }

        inner class NotePadViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)


    }

    /**
     * Clearing the last ticked row leaves nothing selected, so setConfirmState disables confirm.
     */
    internal fun unSelectTask(position: Int) {
        Logger.d("unSelect index : $position")
        notePadsUI[position].isSelected = false
        adapter.notifyDataSetChanged()
        setConfirmState()
    }

    /**
     * The return inside the inlined forEach exits setConfirmState itself, so the final disable
     * runs only when no row is selected.
     */
    private fun setConfirmState() {
        notePadsUI.forEach {
            if (it.isSelected) {
                btn_confirm.isEnabled = true
                return
            }
        }
        btn_confirm.isEnabled = false
    }

    /**
     * Enforces single selection by setting every row's flag. For example, with row 0 ticked,
     * selectTask(2) gives [false, false, true]. The following rebind then unticks row 0, and no
     * callback fires because listeners are cleared during binding.
     */
    internal fun selectTask(position: Int) {
        Logger.d("select index : $position")
        notePadsUI.forEachIndexed { index, noteUI ->
            noteUI.isSelected = index == position
        }
        adapter.notifyDataSetChanged()
        setConfirmState()
    }
}
