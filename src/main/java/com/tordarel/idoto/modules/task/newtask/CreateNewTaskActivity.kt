/*
 * Edits a draft task held in the shared NewTaskHost.task. Typed text, voice notes and picked
 * images are written into that draft, and so are titles returned from other screens, and onResume
 * redraws every section from it through refreshTaskUI. Publishing goes to the presenter, which
 * answers through the CreateNewTaskView callbacks that close the progress dialog and then either
 * finish or show a toast. VoiceRecognizer callbacks build the spoken text from speechResult plus
 * the provisional speechTemp, then store the file path and text in voiceMsg. The tool grid under
 * the input opens and closes by animating its layout height, and touches on the text area, the
 * scroll area and the back key collapse it first.
 */
package com.tordarel.idoto.modules.task.newtask

import android.animation.ValueAnimator
import android.app.Activity
import android.app.ProgressDialog
import android.content.Intent
import android.graphics.BitmapFactory
import android.media.MediaPlayer
import android.os.Bundle
import android.os.Handler
import android.preference.PreferenceManager
import android.support.constraint.ConstraintLayout
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.GridLayout
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.Toolbar
import android.text.Editable
import android.text.TextWatcher
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.ScrollView
import android.widget.TextView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.tordarel.idoto.R
import com.tordarel.idoto.adapter.ViewHolder
import com.tordarel.idoto.info.Contact
import com.tordarel.idoto.modules.floatingview.VoiceRecognizer
import com.tordarel.idoto.modules.task.newtask.addsetting.NewSettingsActivity
import com.tordarel.idoto.modules.task.newtask.chooseDate.ChooseDateActivity
import com.tordarel.idoto.modules.task.newtask.choosenotepad.ChooseNotePadActivity
import com.tordarel.idoto.modules.task.newtask.chooseparti.ChooseParticipantsActivity
import com.tordarel.idoto.modules.task.newtask.chooseparti.AddParticipantsActivity
import com.tordarel.idoto.modules.task.newtask.modifytitle.ModifyTitleActivity
import com.tordarel.idoto.modules.task.newtask.repeat.TaskRepeatActivity
import com.tordarel.idoto.utiils.ImageUtil
import com.tordarel.idoto.utiils.SCREEN_DATE_TIME
import com.tordarel.idoto.utiils.dpToPx
import com.tordarel.idoto.utiils.dpValue
import com.tordarel.idoto.utiils.hideSoftInput
import com.tordarel.idoto.view.iToast
import com.tordarel.idoto.view.VoiceView
import com.orhanobut.logger.Logger

import java.util.ArrayList
import java.util.Calendar

import org.jetbrains.anko.doAsync
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.startActivityForResult

class CreateNewTaskActivity : AppCompatActivity(), CreateNewTaskView, VoiceRecognizer.VoiceRecognizeView {

    /**
     * Created once by onProgress and set back to null by each result callback, so the null check
     * in onProgress keeps a second dialog from stacking on an open one.
     */
    internal var dialog: ProgressDialog? = null

    /**
     * Set true in onTranscribeStart and false in the delayed block of onTranscribeEnd.
     */
    internal var isRecording: Boolean = false
    private var mActivity: Activity? = null
    /**
     * Becomes true only when a title comes back from ModifyTitleActivity; until then the main text
     * watcher keeps overwriting the title with the start of the content.
     */
    private var titleSet: Boolean = false
    /**
     * Matched in onActivityResult; every other request code that returns RESULT_OK is handed to
     * ImageUtil.handleImgResult.
     */
    private val titleCode = 2001
    private val finishTime = 2003


    private val adapter = PartiAdapter()
    /**
     * Hides the keyboard on every touch, but returns true (consuming the touch) only when the tool
     * grid was open and is being collapsed. The touch that closes the grid therefore does not also
     * place the cursor or scroll, while false lets the view handle ordinary touches.
     */
    private val hideOnTouchListener = View.OnTouchListener { view, _ ->
        view.hideSoftInput()
        val toolbar = findViewById<GridLayout>(R.id.toolsGrid)
        if (toolbar.visibility == View.VISIBLE) {
            hideToolbar()
            true
        }else {
            false
        }
    }

