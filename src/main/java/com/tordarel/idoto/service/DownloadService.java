/*
 * Keeps one TCP client connection to the configured server through Apache MINA, sends queued
 * requests over it and routes each server reply back to the listener of the request it answers. A
 * MinaThread builds the connector and its filter chain, CreateSession retries the connect, and
 * ClientHandler cuts incoming bytes into packets of a 9-byte header plus body before
 * handleIncomingMsg dispatches them by type. Outgoing work runs through DownMsgHandler: MSG_SEND
 * takes at most one MsgInfo from the application's head queue, and only while nothing is pending.
 * It encodes the request, adds 3 to every byte, writes it, and holds it in mPendingMsg until a
 * reply, refusal or timeout removes it. The session, the pending list and the login flag are
 * shared by MINA's threads, pool threads and the handler's thread.
 */
package com.tordarel.idoto.service;

import android.app.Notification;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.RequiresApi;
import android.util.Log;
import android.widget.Toast;

import com.tordarel.idoto.R;
import com.tordarel.idoto.application.MFKJApplication;
import com.tordarel.idoto.constant.IDTConstants;
import com.tordarel.idoto.data.RespData;
import com.tordarel.idoto.info.MsgFactory;
import com.tordarel.idoto.info.MsgInfo;
import com.tordarel.idoto.listener.IoListener;
import com.tordarel.idoto.listener.OnMsgRespListener;
import com.tordarel.idoto.log.LogEx;
import com.tordarel.idoto.log.StringUtil;
import com.tordarel.idoto.utiils.ByteUtils;
import com.orhanobut.logger.Logger;

import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.nio.channels.UnresolvedAddressException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedList;
import java.util.Vector;
import java.util.concurrent.atomic.AtomicBoolean;

import org.apache.mina.core.buffer.IoBuffer;
import org.apache.mina.core.future.ConnectFuture;
import org.apache.mina.core.service.IoConnector;
import org.apache.mina.core.service.IoHandlerAdapter;
import org.apache.mina.core.service.IoService;
import org.apache.mina.core.session.IdleStatus;
import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.codec.ProtocolCodecFactory;
import org.apache.mina.filter.codec.ProtocolCodecFilter;
import org.apache.mina.filter.codec.ProtocolDecoder;
import org.apache.mina.filter.codec.ProtocolDecoderAdapter;
import org.apache.mina.filter.codec.ProtocolDecoderOutput;
import org.apache.mina.filter.codec.ProtocolEncoder;
import org.apache.mina.filter.codec.ProtocolEncoderAdapter;
import org.apache.mina.filter.codec.ProtocolEncoderOutput;
import org.apache.mina.filter.executor.ExecutorFilter;
import org.apache.mina.filter.keepalive.KeepAliveMessageFactory;
import org.apache.mina.filter.logging.LoggingFilter;
import org.apache.mina.transport.socket.nio.NioSocketConnector;

/**
 * An Android started service. onCreate, and onStartCommand when startId is 2, build a connect
 * thread, a ClientHandler and a DownMsgHandler; the static session and handler fields let the
 * static loginWithPwd reach the live instance.
 */
public class DownloadService extends Service {
    private static String TAG = "mf_DownloadService";
    private MinaThread mMinaThread = null;
    /**
     * Session from the last connect that returned one; null before that. Sends, reconnects and
     * MSG_SEND all test it, usually together with isConnected.
     */
    private static IoSession mSendSession;
    private ClientHandler clientHandler = null;
    private IoConnector connector = null;
    /**
     * Set when a MinaThread starts configuring and cleared at the end of CreateSession; the
     * reconnect paths check it before starting another MinaThread.
     */
    private boolean isProgress = false;
    private Context mContext = null;
    /**
     * Static so loginWithPwd and the MINA callbacks can post to it. A Handler built with no looper
     * binds to the creating thread's looper, here the thread that runs onCreate or onStartCommand.
     */
    public static DownMsgHandler sendMsgHandler;
    /**
     * Requests already written and awaiting an answer. sendAndCheck polls a new request only while
     * this is empty, so requests go out one at a time.
     */
    private Vector<MsgInfo> mPendingMsg = new Vector<>();
    /**
     * Set true only by a login result of 1; cleared when the session closes or is destroyed and in
     * onDestroy.
     */
    public static AtomicBoolean isLogin = new AtomicBoolean(false);

    @Override
    public void onCreate() {
        super.onCreate();
        LogEx.d(TAG, "DownloadService onCreate.\n");
        // From API 26 a started service must go foreground; it uses notification id 1 and channel
        // id "101" as given.
        if (Build.VERSION.SDK_INT >= 26) {
            startForeground(1, new Notification.Builder(this, "101").build());
        }
        // The thread starts before clientHandler and sendMsgHandler are assigned, so MinaThread
        // creates a ClientHandler itself if it is still null, and CreateSession checks
        // sendMsgHandler for null.
        mMinaThread = new MinaThread();
        mMinaThread.start();
        clientHandler = new ClientHandler();
        sendMsgHandler = new DownMsgHandler();
        mContext = this;
    }
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    private Notification getNotification() {
        Notification.Builder builder = new Notification.Builder(this);
        Notification notification = builder.build();
        notification.defaults |= 0x10;
        return notification;
    }
    /**
     * Builds an "id|password" string request for the password-login method, puts it on the head
     * queue and posts MSG_SEND to send it. Nothing happens if either credential is null. The
     * listener handles result codes: 1 marks the user logged in, while 0, 2, 3 and 5 post
     * MSG_START_LOGIN, which calls this method again, so login repeats until another code arrives.
     */
    public static void loginWithPwd() {
        LogEx.d(TAG, "loginWithPwd.");
        if (MFKJApplication.getUsrId() != null && MFKJApplication.getUsrPassword() != null) {
            LogEx.i(TAG, "pwdLogin start: " + MFKJApplication.getUsrId());
            String infoStr = MFKJApplication.getUsrId() + "|" + MFKJApplication.getUsrPassword();
            MsgInfo info = MsgFactory.createMsg(infoStr, IDTConstants.INDEX_U_PWD_LOGIN);
            info.addListener(new OnMsgRespListener() {
                @Override
                public void onResponse(RespData data) {
                    LogEx.d(TAG, "pwdLogin status: " + data.status + " onResponse: " + data.mIntResult);
                    // Status 2 comes from handleIntResp with the server's result; status 1
                    // (written) is ignored here, and -1 comes from checkTimeout or clearAllMsg.
                    if (data.status == 2) {
                        LogEx.d(TAG, "pwdLogin get result: " + data.mIntResult);
                        switch (data.mIntResult) {
                            case 1:
                                isLogin.set(true);
                                break;
                            case 2:
                                // Codes 2 and 3 post to MinaService.sendMsgHandler; codes 0 and 5
                                // post to this class's handler.
                                MinaService.sendMsgHandler.sendEmptyMessage(IDTConstants.MsgParam.MSG_START_LOGIN);
                                break;
                            case 3:
                                MinaService.sendMsgHandler.sendEmptyMessage(IDTConstants.MsgParam.MSG_START_LOGIN);
                                break;
                            case 0:
                                sendMsgHandler.sendEmptyMessage(IDTConstants.MsgParam.MSG_START_LOGIN);
                                break;
                            case 5:
                                sendMsgHandler.sendEmptyMessage(IDTConstants.MsgParam.MSG_START_LOGIN);
                                break;
                            default:
                                break;
                        }
                    } else if (data.status == 0) {
                        LogEx.e(TAG, "pwdLogin send failed.");
                    } else if (data.status == -1) {
                        LogEx.e(TAG, "pwdLogin timeout.");
                    }
                }
            });
            // If the head queue is null the request is dropped, but MSG_SEND is still posted
            // below.
            if (MFKJApplication.msgHeadQueue != null) {
                MFKJApplication.msgHeadQueue.add(info);
            } else {
                LogEx.e(TAG, "msgPriorityQueue is null.");
            }
            if (sendMsgHandler != null) {
                sendMsgHandler.sendEmptyMessage(IDTConstants.MsgParam.MSG_SEND);
            }
        }
    }

