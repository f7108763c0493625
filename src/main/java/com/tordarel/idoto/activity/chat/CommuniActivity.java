/*
 * Switches between two lists, main_recy and one_to_one_recy, through two tab views, highlighting
 * the selected tab's icon and label. onCreate inflates the layout, binds the views, gives the back
 * button a listener that finishes the activity, selects the group tab and then registers the
 * activity as click listener for the rest. onClick routes taps by view id to handleGroups or
 * handleOne. Both of those rewrite both tabs' icons, label colours and list visibility every time,
 * so exactly one list is visible and the result does not depend on earlier state.
 */
package com.tordarel.idoto.activity.chat;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.tordarel.idoto.R;

/**
 * Serves as the single click listener for groups, one and more_layout; back_layout gets its own
 * anonymous listener instead.
 */
public class CommuniActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Fields are public because the binder in this package assigns them directly; they stay null
     * until ButterKnife.bind runs in onCreate.
     */
    @Bind(com.tordarel.idotoV2.R.id.back_layout)
    public RelativeLayout back_layout;
    @Bind(R.id.more_layout)
    public RelativeLayout more_layout;
    @Bind(R.id.more_txt)
    public TextView more_txt;
    @Bind(R.id.groups)
    public RelativeLayout groups;
    @Bind(R.id.group_img)
    public ImageView group_img;
    @Bind(R.id.group_txt)
    public TextView group_txt;
    @Bind(R.id.one_img)
    public ImageView one_img;
    @Bind(R.id.one_txt)
    public TextView one_txt;
    @Bind(R.id.main_recy)
    public RecyclerView main_recy;
    @Bind(R.id.one_to_one_recy)
    public RecyclerView one_to_one_recy;
    @Bind(R.id.one)
    public RelativeLayout one;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before ButterKnife.bind, which searches this activity's view
        // hierarchy; binding earlier would find none of the required views and throw.
        setContentView(R.layout.contact_choose);
        ButterKnife.bind(this);

        back_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Selecting the group tab here sets the starting state, replacing whatever icons, colours
        // and visibility the layout declares.
        handleGroups();
        setOnClick();

    }

    public void setOnClick() {
        groups.setOnClickListener(this);
        one.setOnClickListener(this);
        more_layout.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Dispatches on the tapped view's id; an id not listed falls through with no effect.
        switch (view.getId()) {
            case R.id.groups:
                handleGroups();
                break;
            case R.id.one:
                handleOne();
                break;
            case R.id.more_layout:
                // onClick runs on the UI thread, so runOnUiThread executes the Runnable at once
                // rather than posting it.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Sets the label to the send_str resource followed by the literal "(3)";
                        // the count is fixed, so every tap writes the same text.
                        more_txt.setText(getString(R.string.send_str)+"(3)");
                    }
                });
                break;
        }
    }

    /**
     * Highlights the group tab with its selected drawable and colorPrimary, resets the other tab
     * to its plain drawable and text_black_6, and shows main_recy while hiding one_to_one_recy;
     * handleOne is its mirror image, so a change to one usually needs the matching change in the
     * other.
     */
    private void handleGroups() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                group_img.setImageResource(R.drawable.nature_input_msn_selected);
                group_txt.setTextColor(getResources().getColor(R.color.colorPrimary));
                one_img.setImageResource(R.drawable.nature_input_msn1);
                one_txt.setTextColor(getResources().getColor(R.color.text_black_6));

                main_recy.setVisibility(View.VISIBLE);
                // GONE rather than INVISIBLE means the hidden list takes no space in the layout.
                one_to_one_recy.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Mirror of handleGroups: highlights the one tab instead and makes one_to_one_recy the only
     * visible list.
     */
    private void handleOne() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                group_img.setImageResource(R.drawable.nature_input_msn);
                group_txt.setTextColor(getResources().getColor(R.color.text_black_6));
                one_img.setImageResource(R.drawable.nature_input_msn1_selected);
                one_txt.setTextColor(getResources().getColor(R.color.colorPrimary));

                main_recy.setVisibility(View.GONE);
                one_to_one_recy.setVisibility(View.VISIBLE);
            }
        });
    }

}
