/*
 * Shows a fixed web page in a WebView and routes the Back key into the page's history. initView
 * sets up the view and starts the load; the key listener posts message 1 to a handler, which calls
 * goBack from its queue.
 */
package com.tordarel.idoto.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.tordarel.idoto.R;

/**
 * 任务计划
 */

public class ScheduleFragment extends com.tordarel.idoto.fragmentation.BaseFragment {
    private String mUrl = "http://m.tasks.example/explore/index.html";
    private final static String APP_CACAHE_DIRNAME = "/webcache"; // web缓存目录
    private WebView webview;

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        webview = (WebView) view.findViewById(R.id.local_webview);
        WebSettings settings = webview.getSettings();
        settings.setJavaScriptEnabled(true);
        webview.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        webview.getSettings().setSupportZoom(true);
        webview.getSettings().setBuiltInZoomControls(true);
        webview.loadUrl(mUrl);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        webview.getSettings().setSaveFormData(true);
        // A plain WebViewClient makes tapped links load inside this WebView rather than being
        // handed to another app.
        webview.setWebViewClient(new WebViewClient());
        webview.getSettings().setAppCacheEnabled(false); // HTML5 Cache

        webview.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int i, KeyEvent keyEvent) {
                // Consumes both press and release while there is history, so Back never reaches
                // the activity then; the handler is told only on ACTION_DOWN, so one press goes
                // back one page. With no history, returning false lets Back act as usual.
                if ((i == KeyEvent.KEYCODE_BACK) && webview.canGoBack()) {
                    if (keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
                        handler.sendEmptyMessage(1);
                    }
                    return true;
                }
                return false;
            }
        });

    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_schedule;
    }

    @Override
    protected void initData() {

    }

    /**
     * Created with the fragment and bound to that thread's Looper; message 1 is the only one acted
     * on.
     */
    private Handler handler = new Handler() {                                //这里定义了handler，在onKey方法里发消息，这里处理消息
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                webview.goBack();
            }
        }
    };
}