    /**
     * Configures a fresh connector and hands the blocking connect to the application's thread
     * pool, so run returns once setup is done.
     */
    public class MinaThread extends Thread {
        @Override
        public void run() {
            super.run();
            LogEx.d(TAG, "MinaThread start....\n");
            // Returns without doing anything while an earlier thread's setup or connect is still
            // running.
            if (isProgress) {
                return;
            }
            isProgress = true;
            connector = new NioSocketConnector();
            Log.d(TAG, "101");
            connector.setConnectTimeoutMillis(10000);
            Log.d(TAG, "102");
            // Filter order matters: the codec turns written byte[] into IoBuffer and incoming
            // buffers into byte[], and the executor placed after it runs ClientHandler callbacks
            // on executor threads.
            connector.getFilterChain().addLast("logger" + System.currentTimeMillis(), new LoggingFilter());
            connector.getFilterChain().addLast("codec" + System.currentTimeMillis(), new ProtocolCodecFilter(new ByteCodecFactory()));
            connector.getFilterChain().addLast("exceutor" + System.currentTimeMillis(), new ExecutorFilter());
            Log.d(TAG, "110");
            if (clientHandler == null) {
                clientHandler = new ClientHandler();
            }
            connector.setHandler(clientHandler);
            Log.d(TAG, "111 server address: " + MFKJApplication.SERVER_ADDRESS + " ,port: " + MFKJApplication.PORT);
            // Server address and port are read once here; later changes take effect only when a
            // new MinaThread builds a new connector.
            connector.setDefaultRemoteAddress(new InetSocketAddress(MFKJApplication.SERVER_ADDRESS, MFKJApplication.PORT));
            // When a session is destroyed the listener waits for it to finish closing, disposes
            // this connector and clears the login flag. If the network is up it starts a new
            // MinaThread on a pool thread, unless a connect is already in progress.
            connector.addListener(new IoListener() {
                @Override
                public void sessionDestroyed(IoSession session) throws Exception {
                    super.sessionDestroyed(session);
                    // Dispose only after the close future completes, so the connector is not torn
                    // down under a closing session.
                    session.getCloseFuture().awaitUninterruptibly();// 等待连接断开
                    connector.dispose();
                    isLogin.set(false);
                    LogEx.e(TAG, "Reconnect in DownloadService.\n");
                    if (MFKJApplication.checkNetwork()) {
                        MFKJApplication.mCachedThreadPool.execute(new Runnable() {
                            @Override
                            public void run() {
                                if (!isProgress) {
                                    mMinaThread = new MinaThread();
                                    mMinaThread.start();
                                }
                            }
                        });
                    }
                }

                /**
                 * 服务启动事件
                 */
                @Override
                public void serviceActivated(IoService service) throws Exception {
                    Log.d(TAG, "serviceActivated in IoListener.");
                }

                /**
                 * 服务关闭事件
                 */
                @Override
                public void serviceDeactivated(IoService service) throws Exception {
                    Log.d(TAG, "serviceDeactivated in IoListener.");
                }

                @Override
                public void serviceIdle(IoService service, IdleStatus idleStatus) throws Exception {
                    Log.d(TAG, "serviceIdle in IoListener.");
                }

                @Override
                public void sessionClosed(IoSession session) throws Exception {
                    Log.d(TAG, "sessionClosed in IoListener.");
                }

                /**
                 * 当有新连接时触发该事件
                 */
                @Override
                public void sessionCreated(IoSession session) throws Exception {
                    Log.d(TAG, "sessionCreated in IoListener.");
                }
            });

            // The connect runs on a pool thread; CreateSession sends its own broadcasts, so a
            // false result is only logged here.
            MFKJApplication.mCachedThreadPool.execute(new Runnable() {
                @Override
                public void run() {
                    if (!CreateSession()) {
                        LogEx.e(TAG,"send socket exception broadcast...");
                    }
                }
            });
            Log.d(TAG, "End...");
        }
    }

