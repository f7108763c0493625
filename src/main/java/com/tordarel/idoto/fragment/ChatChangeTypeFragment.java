/*
 * Dialog offering the current chat task a change of kind. It reads the kind from the host
 * ChatActivity, shows only the rows for the other allowed kinds, and on a tap marks that row's
 * icon, calls changeTaskType with a fixed number and closes itself. The host must be a
 * ChatActivity holding a current task, since the rows are chosen from it when the view is built.
 */
package com.tordarel.idoto.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.tordarel.idoto.activity.chat.ChatActivity;
import com.tordarel.idoto.constant.IDTConstants;
import com.tordarel.idoto.fragment.dialogfragment.BaseDialogFragment;
import com.tordarel.idotoV2.R;

public class ChatChangeTypeFragment extends BaseDialogFragment {
	
	@Bind(com.tordarel.idoto.R.id.no_type_layout)public RelativeLayout no_type_layout;
	@Bind(com.tordarel.idoto.R.id.no_type_icon)public ImageView no_type_icon;
	@Bind(com.tordarel.idoto.R.id.nor_imp_type_layout)public RelativeLayout nor_imp_type_layout;
	@Bind(com.tordarel.idoto.R.id.nor_imp_type_icon)public ImageView nor_imp_type_icon;
	@Bind(com.tordarel.idoto.R.id.imp_type_layout)public RelativeLayout imp_type_layout;
	@Bind(com.tordarel.idoto.R.id.imp_type_icon)public ImageView imp_type_icon;
	
	@Bind(com.tordarel.idoto.R.id.type_1_layout)public RelativeLayout type_1_layout;
	@Bind(com.tordarel.idoto.R.id.type1_type_icon)public ImageView type1_type_icon;
	@Bind(com.tordarel.idoto.R.id.type_2_layout)public RelativeLayout type_2_layout;
	@Bind(com.tordarel.idoto.R.id.type2_type_icon)public ImageView type2_type_icon;
	@Bind(com.tordarel.idoto.R.id.type_3_layout)public RelativeLayout type_3_layout;
	@Bind(com.tordarel.idoto.R.id.type3_type_icon)public ImageView type3_type_icon;
	@Bind(com.tordarel.idoto.R.id.type_4_layout)public RelativeLayout type_4_layout;
	@Bind(com.tordarel.idoto.R.id.type4_type_icon)public ImageView type4_type_icon;
	@Bind(R.id.btn_cancel)public Button btn_cancel;

	private String LOG_TAG="ChatChangeTypeFragment";

	@Override
	public void onStart() {
		super.onStart();

    }

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// Has to run before the dialog's content is set, which for a DialogFragment happens after
		// onCreateView returns; requesting a window feature once content is added throws.
		getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);

		View contentView = inflater.inflate(com.tordarel.idoto.R.layout.chat_change_type,container,false);
		// A 150 ms slide up from one own-height below, rather than the 300 ms default.
		AnimationUtil.selfSlideUpAnimation(contentView,150);
		// Fills the @Bind fields; every field use below needs this to have run first, or the
		// fields are still null.
		ButterKnife.bind(this,contentView);
		// Throws ClassCastException when the fragment is hosted by any other activity.
		final ChatActivity activity = (ChatActivity) getActivity();
		btn_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dismiss();
			}
		});
		// Each row passes its own code: no_type 0, nor_imp 1, imp 2, and type_1 to type_4 send 3
		// to 6. The icon is shown just before dismiss closes the dialog.
		no_type_layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				no_type_icon.setVisibility(View.VISIBLE);
				activity.changeTaskType(0);
				dismiss();
			}
		});
		nor_imp_type_layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				nor_imp_type_icon.setVisibility(View.VISIBLE);
				activity.changeTaskType(1);
				dismiss();
			}
		});
		imp_type_layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				imp_type_icon.setVisibility(View.VISIBLE);
				activity.changeTaskType(2);
				dismiss();
			}
		});
		type_1_layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				type1_type_icon.setVisibility(View.VISIBLE);
				activity.changeTaskType(3);
				dismiss();
			}
		});
		type_2_layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				type2_type_icon.setVisibility(View.VISIBLE);
				activity.changeTaskType(4);
				dismiss();
			}
		});
		type_3_layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				type3_type_icon.setVisibility(View.VISIBLE);
				activity.changeTaskType(5);
				dismiss();
			}
		});
		type_4_layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				type4_type_icon.setVisibility(View.VISIBLE);
				activity.changeTaskType(6);
				dismiss();
			}
		});
		// Every row starts hidden and the kind check below reveals two of them; the numbered type
		// rows stay hidden on every path, and a kind matching none of the four branches leaves
		// only Cancel.
		type_1_layout.setVisibility(View.GONE);
		type_2_layout.setVisibility(View.GONE);
		type_3_layout.setVisibility(View.GONE);
		type_4_layout.setVisibility(View.GONE);

		no_type_layout.setVisibility(View.GONE);
		nor_imp_type_layout.setVisibility(View.GONE);
		imp_type_layout.setVisibility(View.GONE);

		// The kind is an int compared with enum ordinals, so reordering TaskKind changes which
		// rows show. Example: a TRIFLES task shows the rows sending 0 and 2.
		if (activity.getmCurrentTaskInfo().getTaskInfo().getMKindType() == IDTConstants.TaskKind.TRIFLES.ordinal()) {
			//普遍  如果本身是普遍，则可以改为重要或者正常
			no_type_layout.setVisibility(View.VISIBLE);
			imp_type_layout.setVisibility(View.VISIBLE);			
		}else if (activity.getmCurrentTaskInfo().getTaskInfo().getMKindType() == IDTConstants.TaskKind.NONE.ordinal()) {
			//正常 如果本身是正常 则可以改为重要或者普通
			imp_type_layout.setVisibility(View.VISIBLE);
			nor_imp_type_layout.setVisibility(View.VISIBLE);
		}else if (activity.getmCurrentTaskInfo().getTaskInfo().getMKindType() == IDTConstants.TaskKind.IMPORTANT.ordinal()) {
			//重要 如果本身是重要 则可以改为普遍或者正常
			no_type_layout.setVisibility(View.VISIBLE);
			nor_imp_type_layout.setVisibility(View.VISIBLE);
		}else if (activity.getmCurrentTaskInfo().getTaskInfo().getMKindType() == IDTConstants.TaskKind.RAISER.ordinal()) {
			//只显示正常和重要
			no_type_layout.setVisibility(View.GONE);
			imp_type_layout.setVisibility(View.VISIBLE);
			nor_imp_type_layout.setVisibility(View.VISIBLE);
		}
		return contentView;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}
}
