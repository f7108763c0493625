/*
 * Shows a title-less, slide-up dialog with one button per weekday, where each tap toggles that
 * day's selection. Each listener flips its day's 0/1 entry in the mark map and shows or hides the
 * matching marker ImageView, so the map and the marker change together on every tap. onCreateView
 * fills mark with keys 1 to 7 before bindUI wires the buttons. That order matters because every
 * listener unboxes mark.get(n). Cancel only dismisses the dialog.
 */
package com.tordarel.idoto.fragment.dialogfragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;

import com.tordarel.idoto.R;
import com.tordarel.idoto.utiils.AnimationUtil;

import java.util.HashMap;

public class WorkDayDialogFragment extends BaseDialogFragment {

    private static final String TAG = "MyPhotoDialogFragment";

    private Button btn_cancel;
    private Button btn_camera;
    private Button btn_album;
    /**
     * Day keys run from 1 (Monday) to 7 (Sunday), each mapped to 0 when unselected and 1 when
     * selected. The field is package-private, so other classes in this package can read the
     * choice.
     */
    HashMap<Integer,Integer> mark = new HashMap<>();

    @Override
    public void onStart() {
        super.onStart();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        //去掉标题
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);//或者定义主题样式
        View view = inflater.inflate(R.layout.dialog_choose_workdays, container,false);
        // Each key must exist before any tap: mark.get(n)==0 unboxes the Integer, so a missing key
        // gives null and throws NullPointerException. Refilling here also resets all seven days to
        // 0 whenever the view is created again, because the map field outlives the view.
        mark.put(1,0);
        mark.put(2,0);
        mark.put(3,0);
        mark.put(4,0);
        mark.put(5,0);
        mark.put(6,0);
        mark.put(7,0);
        bindUI(view);
        AnimationUtil.selfSlideUpAnimation(view,150);
        return view;
    }


    /**
     * Looks up each day's button and marker by id and gives each button a listener that toggles
     * one key. The seven listeners differ only in their ids and key.
     */
    private void bindUI(View view) {

        btn_cancel = (Button) view.findViewById(com.tordarel.idotoV2.R.id.btn_cancel);
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        // Monday uses key 1; the days below take keys 2 to 7 in order.
        final Button mondayButton = (Button) view.findViewById(R.id.monday);
        final ImageView monday_selected = (ImageView) view.findViewById(R.id.monday_selsected);

        // Toggle example: with 1=0 and the marker hidden, a tap makes it VISIBLE and sets 1=1. A
        // second tap makes it INVISIBLE and sets 1=0 again.
        mondayButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //mark为0表示未选中,为1表示选中
                if (mark.get(1)==0){
                    monday_selected.setVisibility(View.VISIBLE);
                    mark.remove(1);
                    mark.put(1,1);
                }else {
                    // INVISIBLE rather than GONE keeps the marker's space, so the surrounding
                    // layout does not shift when a day is toggled.
                    monday_selected.setVisibility(View.INVISIBLE);
                    mark.remove(1);
                    mark.put(1,0);
                }
            }
        });

        // Tuesday uses key 2 with the same toggle as Monday.
        final Button tuesdayButton = (Button) view.findViewById(R.id.tuesday);
        final ImageView tuesday_selected = (ImageView) view.findViewById(R.id.tuesday_selsected);
        tuesdayButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //mark为0表示未选中,为1表示选中
                if (mark.get(2)==0){
                    tuesday_selected.setVisibility(View.VISIBLE);
                    mark.remove(2);
                    mark.put(2,1);
                }else {
                    tuesday_selected.setVisibility(View.INVISIBLE);
                    mark.remove(2);
                    mark.put(2,0);
                }
            }
        });

        // Wednesday uses key 3; the marker and mark entry change in the same branch so they stay
        // in step.
        final Button wednesdayButton = (Button) view.findViewById(R.id.wednesday);
        final ImageView wednesday_selected = (ImageView) view.findViewById(R.id.wednesday_selsected);
        wednesdayButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //mark为0表示未选中,为1表示选中
                if (mark.get(3)==0){
                    wednesday_selected.setVisibility(View.VISIBLE);
                    mark.remove(3);
                    mark.put(3,1);
                }else {
                    wednesday_selected.setVisibility(View.INVISIBLE);
                    mark.remove(3);
                    mark.put(3,0);
                }
            }
        });

        // Thursday uses key 4.
        final  Button thursdayButton = (Button) view.findViewById(R.id.thursday);
        final ImageView thursday_selected = (ImageView) view.findViewById(R.id.thursday_selsected);
        thursdayButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //mark为0表示未选中,为1表示选中
                if (mark.get(4)==0){
                    thursday_selected.setVisibility(View.VISIBLE);
                    mark.remove(4);
                    mark.put(4,1);
                }else {
                    thursday_selected.setVisibility(View.INVISIBLE);
                    mark.remove(4);
                    mark.put(4,0);
                }

            }
        });

        // Friday uses key 5.
        final Button fridayButton = (Button) view.findViewById(R.id.friday);
        final ImageView friday_selected = (ImageView) view.findViewById(R.id.friday_selsected);
        fridayButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //mark为0表示未选中,为1表示选中
                if (mark.get(5)==0){
                    friday_selected.setVisibility(View.VISIBLE);
                    mark.remove(5);
                    mark.put(5,1);
                }else {
                    friday_selected.setVisibility(View.INVISIBLE);
                    mark.remove(5);
                    mark.put(5,0);
                }

            }
        });

        // Saturday uses key 6.
        final Button saturdayButton = (Button) view.findViewById(R.id.saturday);
        final ImageView saturday_selected = (ImageView) view.findViewById(R.id.saturday_selsected);
        saturdayButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //mark为0表示未选中,为1表示选中
                if (mark.get(6)==0){
                    saturday_selected.setVisibility(View.VISIBLE);
                    mark.remove(6);
                    mark.put(6,1);
                }else {
                    saturday_selected.setVisibility(View.INVISIBLE);
                    mark.remove(6);
                    mark.put(6,0);
                }

            }
        });

        // Sunday uses key 7, the last one filled in onCreateView; any key a listener reads must be
        // filled there first.
        final Button sundayButton = (Button) view.findViewById(R.id.sunday);
        final ImageView sunday_selected = (ImageView) view.findViewById(R.id.sunday_selsected);
        sundayButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //mark为0表示未选中,为1表示选中
                if (mark.get(7)==0){
                    sunday_selected.setVisibility(View.VISIBLE);
                    mark.remove(7);
                    mark.put(7,1);
                }else {
                    sunday_selected.setVisibility(View.INVISIBLE);
                    mark.remove(7);
                    mark.put(7,0);
                }

            }
        });

    }


}