    /**
     * Tries to connect up to 21 times and sleeps 3000 ms after every attempt, the successful one
     * included, because the sleep is in finally. It gives up once more than 60000 ms have passed:
     * five attempts that each wait out the 10000 ms connect timeout end near 65000 ms.
     * Synchronized, so overlapping calls run one after another. Success is judged afterwards from
     * mSendSession, and isProgress is cleared on every path.
     */
    public synchronized boolean CreateSession() {
        Boolean connect_Success = true;
        long startTime = System.currentTimeMillis();
        Log.i(TAG, "Start time: " + startTime);
        int session_num = 21;
        int i = 0;
        // If the network check fails the loop stops at once, and the session check below decides
        // the outcome.
        while (i < session_num) {
            if (MFKJApplication.checkNetwork()) {
                try {
                    ConnectFuture future = connector.connect();
                    Log.d(TAG, "113 server address: " + MFKJApplication.SERVER_ADDRESS + " ,port: " + MFKJApplication.PORT);
                    future.awaitUninterruptibly();// 等待连接创建成功
                    Log.d(TAG, "114");
                    // After a failed connect, getSession rethrows the failure, which lands in the
                    // generic catch and leads to another attempt.
                    mSendSession = future.getSession();// 获取会话
                    Log.d(TAG, "115");
                    break;
                } catch (IllegalStateException e) {
                    LogEx.e(TAG, "IllegalStateException: " + e + "\n");
                    if (e.toString().contains("DEAD")) {
                        LogEx.d(TAG, "Dead lock...\n");
                        MFKJApplication.sendSocketExceptionBroadcast();
                        MFKJApplication.getContext().stopService(new Intent(MFKJApplication.getContext(), DownloadService.class));
                        break;
                    }
                } catch (UnresolvedAddressException e) {
                    LogEx.e(TAG, "UnresolvedAddressException: " + e + "\n");
                    MFKJApplication.sendSocketExceptionBroadcast();
                    MFKJApplication.getContext().stopService(new Intent(MFKJApplication.getContext(), DownloadService.class));
                    break;
                } catch (Exception e) {
                    LogEx.e(TAG, "Future getSession: " + e + "\n");
                } finally {
                    i++;
                    //等待三秒，重连服务器，连接不上就报错
                    try {
                        Thread.sleep(3000);
                    } catch (InterruptedException e1) {
                        e1.printStackTrace();
                    }

                    long endTime = System.currentTimeMillis();
                    Log.i(TAG, "End time: " + endTime);
                    Log.i(TAG, "Diff: " + (endTime - startTime));
                    if (endTime - startTime > 60000) {
                        LogEx.e(TAG, "连接了服务器一分钟，还是连接不上.\n");
                        MFKJApplication.sendSocketExceptionBroadcast();
                        MFKJApplication.getContext().stopService(new Intent(MFKJApplication.getContext(), DownloadService.class));
                        connect_Success = false;
                        break;
                    }
                }
            } else {
                break;
            }
        }
        // The outcome comes from the session state, not from how the loop ended; the static field
        // may still hold an older, closed session, which also counts as failure.
        if (mSendSession == null || !mSendSession.isConnected()) {
            MFKJApplication.sendSocketExceptionBroadcast();
            if (sendMsgHandler != null) {
                Log.e(TAG, "mSendSession is null, send clear all.");
                // MSG_CLEAR_ALL makes every pending and queued request report status -1.
                sendMsgHandler.sendEmptyMessage(IDTConstants.MsgParam.MSG_CLEAR_ALL);
            }
            connect_Success = false;
        } else {
            if (i != 41) {
                // Connected: broadcast it and post MSG_SEND so requests queued during the connect
                // start going out.
                MFKJApplication.sendSocketConnectedBroadcast();
                if (sendMsgHandler != null) {
                    sendMsgHandler.sendEmptyMessage(IDTConstants.MsgParam.MSG_SEND);
                }
            } else {
                MFKJApplication.sendSocketExceptionBroadcast();
                if (sendMsgHandler != null) {
                    Log.e(TAG, "failed 41 times, send clear all.");
                    sendMsgHandler.sendEmptyMessage(IDTConstants.MsgParam.MSG_CLEAR_ALL);
                }
                connect_Success = false;
            }
        }
        Log.d(TAG, "118");
        // Cleared on every path so the reconnect checks can start a new MinaThread later.
        isProgress = false;
        return connect_Success;
    }

    /**
     * Takes the next request from the head queue only when no request is pending. With no session
     * it posts MSG_RECONNECT_SERVER and schedules another MSG_SEND in 2000 ms; otherwise it sends
     * the request.
     */
    private void sendAndCheck() {
        LogEx.d(TAG, "head queue: " + MFKJApplication.msgHeadQueue.size() + "\n");
        MsgInfo infoTake = null;
        if (mPendingMsg.size() == 0) {
            infoTake = MFKJApplication.msgHeadQueue.poll();
        }
        LogEx.d(TAG, "mPending msg size: " + getMsgSize() + "\n");
        if (infoTake != null) {
            Log.d(TAG, "handleoutgoing msg");
            if (mSendSession == null) {
                LogEx.e(TAG, "Fuck mSendSession is null.\n");
                if (sendMsgHandler != null) {
                    sendMsgHandler.sendEmptyMessage(IDTConstants.MsgParam.MSG_RECONNECT_SERVER);
                }
            }
            if (mSendSession == null) {
                sendMsgHandler.sendEmptyMessageDelayed(IDTConstants.MsgParam.MSG_SEND, 2000);
                return;
            }
            if (mSendSession != null) {
                handleOutgoingMsg(infoTake);
                LogEx.d(TAG, "Send And Check:" + mSendSession.isConnected());
            } else {
                LogEx.d(TAG, "IoSession is null. \n");
            }
        }
    }

    /**
     * Encodes a string-type request, records its packet id in mId for reply matching and writes
     * the shifted bytes if the session is connected. The listener gets status 1 here in both
     * branches. The request is then timestamped, added to mPendingMsg, and a timeout check is
     * scheduled.
     */
    public void handleOutgoingMsg(MsgInfo msg) {
        LogEx.d(TAG, "Outgoing PackType: " + msg.mPackType);
        byte[] data = null;
        switch (msg.mPackType) {
            case IDTConstants.PACKET_TYPE_STRING:
                data = encodeMsg(msg.mMsgType, msg.mMethodId, msg.mStringBody);
                break;
        }
        // mId is taken before the shift, matching byte 0 of replies after ClientHandler subtracts
        // 3.
        msg.mId = data[0];
        if (mSendSession != null && mSendSession.isConnected()) {
            // Adds 3 to every byte with byte wraparound, for example 0x7E becomes 0x81;
            // ClientHandler.messageReceived subtracts 3 from what arrives.
            for (int i = 0; i < data.length; i++) {
                data[i] += 3;
                if (data[i] > 0xFF) {
                    data[i] -= 0x100;
                }
            }
            // The byte[] passes through the codec filter to ByteArrayEncoder, which wraps it in an
            // IoBuffer.
            mSendSession.write(data);
            LogEx.d(TAG, "MessageHandler session write bytes length: " + data.length);
        } else {
            LogEx.e(TAG, "Fuck session is teardown.");
        }
        RespData embryo = new RespData();
        embryo.status = 1;
        embryo.reason = MFKJApplication.getContext().getString(R.string.net_send_success);
        if (msg.mListener != null) {
            msg.mListener.onResponse(embryo);
        }
        msg.mSentTime = System.currentTimeMillis();
        mPendingMsg.add(msg);
        if (sendMsgHandler != null) {
            // Fires SERVER_RESP_TIMEOUT + 2000 ms later. checkTimeout scans every pending request
            // by mSentTime, so the bundled MsgInfo is carried but not read in that case.
            Message objmsg = new Message();
            objmsg.what = IDTConstants.MsgParam.MSG_CHECK_TIMEOUT;
            Bundle data2 = new Bundle();
            data2.putSerializable("msg.str.timeout", msg);
            objmsg.setData(data2);
            sendMsgHandler.sendMessageDelayed(objmsg, MFKJApplication.SERVER_RESP_TIMEOUT + 2000);
        }
        LogEx.i(TAG, "Send successfylly, add msg id: " + msg.mId);
    }

