/*
 * Builds one ImageView page per path, each loaded by Glide and closing the screen on tap. A
 * ViewPager shows them with a "current/total" label. The start index is clamped into the list's
 * range.
 */
package com.tordarel.idoto.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.tordarel.idoto.R;
import com.tordarel.idoto.adapter.ViewPagerAdapter;

import java.util.ArrayList;

/**
 * Full-screen viewer of a task's pictures: extra "urls" holds the picture paths, extra "position"
 * the one shown first. Swiping pages through them; a tap closes the viewer.
 */
public class SecondActivity extends Activity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_second);

        // A missing extra becomes an empty list, giving an empty pager and a blank label.
        ArrayList<String> urls = getIntent().getStringArrayListExtra("urls");
        if (urls == null) {
            urls = new ArrayList<>();
        }
        final int count = urls.size();
        final TextView indexText = (TextView) findViewById(R.id.picture_index);

        View.OnClickListener close = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        };
        ArrayList<View> pages = new ArrayList<>();
        for (String url : urls) {
            ImageView imageView = new ImageView(this);
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            imageView.setOnClickListener(close);
            // Glide loads each picture asynchronously into its page.
            Glide.with(this).load(url).into(imageView);
            pages.add(imageView);
        }

        ViewPager pager = (ViewPager) findViewById(R.id.picture_pager);
        pager.setAdapter(new ViewPagerAdapter(pages));
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Pages count from 0, so page 0 of 3 reads "1/3".
                indexText.setText((position + 1) + "/" + count);
            }
        });
        // Clamps the start index. With 3 pictures, 5 gives min(5, 2) = 2 and shows "3/3". With
        // none, min(p, -1) = -1, and max gives 0.
        int position = Math.max(0, Math.min(getIntent().getIntExtra("position", 0), count - 1));
        pager.setCurrentItem(position);
        // The first label is set here directly, so it does not depend on the page listener firing.
        indexText.setText(count == 0 ? "" : (position + 1) + "/" + count);
    }
}
