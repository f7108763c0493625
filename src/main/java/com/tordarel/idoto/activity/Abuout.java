/*
 * Shows the About screen: a title, a back button that closes it, and the app's version. The
 * version is read from the package manager and put into a formatted string.
 */
package com.tordarel.idoto.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.tordarel.idoto.R;

/**
 * "About idoTo": the app name and the installed version.
 */
public class Abuout extends AppCompatActivity {

    public static void actionStart(Activity activity) {
        activity.startActivity(new Intent(activity, Abuout.class));
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_abuout);
        ((TextView) findViewById(R.id.title_txt)).setText(R.string.about_idoto_tips);
        findViewById(R.id.back_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // If the package lookup throws, versionName keeps this initial value and the label is
        // still set.
        String versionName = "";
        try {
            // Flags 0 asks for the basic package info, which is enough to read versionName.
            versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        ((TextView) findViewById(R.id.about_version)).setText(getString(R.string.about_version_name, versionName));
    }
}