    /**
     * Packet layout: byte 0 packet id, 1 message type, 2 the fixed value 8, 3–4 method id, 5–8
     * body length as returned by ByteUtils.int2Bytes, then the body in the platform default
     * charset. The id comes from a shared counter modulo 256, so counter 300 gives id 44 and ids
     * repeat every 256 packets. A body "ab" gives an 11-byte packet.
     */
    private byte[] encodeMsg(byte msgType, byte[] methodID, String body) {
        byte packid = (byte) (IDTConstants.mPackId++ % 256);
        byte[] infoBytes = null;
        int infoLen = 0;
        // A null or empty body yields a 9-byte packet with length 0.
        if (!StringUtil.isEmptyString(body)) {
            infoBytes = body.getBytes();
            infoLen = infoBytes.length;
        }
        byte[] bytePackLen = ByteUtils.int2Bytes(infoLen);
        byte[] totalBytes = new byte[9 + infoLen];
        totalBytes[0] = packid;
        totalBytes[1] = msgType;
        totalBytes[2] = 8;
        totalBytes[3] = methodID[0];
        totalBytes[4] = methodID[1];
        for (int i = 0; i < 4; i++) {
            totalBytes[5 + i] = bytePackLen[i];
        }
        for (int i = 0; i < infoLen; i++) {
            totalBytes[9 + i] = infoBytes[i];
        }
        return totalBytes;
    }

    /**
     * Each pending request with a listener whose mSentTime is at least SERVER_RESP_TIMEOUT old
     * gets status -1 and is removed. If any was removed and the session is missing or
     * disconnected, every remaining pending and queued request is failed too. Requests without a
     * listener are never removed here.
     */
    private synchronized void checkTimeout() {
        int needRemove = 0;
        int size = getMsgSize();
        // Bounded by both the starting size and the current size, so the index never runs past a
        // list that shrinks during the loop.
        for (int i = 0; i < size && i < getMsgSize(); i++) {
            MsgInfo msg = getMsg(i);
            if (msg != null && System.currentTimeMillis() >= msg.mSentTime + MFKJApplication.SERVER_RESP_TIMEOUT && msg.mListener != null) {
                RespData timeOutResp = new RespData();
                timeOutResp.status = -1;
                msg.mListener.onResponse(timeOutResp);
                removeMsg(msg);
                needRemove = 1;
            }
        }
        if (needRemove == 1) {
            if (mSendSession == null || mSendSession != null && !mSendSession.isConnected()) {
                clearAllMsg();
            }
        }
    }

    /**
     * Fails everything: pending requests with a listener get status -1 and are removed, then the
     * head queue is drained and each queued request with a listener gets status -1. Pending
     * requests without a listener stay.
     */
    private synchronized void clearAllMsg() {
        LogEx.d(TAG, "Clear All msg, prior size: " + MFKJApplication.msgHeadQueue.size() + " \n");
        int size = getMsgSize();
        for (int i = 0; i < size && i < getMsgSize(); i++) {
            MsgInfo msg = getMsg(i);
            if (msg != null && msg.mListener != null) {
                RespData timeOutResp = new RespData();
                timeOutResp.status = -1;
                msg.mListener.onResponse(timeOutResp);
                removeMsg(msg);
            }
        }

        MsgInfo infoTake = MFKJApplication.msgHeadQueue.poll();

        while (infoTake != null) {
            if (infoTake.mListener != null) {
                RespData timeOutResp = new RespData();
                timeOutResp.status = -1;
                infoTake.mListener.onResponse(timeOutResp);
                Log.d(TAG, "clearAllMsg remove prior queue : " + infoTake.toString());
            }
            infoTake = MFKJApplication.msgHeadQueue.poll();
        }
    }

    /**
     * Like clearAllMsg but with status 3 and only for pending requests; the head queue is left
     * untouched.
     */
    private synchronized void refuseAllMsg() {
        LogEx.d(TAG, "Refuse All msg, prior size: " + MFKJApplication.msgHeadQueue.size() + " \n");
        int size = getMsgSize();
        for (int i = 0; i < size && i < getMsgSize(); i++) {
            MsgInfo msg = getMsg(i);
            if (msg != null && msg.mListener != null) {
                RespData refuseResp = new RespData();
                refuseResp.status = 3;
                msg.mListener.onResponse(refuseResp);
                removeMsg(msg);
            }
        }
    }

    /**
     * Locks mPendingMsg itself, the same lock Vector uses, so the contains-then-remove pair runs
     * as one step.
     */
    public void removeMsg(MsgInfo msg) {
        synchronized (mPendingMsg) {
            if (mPendingMsg.contains(msg)) {
                mPendingMsg.remove(msg);
            }
        }
    }

    /**
     * Ignores an index past the end instead of throwing.
     */
    private void removeMsg(int index) {
        synchronized (mPendingMsg) {
            if (mPendingMsg.size() >= index + 1) {
                mPendingMsg.remove(index);
            }
        }
    }

    /**
     * Returns null only for an empty list; a non-empty list with an out-of-range index still
     * throws.
     */
    private MsgInfo getMsg(int index) {
        synchronized (mPendingMsg) {
            if (mPendingMsg.size() > 0) {
                return mPendingMsg.get(index);
            } else {
                return null;
            }
        }
    }

    private int getMsgSize() {
        synchronized (mPendingMsg) {
            return mPendingMsg.size();
        }
    }

    /**
     * Receives a complete, already unshifted packet and dispatches on byte 1. Heartbeat and
     * request packets are only logged or ignored. It runs on the MINA executor thread, or on a
     * pool thread for request packets.
     */
    public void handleIncomingMsg(byte[] data) {
        Log.d(TAG, "Message type: " + data[1]);
        switch (data[1]) {
            case IDTConstants.MSG_TYPE_HEARTBEAT: {
                Log.i(TAG, "Get server heart beat.");
                break;
            }
            case IDTConstants.MSG_TYPE_RSP: {
                decodeMsg(data);
                break;
            }
            case IDTConstants.MSG_TYPE_REQ: {
                break;
            }
            case IDTConstants.MSG_TYPE_STOPRETRY: {
                handleStopRetryMsg(data);
                break;
            }
            case IDTConstants.MSG_TYPE_RETRY: {
                handleRetryMsg(data);
                break;
            }
            case IDTConstants.MSG_TYPE_WAIT: {
                handlWaitMsg(data);
                break;
            }
            case IDTConstants.MSG_TYPE_REFUSE: {
                handlRefuseMsg(data);
                break;
            }
            default:
                Log.e(TAG, "Get no identify msg type.");
        }
    }

