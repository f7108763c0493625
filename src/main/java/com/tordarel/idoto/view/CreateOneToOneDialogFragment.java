/*
 * Asks whether to open a one-to-one communication task with the contact held by the host
 * ContactInfoActivity, shown as a centered popup with a transparent background. On confirm it
 * collects the current user's id and the contact's id. It then asks MethodTaskInterface, on the
 * shared executor, to create a task. Success tags the new task's chat type in local storage and
 * broadcasts the contact's one-to-one missions over EventBus, while failure shows the returned
 * message as a toast. The dialog dismisses itself as soon as the work is queued, so the result
 * arrives after it is gone.
 */
package com.tordarel.idoto.view;

import android.app.DialogFragment;
import android.content.ContentValues;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.tordarel.idoto.R;
import com.tordarel.idoto.activity.contact.view.ContactInfoActivity;
import com.tordarel.idoto.application.MFKJApplication;
import com.tordarel.idoto.constant.IDTConstants;
import com.tordarel.idoto.info.Contact;
import com.tordarel.idoto.info.MissionAddParam;
import com.tordarel.idoto.info.MissionRepeatInfo;
import com.tordarel.idoto.info.TaskInfo;
import com.tordarel.idoto.info.TaskItemInfo;
import com.tordarel.idoto.listener.ICallbackListener;
import com.tordarel.idoto.sqlite.MfPersist;
import com.tordarel.idoto.utiils.MethodTaskInterface;
import com.tordarel.idoto.utiils.WorldToast;
import com.tordarel.idoto.utiils.eventbus.NewChooseTask;
import com.tordarel.idoto.utiils.preference.OwnerInfoPreference;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.jetbrains.annotations.NotNull;

public class CreateOneToOneDialogFragment extends DialogFragment implements ViewPager.OnPageChangeListener, View.OnClickListener
{

	private IndicatorView indicatorView;
	private TaskItemInfo mInfo;

	public void setTaskInfo(TaskItemInfo mInfo){
		this.mInfo =mInfo;
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState)
	{
		View view = inflater.inflate(R.layout.create_one_to_one_dialogfragment, container);

		// The host must be ContactInfoActivity; any other activity makes this cast throw
		// ClassCastException.
		Contact contact = ((ContactInfoActivity) getActivity()).getContact();

		// 标题
		TextView content_1 = (TextView) view.findViewById(R.id.content_1);
		content_1.setText(String.format(this.getString(R.string.create_one_to_sb), contact.getMUserName()));

		TextView add_to_friend_btn = (TextView) view.findViewById(R.id.add_to_friend_btn);
		add_to_friend_btn.setOnClickListener(this);

		TextView cancel_btn = (TextView) view.findViewById(R.id.cancel_btn);
		cancel_btn.setOnClickListener(this);

		return view;
	}

	@Override
	public void onStart()
	{
		super.onStart();
		Window mWindow = getDialog().getWindow();
		mWindow.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.transparent)));
		DisplayMetrics dm = new DisplayMetrics();
		this.getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
		WindowManager.LayoutParams lp = mWindow.getAttributes();
		lp.gravity = Gravity.CENTER;
		// Both sides are derived from the screen width, not the height: on a 1080 px wide screen
		// the window is 720 px wide and 480 px tall, always a 3:2 shape.
		lp.width = dm.widthPixels * 2 / 3;
		lp.height = dm.widthPixels * 4 / 9;
		mWindow.setAttributes(lp);
	}

	@Override
	public void onPageScrolled(int i, float v, int i1)
	{

	}

	@Override
	public void onPageSelected(int i)
	{
		indicatorView.setCurIndicatorIndex(i);
	}

	@Override
	public void onPageScrollStateChanged(int i)
	{

	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.add_to_friend_btn:
				// Fetched again from the host rather than kept from onCreateView, and declared
				// final so the background task and its callback can still use it after the dialog
				// is dismissed.
				final Contact contact = ((ContactInfoActivity) getActivity()).getContact();

				// Participant ids in order: the current user first, then the contact.
				final ArrayList<Integer> listParam = new ArrayList();
				listParam.add(Integer.valueOf(MFKJApplication.getUsrId()));
				listParam.add(contact.getMUserId());
				MFKJApplication.getExecutorService().execute(new Runnable()
				{
					@Override
					public void run()
					{

						// The task title joins the owner's name from OwnerInfoPreference with the
						// contact's name.
						String title = OwnerInfoPreference.getmContact().getMUserName() + "和" +contact.getMUserName()+  "的专属沟通";
						// Apart from the participants and the title, every argument is a constant:
						// a fixed far-future time string, empty strings and lists, -1, and repeat
						// info built with RepeatSetting.NONE.
						MissionAddParam param =new MissionAddParam("9999-12-12T12:59:59",listParam,title,"","",new ArrayList(),"",new ArrayList<Long>(),Long.valueOf(-1),new MissionRepeatInfo(-1,1,1,"","",IDTConstants.RepeatSetting.NONE,0,18,0));
						MethodTaskInterface.getInstance().createTask(param, new ICallbackListener<Long>() {
							@Override
							public void onRespSuccess(@NotNull Long aLong) {
								// The new task is marked as this contact's one-to-one chat, then
								// the contact's one-to-one missions are reloaded.
								ContentValues chatType = new ContentValues();
								chatType.put(IDTConstants.TaskInfo.M_CHAT_TYPE, IDTConstants.ChatType.ONE_TO_ONE.ordinal());
								MfPersist.getInstance().updateOrInsertTaskInfo(aLong, chatType);
								// NewChooseTask is posted only when that list is non-null and
								// non-empty; otherwise no event is sent.
								NewChooseTask newChooseTask =new NewChooseTask();
								ArrayList<TaskInfo> infos =MethodTaskInterface.getInstance().getOneTalkMission(contact.getMUserId());
								if(null!=infos){
									if(infos.size()>0){
										newChooseTask.setTinfos(infos);
										EventBus.getDefault().post(newChooseTask);
									}
								}
							}

							@Override
							public void onRespFailed(@NotNull String s) {
								// On failure nothing is written locally and no event is posted;
								// only the message is shown.
								WorldToast.getInstance().showToast(s);
							}
						});
					}
				});


				// Runs right after the work is queued, without waiting for the create call to
				// answer.
				dismiss();
				break;
			case R.id.cancel_btn:
				dismiss();
				break;
		}
	}
}
