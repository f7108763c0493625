package com.tordarel.idoto.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.tordarel.idoto.R;

/**
 * Progress dialog for the APK download and the first data sync: a line of text, a bar and the
 * percentage. Touches outside do not close it.
 */
public class AppUpdateProgressDialog extends Dialog {
    private final TextView mTips;
    private final ProgressBar mProgress;
    private final TextView mPercent;

    public AppUpdateProgressDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.view_app_update_progress);
        mTips = (TextView) findViewById(R.id.app_update_tips);
        mProgress = (ProgressBar) findViewById(R.id.app_update_progress);
        mPercent = (TextView) findViewById(R.id.app_update_percent);
        setCanceledOnTouchOutside(false);
    }

    public void setTips(String tips) {
        mTips.setText(tips);
    }

    /** @param progress 0 to 100 */
    public void setProgress(int progress) {
        mProgress.setProgress(progress);
        mPercent.setText(progress + "%");
    }
}