    /**
     * Finds the pending request whose packet id equals byte 0, removes it and posts MSG_SEND so
     * the next queued request can go out. It then reads the method code from bytes 3–4 and hands
     * the packet to the login or head-image handler. A matched request with any other method code
     * is removed without its listener being called.
     */
    private void decodeMsg(byte[] data) {
        Log.d(TAG, "mPending Msg size: " + mPendingMsg.size());
        for (int i = 0; i < getMsgSize(); i++) {
            if (mPendingMsg.get(i).mId == data[0]) {
                byte[] methodTemp = {data[3], data[4]};
                short methodCode = ByteUtils.bytesToShort(methodTemp);
                MsgInfo msg = getMsg(i);
                removeMsg(i);
                if (sendMsgHandler != null) {
                    sendMsgHandler.sendEmptyMessage(IDTConstants.MsgParam.MSG_SEND);
                }
                Log.d(TAG, "Response method: " + methodCode);
                switch (methodCode) {
                    case IDTConstants.INDEX_U_PWD_LOGIN: {
                        handleIntResp(msg, data);
                        break;
                    }
                    case IDTConstants.INDEX_U_GET_HEAD_IMG: {
                        handleGetImageResp(msg, data);
                        break;
                    }
                    default:
                }
            }
        }
    }

    /**
     * 专门处理Response 只有一个Int返回值 的情况下的回应
     */
    private void handleIntResp(MsgInfo info, byte[] bytes) {
        // Copies the header into a MsgInfo used only for logging; the answer is the four bytes
        // after the header read little-endian. Bytes 01 00 00 00 give 1, which loginWithPwd treats
        // as success. The packet must be at least 13 bytes long.
        MsgInfo temp = new MsgInfo();
        //处理其他的东西
        temp.mId = bytes[0];
        temp.mMsgType = bytes[1];
        //包类型
        temp.mPackType = bytes[2];
        //方法id
        temp.mMethodId[0] = bytes[3];
        temp.mMethodId[1] = bytes[4];
        //包长度
        temp.mPackLen[0] = bytes[5];
        temp.mPackLen[1] = bytes[6];
        temp.mPackLen[2] = bytes[7];
        temp.mPackLen[3] = bytes[8];
        Log.d(TAG, "PackLen Int:" + ByteUtils.Bytes2Int_LE(temp.mPackLen));
        //额外的结果
        byte[] resultLen = {bytes[9], bytes[10], bytes[11], bytes[12]};
        //resp
        RespData embryo = new RespData();
        embryo.status = 2;
        embryo.reason = String.valueOf(ByteUtils.Bytes2Int_LE(resultLen));
        embryo.mIntResult = ByteUtils.Bytes2Int_LE(resultLen);
        Log.d(TAG, "mIntResult: " + embryo.mIntResult);
        if (info.mListener != null) {
            info.mListener.onResponse(embryo);
        }
        return;
    }

    /**
     * The body starts at offset 9 and its length comes from bytes 5–8 read little-endian. A length
     * of 1024 needs a packet of at least 1033 bytes; a negative or larger length is logged and the
     * listener is not called. Otherwise the listener gets status 2 with the body in mBytes.
     */
    public void handleGetImageResp(MsgInfo msg, byte[] bytes) {
        Log.d(TAG, "handleGetImageResp mBytes[2] = " + bytes[2]);
        RespData embrtol = new RespData();
        int totalLen = 9;
        //包长度
        byte[] byte_msg = new byte[4];
        byte_msg[0] = bytes[5];
        byte_msg[1] = bytes[6];
        byte_msg[2] = bytes[7];
        byte_msg[3] = bytes[8];
        int resourceLength = ByteUtils.Bytes2Int_LE(byte_msg);
        if (resourceLength < 0 || resourceLength > bytes.length - totalLen) {
            Log.e(TAG, "handleGetImageResp invalid length: " + resourceLength);
            return;
        }
        embrtol.mBytes = new byte[resourceLength];
        for (int i = 0; i < resourceLength; i++) {
            embrtol.mBytes[i] = bytes[i + totalLen];
        }
        Log.i(TAG, "handleGetByteResource: " + resourceLength);
        embrtol.status = 2;
        if (msg.mListener != null) {
            msg.mListener.onResponse(embrtol);
        }
    }

