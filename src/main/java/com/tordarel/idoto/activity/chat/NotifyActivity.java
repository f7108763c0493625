/*
 * Shows the task's participants by name in a list. Tapping one posts that participant in a
 * NotiResEvent on the default EventBus and closes the screen. The list reaches this screen through
 * the intent as a Gson JSON string and is parsed back in onCreate.
 */
package com.tordarel.idoto.activity.chat;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tordarel.idoto.R;
import com.tordarel.idoto.info.Participator;
import com.tordarel.idoto.utiils.eventbus.NotiResEvent;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks whom to @-mention in a task chat: lists the task's participants, and a tap posts the
 * chosen one in a NotiResEvent and closes the screen.
 */
public class NotifyActivity extends AppCompatActivity {

    private static final String EXTRA_PARTICIPATORS = "participators";

    /**
     * Participator is not Parcelable, so the list travels as JSON.
     */
    public static void actionStart(Activity activity, ArrayList<Participator> participators) {
        Intent intent = new Intent(activity, NotifyActivity.class);
        intent.putExtra(EXTRA_PARTICIPATORS, new Gson().toJson(participators));
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notify);
        ((TextView) findViewById(R.id.title_txt)).setText(R.string.notify_choose_title);
        findViewById(R.id.back_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        String json = getIntent().getStringExtra(EXTRA_PARTICIPATORS);
        // A missing extra leaves the list null here, and an empty list replaces it next.
        List<Participator> list = json == null ? null
                : new Gson().<List<Participator>>fromJson(json, new TypeToken<List<Participator>>() {}.getType());
        // Final so the click listener can use it. It is never null, so an empty list gives an
        // empty ListView.
        final List<Participator> participators = list == null ? new ArrayList<Participator>() : list;

        // Names are added in the list's order, so a row position is also the index of its
        // participant.
        List<String> names = new ArrayList<>();
        for (Participator participator : participators) {
            names.add(participator.getMName());
        }
        ListView listView = (ListView) findViewById(R.id.participator_list);
        listView.setAdapter(new ArrayAdapter<>(this, R.layout.item_notify_participant, R.id.participant_name, names));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                NotiResEvent event = new NotiResEvent();
                // The position of the tapped row picks the matching participant, for example row 2
                // gives participators.get(2).
                event.setParticipator(participators.get(position));
                // Posted before finish, so subscribers get the choice while this screen closes.
                EventBus.getDefault().post(event);
                finish();
            }
        });
    }
}
