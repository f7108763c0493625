package com.tordarel.idoto.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.tordarel.idoto.application.MFKJApplication;
import com.tordarel.idoto.constant.IDTConstants;
import com.tordarel.idoto.log.LogEx;
import com.tordarel.idoto.service.MinaService;

/**
 * Connectivity and Wi-Fi changes: when the network is back, MinaService is asked to reconnect to
 * the server (it does nothing if its session is still up). A lost network needs nothing here: the
 * session closes and sends fail until it is back.
 */
public class NetworkReceiver extends BroadcastReceiver {

    private static final String TAG = "mf_NetworkReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        boolean available = MFKJApplication.checkNetwork();
        LogEx.d(TAG, intent.getAction() + ", network available: " + available);
        if (available && MinaService.sendMsgHandler != null) {
            MinaService.sendMsgHandler.sendEmptyMessage(IDTConstants.MsgParam.MSG_RECONNECT_SERVER);
        }
    }
}