    /**
     * Reads the body as UTF-8 text and, for the pending request with the same packet id, reports
     * status 3, mIntResult -2 and a localized reason chosen by comparing the text with the
     * REFUSE_E10x constants; any other text maps to the receive-timeout string. The E101 case also
     * refuses all pending requests, restarts login and shows a toast.
     */
    private void handlRefuseMsg(byte[] data) {
        byte[] contentLenB = {data[5], data[6], data[7], data[8]};
        int contentLen = ByteUtils.Bytes2Int_LE(contentLenB);
        // Same length check as handleGetImageResp: the body must fit inside the packet after the
        // 9-byte header.
        if (contentLen < 0 || contentLen > data.length - 9) {
            Log.e(TAG, "handlRefuseMsg invalid length: " + contentLen);
            return;
        }
        byte[] content = new byte[contentLen];
        for (int i = 0; i < contentLen; i++) {
            content[i] = data[i + 9];
        }
        String saveInfoString = "";
        try {
            saveInfoString = new String(content, "UTF-8");
            Log.i(TAG, "saveInfoString: " + saveInfoString);
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }
        Log.e(TAG, "Server refuse this req: " + saveInfoString + " ,mPending size: " + mPendingMsg.size());
        for (int i = 0; i < mPendingMsg.size(); i++) {
            MsgInfo info = mPendingMsg.get(i);
            if (info.mId == data[0]) {
                RespData embryo = new RespData();
                embryo.status = 3;
                if (IDTConstants.REFUSE_E101.equals(saveInfoString)) {
                    embryo.reason = MFKJApplication.getContext().getString(R.string.E101);
                    if (sendMsgHandler != null) {
                        // Posted in this order, so the handler refuses pending requests before the
                        // new login request is queued and sent.
                        sendMsgHandler.sendEmptyMessage(IDTConstants.MsgParam.MSG_REFUSE_ALL);
                        sendMsgHandler.sendEmptyMessage(IDTConstants.MsgParam.MSG_START_LOGIN);
                    }
                } else if (IDTConstants.REFUSE_E102.equals(saveInfoString)) {
                    embryo.reason = MFKJApplication.getContext().getString(R.string.E102);
                }
                else if (IDTConstants.REFUSE_E103.equals(saveInfoString)) {
                    embryo.reason = MFKJApplication.getContext().getString(R.string.E103);
                } else {
                    embryo.reason = MFKJApplication.getContext().getString(R.string.net_receive_timeout);
                }
                embryo.mIntResult = -2;
                Log.e(TAG, "Server Response: " + embryo.reason);
                info.mListener.onResponse(embryo);
                removeMsg(info);
                if (IDTConstants.REFUSE_E101.equals(saveInfoString)) {
                    // Toasts must be shown on the main looper; this method runs on a MINA or pool
                    // thread.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(MFKJApplication.getContext(),
                                    MFKJApplication.getContext().getString(R.string.E101), Toast.LENGTH_SHORT)
                                    .show();
                        }
                    });
                }
            }
        }
    }

    /**
     * Only logs; the pending request remains and is later answered or timed out.
     */
    private void handlWaitMsg(byte[] data) {
        Log.e(TAG, "Server Wait this req.");
    }

    /**
     * Removes the pending request whose packet id and both method-id bytes match, without calling
     * its listener.
     */
    private void handleRetryMsg(byte[] data) {
        for (int i = 0; i < mPendingMsg.size(); i++) {
            MsgInfo info = mPendingMsg.get(i);
            if (info.mId == data[0] && info.mMethodId[0] == data[3] && info.mMethodId[1] == data[4]) {
                removeMsg(info);
            }
        }
    }

    /**
     * For a match on packet id and method id, reports status 1 with the retry-failed reason and
     * removes the request.
     */
    private void handleStopRetryMsg(byte[] data) {
        for (int i = 0; i < mPendingMsg.size(); i++) {
            MsgInfo info = mPendingMsg.get(i);
            if (info.mId == data[0] && info.mMethodId[0] == data[3] && info.mMethodId[1] == data[4]) {
                RespData embryo = new RespData();
                embryo.status = 1;
                embryo.reason = MFKJApplication.getContext().getString(R.string.retry_send_failed);
                info.mListener.onResponse(embryo);
                removeMsg(info);
            }
        }
    }

    /**
     * Start ids count from 1, and onCreate already did the setup for the first start, so the
     * second start repeats it with a new thread and handler. START_STICKY asks the system to
     * recreate the service after it is killed.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        LogEx.d(TAG, "onStartCommand: " + startId + " \n");
        if (startId == 2) {
            if (Build.VERSION.SDK_INT >= 26) {
                startForeground(1, new Notification.Builder(this, "101").build());
            }
            mMinaThread = new MinaThread();
            mMinaThread.start();
            clientHandler = new ClientHandler();
            sendMsgHandler = new DownMsgHandler();
            mContext = this;
        }
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        LogEx.d(TAG, "DownloadService onDestroy.\n");
        isLogin.set(false);
        // Ends the whole process, so nothing after this line and no later lifecycle step runs.
        System.exit(0);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported; the service is only started.
        return null;
    }

    /**
     * MINA callbacks for the session. mreceive holds bytes of incomplete packets between reads,
     * and isFirst sends only the first read down the direct parsing path.
     */
    public class ClientHandler extends IoHandlerAdapter {
        public boolean isFirst = true;
        private LinkedList<Byte> mreceive = new LinkedList<Byte>();

        @Override
        public void exceptionCaught(IoSession session, Throwable cause) throws Exception {
            LogEx.e(TAG, "客户端发生异常:");
            cause.printStackTrace();
            Logger.e(cause, "error happened in server service");

            if (sendMsgHandler != null) {
                // Posting a timeout check after an error lets pending requests past their deadline
                // report -1, and everything is cleared if the session is gone.
                sendMsgHandler.sendEmptyMessage(IDTConstants.MsgParam.MSG_CHECK_TIMEOUT);
            }
            if (MFKJApplication.DEBUUG) {
                String cur_time = "当前时间:" + getCurrentTime() + "\n";
                String ErrorString = "<<<<<Exception start.\n" +
                        cur_time +
                        cause.getStackTrace().toString() +
                        "<<<<<Exception end.\n";
                LogEx.exception(ErrorString);
            }
            super.exceptionCaught(session, cause);
        }

        /**
         * Undoes the +3 shift in place on the received array before framing, so every later parser
         * sees plain bytes.
         */
        @Override
        public void messageReceived(IoSession session, Object message) throws Exception {
            // 首先进行解密  转换成byte数组，然后每一个byte-3,获得明文数据
            byte[] pMessage = (byte[]) message;
            for (int i = 0; i < pMessage.length; i++) {
                pMessage[i] -= 3;// server 端每一个字节传输的时候+3 再解析的时候就-3
                if (pMessage[i] < 0) {
                    pMessage[i] += 256;
                }// 保持一个-128~127之间的数
            }
            decodeMessage(pMessage);
            super.messageReceived(session, message);
        }

        /**
         * Each completed write triggers a timeout check. The debug log reads bytes 3–4 of the
         * written array, which still carry the +3 shift.
         */
        @Override
        public void messageSent(IoSession session, Object message) throws Exception {
            byte[] pMessage = (byte[]) message;
            LogEx.d(TAG, "客户端发送的信息长度为:" + (pMessage == null ? null : pMessage.length));
            if (sendMsgHandler != null) {
                sendMsgHandler.sendEmptyMessage(IDTConstants.MsgParam.MSG_CHECK_TIMEOUT);
            }
            if (MFKJApplication.DEBUUG) {
                short Method = ByteUtils.bytesToShort(new byte[]{pMessage[3], pMessage[4]});
                String cur_time = "当前时间:" + getCurrentTime() + "\n";
                String msg_method = "当前方法:" + Method + "  ";
                String msg_method_value = IDTConstants.VALUE.get(Method) + "\n";
                String msg_size = "包的大小:" + pMessage.length + "\n";
                String SendString = ">>>>>Sent start.\n" +
                        cur_time +
                        msg_method +
                        msg_method_value +
                        msg_size +
                        "Message:\n" +
                        "\n>>>>>Sent end.\n";
                LogEx.exception(SendString);
            }
            super.messageSent(session, message);
        }

        @Override
        public void sessionClosed(IoSession session) throws Exception {
            LogEx.e(TAG, "客户端与服务端断开连接.....:");
            // With is_connected false, MSG_SEND clears all requests instead of trying to send.
            MFKJApplication.is_connected.set(false);

            if (MFKJApplication.DEBUUG) {
                String cur_time = "当前时间:" + getCurrentTime() + "\n";
                String ErrorString = cur_time + "客户端与服务端断开连接.....\n\n";
                LogEx.exception(ErrorString);
            }
            isLogin.set(false);
        }

        @Override
        public void sessionCreated(IoSession session) throws Exception {

            LogEx.d(TAG, "one Client Connection" + session.getRemoteAddress());
            MFKJApplication.SERVER_CANT_REACH = false;
            if (MFKJApplication.DEBUUG) {
                String cur_time = "当前时间:" + getCurrentTime() + "\n";
                String ErrorString = cur_time + "客户端与服务端连接成功.....\n";
                LogEx.exception(ErrorString);
            }

        }

        @Override
        public void sessionIdle(IoSession session, IdleStatus status) throws Exception {
            LogEx.d(TAG, "sessionIdle in ClientHandler: " + status.toString());
            if (MFKJApplication.DEBUUG) {
                String cur_time = "当前时间:" + getCurrentTime() + "\n";
                String IdleString = "<<<<<SessionIdle start.\n" +
                        cur_time +
                        "<<<<<SessionIdle end.\n";
                LogEx.exception(IdleString);
            }
        }

        /**
         * 当有新连接时触发该事件并发送一个登陆请求
         */
        @Override
        public void sessionOpened(IoSession session) throws Exception {
            // Marks the connection usable and starts a password login if the user is not logged in
            // and credentials exist.
            LogEx.d(TAG, "sessionOpened in ClientHandler.");
            MFKJApplication.is_connected.set(true);

            if (!isLogin.get()) {
                if (MFKJApplication.getUsrId() != null && MFKJApplication.getUsrPassword() != null) {
                    loginWithPwd();
                }
            }
        }

        private String getCurrentTime() {
            SimpleDateFormat formatter = new SimpleDateFormat(
                    "yyyy-MM-dd HH:mm:ss.SSSSSSS");
            Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
            return formatter.format(curDate);
        }

        /**
         * Debug logging only; the method code is read from bytes 3–4, so packets of 4 bytes or
         * fewer are skipped.
         */
        private void SaveLog(byte[] pMessage) {
            LogEx.d(TAG, "客户端接收到的信息长度为:" + pMessage.length);
            if (MFKJApplication.DEBUUG && pMessage.length > 4) {
                byte[] temp = new byte[2];
                temp[0] = pMessage[3];
                temp[1] = pMessage[4];
                short Method = ByteUtils.bytesToShort(temp);
                LogEx.exception("<<<<<Received start.\n"
                        + "当前时间:" + getCurrentTime() + "\n"
                        + "当前方法:" + Method + " " + IDTConstants.VALUE.get(Method) + "\n"
                        + "包的大小:" + pMessage.length + "\n"
                        + "Message:\n"
                        + "\n<<<<<Received end.\n"
                );
            }
        }

        /**
         * 对消息的解析
         */
        private void decodeMessage(final byte[] pMessage) {
            // Frames are a 9-byte header plus a body whose length is in bytes 5–8, read
            // little-endian. After the first read every byte is appended to mreceive and complete
            // frames are taken off its front. For example, a header saying 4 with 2 body bytes
            // gives 11 bytes, fewer than 13, so it waits; two more bytes complete one frame.
            int packLen = pMessage.length;
            Log.d(TAG, "nLen: " + packLen);
            //获取包体的长度
            if (!isFirst) {
                for (int i = 0; i < pMessage.length; i++) {
                    mreceive.add(new Byte(pMessage[i]));
                }
                int totalLen = 9;
                while (mreceive.size() >= totalLen) {
                    byte[] byte_msg = new byte[4];
                    byte_msg[0] = mreceive.get(5);
                    byte_msg[1] = mreceive.get(6);
                    byte_msg[2] = mreceive.get(7);
                    byte_msg[3] = mreceive.get(8);
                    int dataLen = ByteUtils.Bytes2Int_LE(byte_msg);
                    // A negative length, or one that would overflow when added to 9, empties the
                    // buffer and drops any partial data.
                    if (dataLen < 0 || dataLen > Integer.MAX_VALUE - totalLen) {
                        Log.e(TAG, "Invalid packet data length: " + dataLen);
                        mreceive.clear();
                        return;
                    }
                    Log.e(TAG, mreceive.get(0) + " " + mreceive.get(1) + " " + mreceive.get(2) + " "
                            + mreceive.get(3) + " " + mreceive.get(4) + " " + mreceive.get(5) + " " + mreceive.get(6)
                            + " " + mreceive.get(7) + " " + mreceive.get(8));
                    // Not enough bytes yet for this frame; the rest stays buffered for the next
                    // read.
                    if ((totalLen + dataLen) > mreceive.size()) {
                        return;
                    }
                    if (mreceive.size() >= (totalLen + dataLen)) {
                        final byte[] resp = new byte[totalLen + dataLen];
                        for (int i = 0; i < (totalLen + dataLen); i++) {
                            resp[i] = mreceive.removeFirst();
                        }
                        // Request-type packets are handled on a pool thread; all others on the
                        // current executor thread. SaveLog gets the raw read chunk, not the frame.
                        if (IDTConstants.MSG_TYPE_REQ == resp[1]) {
                            if (MFKJApplication.mCachedThreadPool != null) {
                                MFKJApplication.mCachedThreadPool.execute(new Runnable() {

                                    @Override
                                    public void run() {
                                        Log.d(TAG, "客户端发送的信息大小: " + resp.length);
                                        handleIncomingMsg(resp);
                                    }
                                });
                            }
                        } else {
                            handleIncomingMsg(resp);
                            SaveLog(pMessage);
                        }
                    }
                }

            } else {
                // Cleared on the first read and not set back here, so every later read goes
                // through mreceive.
                isFirst = false;
                int totalLen = 9;
                // A first read shorter than a header is buffered whole.
                if (packLen < totalLen) {
                    for (int j = 0; j < packLen; j++) {
                        mreceive.add(new Byte(pMessage[j]));
                    }
                    return;
                }
                int dataLen = ByteUtils.Bytes2Int_LE(new byte[]{pMessage[5], pMessage[6], pMessage[7], pMessage[8]});
                if (dataLen < 0 || dataLen > Integer.MAX_VALUE - totalLen) {
                    Log.e(TAG, "Invalid packet data length: " + dataLen);
                    return;
                }
                Log.i(TAG, "1Packet data length: " + (dataLen) + ", read len: " + pMessage.length);
                // The first read is exactly one frame.
                if ((dataLen + totalLen) == packLen) {
                    handleIncomingMsg(pMessage);
                    SaveLog(pMessage);
                } else if ((dataLen + totalLen) < packLen) {
                    //在PackLen长度后面，还有信息
                    byte[] msg = new byte[dataLen + totalLen];
                    for (int j = 0; j < msg.length; j++) {
                        msg[j] = pMessage[j];
                    }
                    handleIncomingMsg(pMessage);
                    SaveLog(pMessage);
                    // Bytes after the first frame are buffered. With a 20-byte read and a 13-byte
                    // frame, 7 bytes are kept; they are parsed only when the next read runs the
                    // mreceive loop.
                    for (int j = msg.length; j < packLen; j++) {
                        mreceive.add(new Byte(pMessage[j]));
                    }
                } else if ((dataLen + totalLen) > packLen) {
                    // An incomplete first frame is buffered whole for later reads to complete.
                    for (int j = 0; j < packLen; j++) {
                        mreceive.add(new Byte(pMessage[j]));
                    }
                }
            }
        }

    }

    /**
     * A MINA keep-alive message factory in which every method only logs and returns false or null.
     */
    private class ClientKeepAliveFactory implements KeepAliveMessageFactory {// 心跳检查
        @Override
        public boolean isRequest(IoSession session, Object message) {

            Log.d(TAG, "isRequest ClientKeepAliveFactory");
            return false;
        }

        @Override
        public boolean isResponse(IoSession session, Object message) {

            Log.d(TAG, "isResponse ClientKeepAliveFactory");
            return false;
        }

        @Override
        public Object getRequest(IoSession session) {
            Log.d(TAG, "getRequest ClientKeepAliveFactory");
            return null;
        }

        @Override
        public Object getResponse(IoSession session, Object message) {

            Log.d(TAG, "getResponse ClientKeepAliveFactory");
            return null;
        }

    }

    /**
     * Copies the written byte[] into an auto-expanding buffer that starts at 1024 bytes, flips it
     * for reading and passes it on.
     */
    public class ByteArrayEncoder extends ProtocolEncoderAdapter {

        @Override
        public void encode(IoSession session, Object message, ProtocolEncoderOutput out) {
            Log.e(TAG, "encode message .........");
            byte[] encryptbyte = (byte[]) message;
            IoBuffer ioBuffer = IoBuffer.allocate(1024);// 分配空间
            ioBuffer.setAutoExpand(true);
            ioBuffer.put(encryptbyte);
            ioBuffer.flip();// 置为刷出模式
            out.write(ioBuffer);
            out.flush();
            ioBuffer.free();
        }
    }

    /**
     * Passes all bytes of each incoming buffer through as one byte[] without framing;
     * ClientHandler.decodeMessage splits packets.
     */
    public class ByteArrayDecoder extends ProtocolDecoderAdapter {

        @Override
        public void decode(IoSession session, IoBuffer in, ProtocolDecoderOutput out) throws Exception {
            // Uses limit as the byte count, so it relies on the buffer position being 0 when
            // decode is called.
            int nLen = in.limit();
            Log.e(TAG, "decode message:" + nLen);
            byte[] pMessage = new byte[nLen];
            in.get(pMessage);
            out.write(pMessage);
            Log.d(TAG, "decode end.");
        }

    }

    // 编码解码的工厂类
    public class ByteCodecFactory implements ProtocolCodecFactory {
        /**
         * The same encoder and decoder are returned for every session; neither keeps per-session
         * state.
         */
        private ByteArrayEncoder encoder;
        private ByteArrayDecoder decoder;

        public ByteCodecFactory() {
            encoder = new ByteArrayEncoder(); // 编码
            decoder = new ByteArrayDecoder(); // 解码
        }

        @Override
        public ProtocolDecoder getDecoder(IoSession paramIoSession) throws Exception {
            return decoder;
        }

        @Override
        public ProtocolEncoder getEncoder(IoSession paramIoSession) throws Exception {
            return encoder;
        }
    }

    /**
     * Runs queue, login, timeout, reconnect and clear requests one at a time on its looper, in the
     * order they were posted.
     */
    public class DownMsgHandler extends Handler {
        /**
         * Set false once MSG_SEND runs while logged in and reset by MSG_START_LOGIN; besides that
         * it is only logged.
         */
        private boolean isFirst = true;

        @Override
        public void handleMessage(Message msg) {
            Log.d(TAG, "msg.what: " + msg.what);
            switch (msg.what) {
                // Sends only when the network is up and a session is connected. A connected
                // network without a live session retries login and MSG_SEND in 2000 ms if not
                // logged in, or fails all requests if logged in; no network or no connection fails
                // all requests.
                case IDTConstants.MsgParam.MSG_SEND: {
                    if (MFKJApplication.checkNetwork() && MFKJApplication.is_connected.get()) {
                        if (mSendSession != null && mSendSession.isConnected()) {
                            sendAndCheck();
                            LogEx.e(TAG, "isFirst : " + isFirst + ", isLogin: " + isLogin.get()
                                    + " , UserId: " + MFKJApplication.UserId);
                            if (isFirst && isLogin.get()) {
                                isFirst = false;
                            }
                        } else {
                            if (!isLogin.get()) {
                                loginWithPwd();
                                sendEmptyMessageDelayed(IDTConstants.MsgParam.MSG_SEND, 2000);
                            } else {
                                clearAllMsg();
                            }
                        }
                    } else {
                        clearAllMsg();
                    }
                    break;
                }
                case IDTConstants.MsgParam.MSG_START_LOGIN: {
                    Log.d(TAG, "Login again..");
                    isFirst = true;
                    loginWithPwd();
                    break;
                }
                case IDTConstants.MsgParam.MSG_CHECK_TIMEOUT: {
                    checkTimeout();
                    break;
                }
                case IDTConstants.MsgParam.MSG_RECONNECT_SERVER: {
                    LogEx.e(TAG, "Reconnect server : " + isProgress);
                    // Starts a new connect only when there is no live session and no connect is
                    // already running.
                    if (mSendSession != null && mSendSession.isConnected()) {
                    } else {
                        if (!isProgress) {
                            mMinaThread = new MinaThread();
                            mMinaThread.start();
                        }
                    }
                    break;
                }
                case IDTConstants.MsgParam.MSG_CLEAR_ALL: {
                    clearAllMsg();
                    break;
                }
                case IDTConstants.MsgParam.MSG_REFUSE_ALL: {
                    LogEx.e(TAG, "Refuse all message.");
                    // Posted by handlRefuseMsg for the E101 refusal, just before MSG_START_LOGIN.
                    refuseAllMsg();
                    break;
                }
                default:
                    break;
            }
        }
    };
}