    private val presenter: CreateNewTaskPresenter = CreateNewTaskPresenter()
    /**
     * Backing list for the avatar adapter, cleared and refilled from NewTaskHost.getFullContact()
     * on every refreshTaskUI.
     */
    private val participants: MutableList<Contact> = mutableListOf()

    val taskParticipantsList: List<Contact>
        get() = participants

    /**
     * Holds the recognized sections already confirmed; speechTemp holds only the latest
     * unconfirmed partial and is replaced on each onResult. What is displayed is always the two
     * joined, e.g. confirmed "buy milk " plus partial "and br" shows "buy milk and br".
     */
    internal val speechResult: StringBuilder = StringBuilder()
    internal var speechTemp: String = ""


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_create_new_task)

        mActivity = this

        initToolBar()

        // Attached before any listener is set, so a tap on publish always reaches a presenter with
        // a view.
        presenter.attachView(this)

        findViewById<ImageButton>(R.id.btn_plus).setOnClickListener {
            val toolbar = findViewById<GridLayout>(R.id.toolsGrid)
            if (toolbar.visibility != View.VISIBLE) {
                showToolbar()
            } else {
                hideToolbar()
            }
        }

        findViewById<EditText>(R.id.mainContent).setOnTouchListener(hideOnTouchListener)

        findViewById<ScrollView>(R.id.mainScrollView).setOnTouchListener(hideOnTouchListener)

        // The limit of three matches the three fixed image slots drawn by refreshImageState, which
        // indexes past them without a bound check.
        findViewById<TextView>(R.id.item_camera).setOnClickListener {
            if (NewTaskHost.task.imagePathList.size >= 3) {
                this@CreateNewTaskActivity.iToast(getString(R.string.image_count_limit))
                return@setOnClickListener
            }
            // A copy of the current paths is passed rather than the draft list itself.
            val list = ArrayList<String>()
            list.addAll(NewTaskHost.task.imagePathList)
            ImageUtil.selectImageFromCamera(this@CreateNewTaskActivity, list, false)
        }

        findViewById<TextView>(R.id.item_image).setOnClickListener {
            if (NewTaskHost.task.imagePathList.size >= 3) {
                this@CreateNewTaskActivity.iToast(getString(R.string.image_count_limit))
                return@setOnClickListener
            }
            val list = ArrayList<String>()
            list.addAll(NewTaskHost.task.imagePathList)
            // The same limit of three is passed as the album picker's maximum.
            ImageUtil.selectImageFromAlbum(this@CreateNewTaskActivity, 3, list)
        }

        findViewById<TextView>(R.id.item_title).setOnClickListener {
            startActivityForResult<ModifyTitleActivity>(titleCode, "title" to NewTaskHost.task.title)
        }

        findViewById<TextView>(R.id.item_finish_time).setOnClickListener {
            startActivityForResult<ChooseDateActivity>(finishTime, "title" to "Default")
        }

        findViewById<TextView>(R.id.item_parti).setOnClickListener {
            startActivity<AddParticipantsActivity>()
        }

        findViewById<TextView>(R.id.item_notepad).setOnClickListener {
            startActivity<ChooseNotePadActivity>()
        }

        findViewById<TextView>(R.id.item_setting).setOnClickListener {
            startActivity<NewSettingsActivity>()
        }

        findViewById<TextView>(R.id.item_auto_repeat).setOnClickListener {
            startActivity<TaskRepeatActivity>()
        }

        findViewById<Button>(R.id.btn_publish).setOnClickListener {
            presenter.publish()
        }

        // Every edit writes the full text to mainMsg. While titleSet is false, the title follows
        // the first ten characters: "Call the plumber" gives "Call the p". Math.min keeps
        // substring in range for short text, so "Hi" gives "Hi" and empty text gives an empty
        // title.
        findViewById<EditText>(R.id.mainContent).addTextChangedListener(object : TextWatcher{
            override fun afterTextChanged(s: Editable?) {
                val content = s.toString()
                NewTaskHost.task.mainMsg = content
                if (!titleSet) {
                    val length = Math.min(content.length, 10)
                    val autoTitle = content.substring(0, length)
                    Logger.d("content : $content, auto set title >> $autoTitle")
                    findViewById<TextView>(R.id.task_title).text = autoTitle
                    NewTaskHost.task.title = autoTitle
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }
        })

        findViewById<ImageButton>(R.id.imageButton).setOnClickListener {
            startActivity<ChooseParticipantsActivity>("send directly" to false)
        }

        // With participants already chosen, the row opens AddParticipantsActivity; with none, it
        // opens ChooseParticipantsActivity, the same as the image button above.
        val addClickListener = View.OnClickListener {
            if (taskParticipantsList.isNotEmpty()) {
                startActivity<AddParticipantsActivity>()
            } else {
                startActivity<ChooseParticipantsActivity>("send directly" to false)
            }
        }
        findViewById<ConstraintLayout>(R.id.layoutParti).setOnClickListener(addClickListener)
        findViewById<View>(R.id.view_parti_holder).setOnClickListener(addClickListener)



        //voice recognition
        findViewById<ImageButton>(R.id.btn_voice).setOnLongClickListener {
            // Returning true marks the long click as handled; recording starts only after the
            // long-press delay.
            VoiceRecognizer.startWithView(this@CreateNewTaskActivity)
            true
        }

        // releasing the button ends the recording
        findViewById<ImageButton>(R.id.btn_voice).setOnTouchListener { _, event ->
            if (event.action == MotionEvent.ACTION_UP) {
                VoiceRecognizer.endTranscribe()
            }
            // Returning false leaves the event to the button, so long-click detection still works.
            // ACTION_UP calls endTranscribe on every release, even after a short tap that never
            // started recording.
            false
        }


        findViewById<ConstraintLayout>(R.id.cl_finish_time).setOnClickListener {
            startActivityForResult<ChooseDateActivity>(finishTime, "title" to "Default")
        }


        // User edits to the recognized text are kept in voiceMsg["content"]; addVoiceSection's
        // setText also passes through here and writes back the same value.
        findViewById<EditText>(R.id.voice_text_content).addTextChangedListener(object : TextWatcher{
            override fun afterTextChanged(s: Editable?) {
                NewTaskHost.task.voiceMsg.put("content", findViewById<EditText>(R.id.voice_text_content).text.toString())
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }
        })


        //initAvaters
        findViewById<RecyclerView>(R.id.participantsRecyclerView).adapter = adapter
        findViewById<RecyclerView>(R.id.participantsRecyclerView).layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
    }

    /**
     * Runs on every return to the foreground, so the screen is rebuilt from the draft after any
     * screen started from the tool grid closes.
     */
    override fun onResume() {
        refreshTaskUI()
        super.onResume()
    }


    override fun onDestroy() {
        presenter.detachView()
        super.onDestroy()
        // The shared draft is cleared when this screen finishes. A later visit starts empty.
        if (isFinishing) NewTaskHost.clear()
    }




    /**
     * Redraws each section from NewTaskHost.task. The setText on mainContent fires the main text
     * watcher, so while titleSet is false the title shown here is replaced by the first ten
     * characters of mainMsg.
     */
    private fun refreshTaskUI() {
        val task = NewTaskHost.task
        //title
        if (task.title.isNotEmpty()) {
            findViewById<TextView>(R.id.task_title).text = task.title
        }

        //voice_layout
        addVoiceSection()

        // With the setting on, the finish time row is always shown. If no time is chosen, it shows
        // a suggestion of tomorrow at 18:00:00 that is only displayed and never written to
        // task.finishTime. With the setting off, the row is shown only when a finish time exists.
        val defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(this)
        val finishTimeRequired = defaultSharedPreferences.getBoolean(NewSettingsActivity.KEY_FINISH_TIME_REQUIRED, false)

        if (finishTimeRequired) {
            findViewById<ConstraintLayout>(R.id.cl_finish_time).visibility = View.VISIBLE
            if (task.finishTime == null) {
                // Calendar.add normalizes the date, so on the last day of a month the suggestion
                // rolls into the first day of the next month.
                val cal: Calendar = Calendar.getInstance()
                cal.add(Calendar.DAY_OF_MONTH, 1)
                cal.set(Calendar.HOUR_OF_DAY, 18 )
                cal.set(Calendar.MINUTE, 0)
                cal.set(Calendar.SECOND, 0)
                findViewById<TextView>(R.id.tv_finish_time_excepted).text = cal.SCREEN_DATE_TIME
            } else {
                findViewById<TextView>(R.id.tv_finish_time_excepted).text = task.finishTime?.SCREEN_DATE_TIME
            }
        } else {
            if (task.finishTime == null) {
                findViewById<ConstraintLayout>(R.id.cl_finish_time).visibility = View.GONE
            } else {
                findViewById<ConstraintLayout>(R.id.cl_finish_time).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_finish_time_excepted).text = task.finishTime?.SCREEN_DATE_TIME

            }
        }

        //mainMsg
        findViewById<EditText>(R.id.mainContent).setText(task.mainMsg)

        //images
        refreshImageState()

        //participants
        participants.clear()
        // Cleared before refilling, so contacts removed on another screen disappear here too.
        participants.addAll(NewTaskHost.getFullContact())
        refreshParticipants()

        //voice panel
        hideVoiceView()
    }



    /**
     * Switches between the count text with the avatar list and the add prompt with the list gone,
     * then notifies the adapter, because the list contents were replaced in place.
     */
    private fun refreshParticipants() {
        findViewById<TextView>(R.id.textParticipantsCount).text = if (participants.size != 0) {
            findViewById<RecyclerView>(R.id.participantsRecyclerView).visibility = View.VISIBLE
            getString(R.string.participant_count, participants.size)
        } else {
            findViewById<RecyclerView>(R.id.participantsRecyclerView).visibility = View.GONE
            getString(R.string.newtask_add_participaint)
        }
        adapter.notifyDataSetChanged()

    }

    /**
     * Returns early when the file path is null or empty. After deleteVoiceSection stores "", the
     * section therefore stays hidden on later refreshes. The click listeners are set again on each
     * visible call.
     */
    internal fun addVoiceSection() {
        val file = NewTaskHost.task.voiceMsg["file"]
        if (file == null || file.isEmpty()) {
            return
        }
        findViewById<View>(R.id.voice_layout).visibility = View.VISIBLE
        findViewById<View>(R.id.voice_layout).findViewById<EditText>(R.id.voice_text_content).setText(NewTaskHost.task.voiceMsg["content"])
        findViewById<View>(R.id.voice_layout).findViewById<ImageButton>(R.id.voice_btn_delete).setOnClickListener {
            deleteVoiceSection()
        }
        findViewById<View>(R.id.voice_layout).findViewById<ImageButton>(R.id.voice_btn_play).setOnClickListener {
            playVoice()
        }
    }

    /**
     * The path is read on the UI thread, and the player is created and prepared on a background
     * thread because prepare() blocks. Each play creates a new player, which releases itself when
     * playback completes.
     */
    private fun playVoice() {
        val path = NewTaskHost.task.voiceMsg["file"]
        doAsync {
            MediaPlayer().apply {
                setDataSource(path)
                setOnCompletionListener { it.release() }
                prepare()
                start()
            }
        }
    }

    /**
     * Clears by storing empty strings rather than removing the keys; addVoiceSection treats an
     * empty file path as no voice note.
     */
    private fun deleteVoiceSection() {
        NewTaskHost.task.voiceMsg.put("file", "")
        NewTaskHost.task.voiceMsg.put("content", "")
        findViewById<View>(R.id.voice_layout).visibility = View.GONE
    }


    /**
     * Posted to the UI thread because the panel is touched here; showVoiceView also resets both
     * text buffers, so each recording starts empty.
     */
    override fun onTranscribeStart() {
        runOnUiThread {
            isRecording = true
            showVoiceView()
        }
    }

    override fun onTranscribeEnd(filePath: String) {
        // Handler() binds to the looper of the calling thread, so this callback needs a thread
        // that has one. Saving speechResult plus speechTemp keeps a trailing partial that was
        // never confirmed, e.g. "buy milk " plus "and bread" stores "buy milk and bread".
        Handler().postDelayed({
            isRecording = false
            hideVoiceView()
            NewTaskHost.task.voiceMsg["file"] = filePath
            NewTaskHost.task.voiceMsg["content"] = speechResult.toString() + speechTemp
            addVoiceSection()
        }, 200)
    }

    /**
     * A new partial replaces the previous one instead of being appended, because each partial
     * covers the whole unconfirmed section so far.
     */
    override fun onResult(msg: String) {
        runOnUiThread {
            speechTemp = msg
            val content = speechResult.toString() + speechTemp
            findViewById<TextView>(R.id.tv_recognized_content).text = content
        }
    }

    /**
     * Once a section is confirmed, it moves into speechResult and speechTemp is emptied, so the
     * next partial starts a new section.
     */
    override fun onSectionConfirm(msg: String) {
        runOnUiThread {
            speechResult.append(msg)

            findViewById<TextView>(R.id.tv_recognized_content).text = speechResult.toString()
            speechTemp = ""
        }
    }

    override fun onError(error: String) {
        // Errors come on the recorder's or the connection's thread.
        runOnUiThread { this.iToast(error) }
    }


    private fun showVoiceView() {
        Logger.d("show voice view")
        findViewById<TextView>(R.id.tv_recognized_content).text = getString(R.string.voice_reg_tip)
        speechResult.delete(0, speechResult.length)
        speechTemp = ""

        findViewById<View>(R.id.layout_voice_panel).visibility = View.VISIBLE
        findViewById<VoiceView>(R.id.waveLineView).visibility = View.VISIBLE
        findViewById<VoiceView>(R.id.waveLineView).change_Status(true)

    }

    /**
     * INVISIBLE keeps the panel's layout space. This also runs on every resume, so a panel left
     * open by an interrupted recording is hidden.
     */
    internal fun hideVoiceView() {
        Logger.d("hide voice view")
        findViewById<VoiceView>(R.id.waveLineView).change_Status(false)
        findViewById<View>(R.id.layout_voice_panel).visibility = View.INVISIBLE
        findViewById<VoiceView>(R.id.waveLineView).visibility = View.INVISIBLE
    }

    /**
     * When the tool grid is open, back only collapses it, and the toolbar's navigation button
     * follows the same path.
     */
    override fun onBackPressed() {
        //展开开关了,这里把开关收起
        val toolbar = findViewById<GridLayout>(R.id.toolsGrid)
        if (toolbar.visibility == View.VISIBLE) {
            hideToolbar()
        } else {
            super.onBackPressed()
        }
    }


    private fun initToolBar() {
        findViewById<Toolbar>(R.id.toolbar).title = ""
        setSupportActionBar(findViewById(R.id.toolbar))
        findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener { onBackPressed() }
    }

    private fun showToolbar() {
        Logger.d("showToolbar")
        //1.收起键盘
        findViewById<GridLayout>(R.id.toolsGrid).hideSoftInput()
        // The height is set to one pixel before the grid turns visible, so it grows from nothing
        // instead of flashing at full size for a frame.
        findViewById<GridLayout>(R.id.toolsGrid).layoutParams.height = 1
        findViewById<GridLayout>(R.id.toolsGrid).requestLayout()
        findViewById<GridLayout>(R.id.toolsGrid).visibility = View.VISIBLE

        // Yields 220 dp converted to pixels for this context, the grid's open height.
        val getMinimumHeight: () -> Int = {
            this@CreateNewTaskActivity.let {
                val height = 220
                height.dpToPx(this)
            }
        }
        val targetHeight: Int = getMinimumHeight.invoke()
        Logger.d("targetHeight : $targetHeight" )
        ValueAnimator.ofInt(1, targetHeight).apply {
            addUpdateListener {
                val animatedValue = it.animatedValue as Int
                findViewById<GridLayout>(R.id.toolsGrid).layoutParams.height = animatedValue
                findViewById<GridLayout>(R.id.toolsGrid).requestLayout()
            }
            // The duration is derived from the pixel height through dpValue, and the 50 ms start
            // delay leaves time for the keyboard to start hiding.
            duration = targetHeight.dpValue.toLong()
            startDelay = 50
        }.start()

        findViewById<ImageButton>(R.id.btn_plus).setImageDrawable(resources.getDrawable(R.drawable.input_add_selected))

    }

    /**
     * Animates from the current measured height down to one pixel and makes the grid INVISIBLE
     * only when that last value arrives. The grid then keeps a one-pixel height until showToolbar
     * resets it.
     */
    private fun hideToolbar() {
        Logger.d("hideToolbar")
        val initialHeight = findViewById<GridLayout>(R.id.toolsGrid).height
        ValueAnimator.ofInt(initialHeight, 1).apply {
            addUpdateListener {
                val animatedValue = it.animatedValue as Int
                findViewById<GridLayout>(R.id.toolsGrid).layoutParams.height = animatedValue
                findViewById<GridLayout>(R.id.toolsGrid).requestLayout()
                // The visibility check stops repeated updates at value 1 from setting the
                // visibility again.
                if (animatedValue == 1 && findViewById<GridLayout>(R.id.toolsGrid).visibility == View.VISIBLE) {
                    findViewById<GridLayout>(R.id.toolsGrid).visibility = View.INVISIBLE
                }
            }
            duration = initialHeight.dpValue.toLong()
        }.start()
        findViewById<ImageButton>(R.id.btn_plus).setImageDrawable(resources.getDrawable(R.drawable.input_add))
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (resultCode == Activity.RESULT_OK) {
            // Only RESULT_OK results are handled. A title result also sets titleSet, which stops
            // the content watcher from overwriting the title in this activity instance.
            if (requestCode == titleCode) {
                if (data != null) {
                    val newTitle: String = data.extras.get("title") as String
                    NewTaskHost.task.title = newTitle
                    findViewById<TextView>(R.id.task_title).text = newTitle
                    titleSet = true
                }
            } else {
                //图片处理
                ImageUtil.handleImgResult(requestCode, resultCode, data, object : ImageUtil.OnPicSelectedListener {
                    // The selection replaces the draft's image list entirely instead of being
                    // appended, because the picker was given the current paths to start from.
                    override fun onPicSelected(selectedPics: ArrayList<String>?) {
                        Logger.d("select pics > $selectedPics")
                        if (selectedPics != null) {
                            val list = NewTaskHost.task.imagePathList
                            list.clear()
                            list.addAll(selectedPics.toList())

                            refreshImageState()
                        }
                    }

                    override fun onFail() {

                    }

                    override fun onCompressing() {

                    }
                })
            }
        }
        super.onActivityResult(requestCode, resultCode, data)
    }


    /**
     * Slot i shows the i-th path, and slots past the list size are made INVISIBLE. The list must
     * hold at most three paths, or the slot arrays overflow. The whole image area is GONE when the
     * list is empty.
     */
    internal fun refreshImageState() {
        findViewById<ConstraintLayout>(R.id.imagesLayout).visibility = if (NewTaskHost.task.imagePathList.size == 0) View.GONE else View.VISIBLE

        val imageViewConstraintLayouts:Array<View> = arrayOf(findViewById<View>(R.id.image1), findViewById<View>(R.id.image2), findViewById<View>(R.id.image3))

        val imageViews:Array<ImageView> = arrayOf(findViewById<View>(R.id.image1).findViewById(R.id.image_main), findViewById<View>(R.id.image2).findViewById(R.id.image_main), findViewById<View>(R.id.image3).findViewById(R.id.image_main))

        val deleteBtns:Array<ImageButton> = arrayOf(findViewById<View>(R.id.image1).findViewById(R.id.image_btn_delete), findViewById<View>(R.id.image2).findViewById(R.id.image_btn_delete), findViewById<View>(R.id.image3).findViewById(R.id.image_btn_delete))


        for ((index, path) in NewTaskHost.task.imagePathList.withIndex()) {
            imageViewConstraintLayouts[index].visibility = View.VISIBLE
            imageViews[index].setImageBitmap(BitmapFactory.decodeFile(path))
            // The delete button removes the path by value and redraws, which shifts later images
            // down: deleting b from [a, b, c] leaves [a, c] and hides the third slot.
            deleteBtns[index].setOnClickListener {
                NewTaskHost.task.imagePathList.remove(path)
                refreshImageState()
            }
        }

        var index = NewTaskHost.task.imagePathList.size
        while (index < 3) {
            imageViewConstraintLayouts[index].visibility = View.INVISIBLE
            index ++
        }


    }


    //progress
    override fun onProgress(title: String, content: String) {
        // Non-cancelable and indeterminate; a repeated call while a dialog is open keeps the first
        // dialog and its texts.
        if (dialog == null) dialog = ProgressDialog.show(this, title, content, true, false)
    }

    /**
     * On success the activity finishes, which ends in onDestroy. On failure the dialog closes but
     * the screen and draft stay, so the user can try again.
     */
    override fun onTaskPublished() {
        runOnUiThread {
            dialog?.dismiss()
            dialog = null
            finish()
        }
    }

    override fun onTaskPublishFailed() {
        runOnUiThread {
            dialog?.dismiss()
            dialog = null
            this.iToast(getString(R.string.create_task_failed))
        }
    }

    override fun onNotepadAdded() {
        runOnUiThread {
            dialog?.dismiss()
            dialog = null
            finish()
        }
    }

    override fun onNotepadAddFailed() {
        runOnUiThread {
            dialog?.dismiss()
            dialog = null
            this.iToast(getString(R.string.add_notepad_failed))
        }
    }

    /**
     * Shows up to four circular avatars from taskParticipantsList, reading the list at bind time,
     * so it follows the participants list after each notify.
     */
    inner class PartiAdapter : RecyclerView.Adapter<PartiAdapter.PartiViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup?, viewType: Int): PartiViewHolder = PartiViewHolder(layoutInflater.inflate(R.layout.avatar_only, parent, false))

        override fun getItemCount(): Int = Math.min(4, taskParticipantsList.size)

        override fun onBindViewHolder(holder: PartiViewHolder, position: Int) {
            // An empty head path loads the default avatar drawable instead of the path.
            val headPath = taskParticipantsList[position].mHeadPath
            Glide.with(this@CreateNewTaskActivity)
                    .load(if (headPath.length > 0) headPath else R.drawable.avatar_defauit)
                    .apply(RequestOptions.circleCropTransform())
                    .into(holder.itemView.findViewById<ImageView>(R.id.avatar))

        }

        inner class PartiViewHolder(itemView: View) : ViewHolder(itemView)
    }
}
