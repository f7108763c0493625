/*
 * Logs Apache MINA service and session lifecycle events at debug level under one tag and does
 * nothing else; it keeps no state and never throws, although each method declares Exception.
 */
package com.tordarel.idoto.listener;

import android.util.Log;

import org.apache.mina.core.service.IoService;
import org.apache.mina.core.service.IoServiceListener;
import org.apache.mina.core.session.IdleStatus;
import org.apache.mina.core.session.IoSession;

public class IoListener implements IoServiceListener {

    /**
     * Static and non-final, so one tag is shared by every instance.
     */
    private static String TAG = "mf_IoListener";

    public IoListener() {
        super();
    }

    @Override
    public void serviceActivated(IoService service) throws Exception {
        Log.d(TAG, "serviceActivated in IoListener.");
    }

    @Override
    public void serviceDeactivated(IoService service) throws Exception {
        Log.d(TAG, "serviceDeactivated in IoListener.");

    }

    @Override
    public void serviceIdle(IoService service, IdleStatus status) throws Exception {
        Log.d(TAG, "serviceIdle in IoListener.");
    }

    @Override
    public void sessionClosed(IoSession session) throws Exception {
        Log.d(TAG, "sessionClosed in IoListener.");
    }

    @Override
    public void sessionCreated(IoSession session) throws Exception {
        Log.d(TAG, "sessionCreated in IoListener.");
    }

    @Override
    public void sessionDestroyed(IoSession session) throws Exception {
        Log.d(TAG, "sessionDestroyed in IoListener.");
    }


}
