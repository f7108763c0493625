/*
 * Runs an Android service that keeps one MINA TCP connection to the server named in
 * MFKJApplication and drives the sending of queued messages over it. A MinaThread builds a fresh
 * NioSocketConnector with logging, byte-array codec and executor filters, then passes the connect
 * work to the application thread pool through CreateSession. CreateSession stores the session in
 * the static mSendSession and reports the outcome through broadcasts and SendMsgHandler messages.
 * The static isProgress flag lets only one connection setup run at a time: MinaThread sets it and
 * CreateSession clears it. SendMsgHandler dispatches on message codes to send the next queued
 * message, fail timed-out or all messages, reconnect, and throttle three kinds of sync call using
 * timestamps. When a session is destroyed, the IoListener disposes the connector and starts a new
 * MinaThread unless the service is gone or the network is down.
 */
package com.tordarel.idoto.service;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.annotation.RequiresApi;
import android.util.Log;

import com.tordarel.idoto.application.MFKJApplication;
import com.tordarel.idoto.constant.IDTConstants;
import com.tordarel.idoto.data.RespData;
import com.tordarel.idoto.handler.MessageHandler;
import com.tordarel.idoto.handler.MinaClientHandler;
import com.tordarel.idoto.info.MsgInfo;
import com.tordarel.idoto.listener.IoListener;
import com.tordarel.idoto.log.LogEx;
import com.tordarel.idoto.utiils.MethodInterface;
import com.tordarel.idoto.utiils.MethodTaskInterface;

import java.net.InetSocketAddress;
import java.nio.channels.UnresolvedAddressException;
import java.util.concurrent.atomic.AtomicBoolean;

import org.apache.mina.core.buffer.IoBuffer;
import org.apache.mina.core.future.ConnectFuture;
import org.apache.mina.core.service.IoConnector;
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

public class MinaService extends Service {

    private static String TAG = "mf_" + MinaService.class.getSimpleName();
    /**
     * Static, and replaced with a new instance in onCreate and in the reconnect path of
     * onStartCommand. CreateSession and sendAndCheck post to whichever instance it holds at that
     * moment.
     */
    public static SendMsgHandler sendMsgHandler;
    /**
     * Guard for connection setup. MinaThread.run flips it from false to true and CreateSession
     * sets it back to false, so a thread started while a setup is running exits at once.
     */
    private static AtomicBoolean isProgress = new AtomicBoolean(false);
    public MinaThread mMinaThread = null;
    public MinaClientHandler minaClientHandler = null;
    public IoConnector connector = null;
    /**
     * Static and set only by CreateSession from the connect future. sendAndCheck, checkTimeout and
     * SendMsgHandler read it to choose between sending and reconnecting.
     */
    public static IoSession mSendSession;
    public static MessageHandler mMessageHandler;
    /**
     * True until the first MSG_SYNC_SUCCESS and set again by MSG_LOGIN_OUT. While true, a
     * message-sync success forces immediate mission and reply syncs.
     */
    private boolean syncTaskFirst = true;
    /**
     * Written in onDestroy on the main thread and read in sessionDestroyed on a MINA thread, so
     * volatile makes the write visible there.
     */
    private volatile boolean mDestroyed = false;
    private Context mContext = null;
    /**
     * Times in milliseconds of the last message, task and reply sync calls. Starting at 0 makes
     * the first interval check pass, since the current time minus 0 is far above any delay.
     */
    private long mInitSyncTime = 0;
    private long mInitTaskSyncTime = 0;
    private long mInitReplySyncTime = 0;

    private int mRetryTimes = 0;




    /**
     * Each run builds its own connector because the previous one may have been disposed by
     * sessionDestroyed or by a failed CreateSession. The run returns soon after handing the
     * connect to the thread pool.
     */
    public class MinaThread extends Thread {
        @Override
        public void run() {
            super.run();

            LogEx.d(TAG, "MinaThread start....\n");
            // Many code paths start a new MinaThread without checking first, and this
            // compare-and-set keeps all of them down to a single setup.
            if (!isProgress.compareAndSet(false, true)) {
                return;
            }

            connector = new NioSocketConnector();

            LogEx.d(TAG, "101");
            connector.setConnectTimeoutMillis(10 * 1000);

            // Each filter name gets a timestamp suffix so it is unique in the chain. Received data
            // passes through the logger, then the codec that turns buffers into byte arrays, then
            // the executor, so the handler gets decoded arrays on executor threads.
            connector.getFilterChain().addLast("logger" + System.currentTimeMillis(), new LoggingFilter());
            connector.getFilterChain().addLast("codec" + System.currentTimeMillis(), new ProtocolCodecFilter(new ByteArrayCodecFactory()));

            connector.getFilterChain().addLast("exceutor" + System.currentTimeMillis(), new ExecutorFilter());

            LogEx.d(TAG, "110");
            // Reuses the handler instance if one is already set, so the same MinaClientHandler
            // serves successive connectors.
            if (minaClientHandler == null) {
                minaClientHandler = new MinaClientHandler();
            }
            connector.setHandler(minaClientHandler);
            LogEx.d(TAG, "111 server address: " + MFKJApplication.SERVER_ADDRESS + " ,port: " + MFKJApplication.PORT);
            // The address is read on every run, so a changed SERVER_ADDRESS or PORT takes effect
            // on the next reconnect. A host that cannot be resolved surfaces as
            // UnresolvedAddressException in CreateSession.
            connector.setDefaultRemoteAddress(new InetSocketAddress(MFKJApplication.SERVER_ADDRESS, MFKJApplication.PORT));
            // Of these callbacks, only sessionDestroyed acts; the rest only log.
            connector.addListener(new IoListener() {
                @Override
                public void serviceActivated(IoService service) throws Exception {
                    LogEx.d(TAG, "serviceActivated in IoListener.");
                }

                @Override
                public void serviceDeactivated(IoService service) throws Exception {
                    LogEx.d(TAG, "serviceDeactivated in IoListener.");
                }

                @Override
                public void serviceIdle(IoService service, IdleStatus idleStatus) throws Exception {
                    LogEx.d(TAG, "serviceIdle in IoListener.");
                }

                @Override
                public void sessionCreated(IoSession session) throws Exception {
                    LogEx.d(TAG, "sessionCreated in IoListener.");
                }

                @Override
                public void sessionClosed(IoSession session) throws Exception {
                    LogEx.d(TAG, "sessionClosed in IoListener.");
                }

                @Override
                public void sessionDestroyed(IoSession session) throws Exception {
                    super.sessionDestroyed(session);

                    // Waits for the close to finish before disposing the connector, so the dispose
                    // does not race the session teardown. The user is then marked as logged out.
                    session.getCloseFuture().awaitUninterruptibly();
                    connector.dispose();

                    MFKJApplication.is_login.set(false);

                    LogEx.e(TAG, "Reconnect in MinaService.\n");

                    // Reconnects only while the service is alive and the network is up. The
                    // isProgress check here is repeated atomically in MinaThread.run.
                    if (!mDestroyed && MFKJApplication.checkNetwork()) {
                        MFKJApplication.mCachedThreadPool.execute(new Runnable() {
                            @Override
                            public void run() {
                                if (isProgress.get() == false) {
                                    mMinaThread = new MinaThread();
                                    mMinaThread.start();
                                }
                            }
                        });
                    }
                }
            });

            // The blocking connect loop runs on the pool rather than on this thread. A false
            // result sends one more socket-exception broadcast on top of those CreateSession may
            // already have sent.
            MFKJApplication.mCachedThreadPool.execute(new Runnable() {
                @Override
                public void run() {
                    if (!CreateSession()) {
                        MFKJApplication.sendSocketExceptionBroadcast();
                    }
                }
            });

            LogEx.d(TAG, "End...");
        }
    }

    /**
     * The connect thread starts before sendMsgHandler is assigned. CreateSession checks
     * sendMsgHandler for null before each post, so an early finish only skips those messages.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        LogEx.d(TAG, "MinaService onCreate.\n");
        // On API 26 and above a started service is expected to enter the foreground, with a
        // notification on the channel MFKJApplication creates.
        if (Build.VERSION.SDK_INT >= 26) {
            startForeground(1, new Notification.Builder(this, "101").build());
        }

        mRetryTimes = 0;
        mMinaThread = new MinaThread();
        mMinaThread.start();

        minaClientHandler = new MinaClientHandler();
        sendMsgHandler = new SendMsgHandler();
        if (mMessageHandler == null) {
            mMessageHandler = new MessageHandler();
        }

        mContext = this;
    }

    @RequiresApi(api = 16)
    private Notification getNotification() {
        Notification.Builder builder = new Notification.Builder(this);
        Notification notification = builder.build();//在API16之后，Notification.Builder提供了一个build()方法用于创建Notification；
        notification.defaults |= 0x10;
        return notification;
    }

    /**
     * Makes up to three connect attempts, and each one is followed by a 3-second sleep in finally,
     * even a successful one, because the break in try still runs finally. Example: with the
     * 10-second connect timeout, a failing attempt costs about 13 s, so three attempts take about
     * 39 s. The one-minute cutoff therefore only fires if waiting on the future takes longer than
     * that.
     */
    public boolean CreateSession() {
        boolean result = true;
        long st = System.currentTimeMillis();
        LogEx.i(TAG, "Start time: " + st);
        int i = 0;
        while (i < 3) {
            // With no network, the loop ends without an attempt and mSendSession keeps whatever it
            // held before.
            if (!MFKJApplication.checkNetwork()) {
                break;
            }
            try {
                LogEx.d(TAG, "112");
                // If the connection fails, getSession rethrows the failure as an exception. The
                // generic catch below logs it, and the loop tries again.
                ConnectFuture future = connector.connect();
                LogEx.d(TAG, "113 server address: " + MFKJApplication.SERVER_ADDRESS + " ,port: " + MFKJApplication.PORT);
                future.awaitUninterruptibly();
                LogEx.d(TAG, "114");
                mSendSession = future.getSession();
                Log.d(TAG, "115");
                break;

            } catch (IllegalStateException e) {
                LogEx.e(TAG, "IllegalStateException: " + e + "\n");
                // Only an IllegalStateException whose text contains "DEAD" stops the service. Any
                // other IllegalStateException falls through to the next attempt.
                if (e.toString().contains("DEAD")) {
                    LogEx.d(TAG, "Dead lock...\n");
                    MFKJApplication.sendSocketExceptionBroadcast();
                    MFKJApplication.getContext().stopService(new Intent(MFKJApplication.getContext(), MinaService.class));
                    break;
                }
            } catch (UnresolvedAddressException e) {
                // An address that cannot be resolved will not resolve on retry either, so the
                // service is stopped and the loop ends.
                LogEx.e(TAG, "UnresolvedAddressException: " + e + "\n");
                MFKJApplication.sendSocketExceptionBroadcast();

                MFKJApplication.getContext().stopService(new Intent(MFKJApplication.getContext(), MinaService.class));
                break;
            } catch (Exception e) {
                LogEx.e(TAG, "Future getSession: " + e + "\n");
            } finally {
                // every attempt counts, whatever its outcome
                i++;
                try {
                    Thread.sleep(3000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                long et = System.currentTimeMillis();
                LogEx.i(TAG, "End time: " + et);
                LogEx.i(TAG, "Diff: " + (et - st));
                long diff = (et - st);

                // The elapsed time is measured from before the first attempt. Example: a start at
                // 0 with a check at 61000 gives a diff of 61000, which exceeds 60000, so the
                // service stops and result becomes false.
                if (diff > 60000) {
                    LogEx.e(TAG, "连接了服务器一分钟，还是连接不上.\n");
                    MFKJApplication.sendSocketExceptionBroadcast();
                    MFKJApplication.getContext().stopService(new Intent(MFKJApplication.getContext(), MinaService.class));
                    result = false;
                    break;
                }
            }

        }

        // mSendSession is static and is not cleared before the loop. It may still hold a session
        // from an earlier connection, so this check also requires it to be connected.
        if (mSendSession == null || !mSendSession.isConnected()) {
            // No usable session, so the connector is disposed, and MSG_CLEAR_ALL fails every
            // pending and queued message.
            connector.dispose();
            MFKJApplication.sendSocketExceptionBroadcast();

            if (sendMsgHandler != null) {
                LogEx.e(TAG, "mSendSession is null, send clear all.");
                sendMsgHandler.sendEmptyMessage(IDTConstants.MsgParam.MSG_CLEAR_ALL);
            }
            result = false;
        } else if (!result) {
            MFKJApplication.sendSocketExceptionBroadcast();

            if (sendMsgHandler != null) {
                LogEx.e(TAG, "failed 41 times, send clear all.");
                sendMsgHandler.sendEmptyMessage(IDTConstants.MsgParam.MSG_CLEAR_ALL);
            }
            result = false;
        } else {
            // On success the retry count resets, and MSG_SEND starts draining the message queues.
            MFKJApplication.sendSocketConnectedBroadcast();
            mRetryTimes = 0;
            if (sendMsgHandler != null) {
                sendMsgHandler.sendEmptyMessage(IDTConstants.MsgParam.MSG_SEND);
            }
        }

        LogEx.d(TAG, "118");

        // This is the only place the guard is cleared, which lets the next MinaThread run a setup
        // once this one returns.
        isProgress.set(false);
        return result;
    }

    /**
     * Answers false or null to every keep-alive query.
     */
    private class ClientKeepAliveMessageFactory implements KeepAliveMessageFactory {

        @Override
        public boolean isRequest(IoSession ioSession, Object message) {
            LogEx.d(TAG, "isRequest ClientKeepAliveMessageFactory");
            return false;
        }

        @Override
        public boolean isResponse(IoSession ioSession, Object message) {
            LogEx.d(TAG, "isResponse ClientKeepAliveMessageFactory");
            return false;
        }

        @Override
        public Object getRequest(IoSession ioSession) {
            LogEx.d(TAG, "getRequest ClientKeepAliveMessageFactory");

            return null;
        }

        @Override
        public Object getResponse(IoSession ioSession, Object message) {
            LogEx.d(TAG, "getResponse ClientKeepAliveMessageFactory");

            return null;
        }

    }

    /**
     * startId counts the start requests since the service was created, starting at 1. Only the
     * second request is acted on; any other startId just returns START_STICKY.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        LogEx.d(TAG, "onStartCommand: " + startId + " \n");

        if (startId == 2) {
            if (Build.VERSION.SDK_INT >= 26) {
                startForeground(1, new Notification.Builder(this, "101").build());
            }

            // Short-circuits: when not logged in, the session is not consulted and a reconnect
            // starts at once.
            if ((!MFKJApplication.is_login.get() || !mSendSession.isConnected())) {
                mRetryTimes = 0;
                mMinaThread = new MinaThread();
                mMinaThread.start();


                minaClientHandler = new MinaClientHandler();

                sendMsgHandler = new SendMsgHandler();
                if (mMessageHandler == null) {
                    mMessageHandler = new MessageHandler();
                }
            }
            mContext = this;
        }

        // START_STICKY asks the system to recreate the service after it is killed; the restart
        // then calls onStartCommand with a null intent.
        return START_STICKY;
    }

    /**
     * The adapter does no accumulation, so each received buffer of in.limit() bytes goes to the
     * handler as one byte array. One network read becomes one message, whatever the protocol's own
     * boundaries are.
     */
    public class ByteArrayDecoder extends ProtocolDecoderAdapter {

        @Override
        public void decode(IoSession session, IoBuffer in, ProtocolDecoderOutput out) throws Exception {
            // 将接收的消息直接放到ProtocolDecoderOutput的消息队列即可
            byte[] dest = new byte[in.limit()];
            in.get(dest);
            out.write(dest);
        }
    }

    /**
     * The cast requires outgoing messages to be byte arrays; any other type throws
     * ClassCastException. The buffer starts at 1024 bytes and grows through auto-expand, and flip
     * limits it to the bytes put.
     */
    public class ByteArrayEncoder extends ProtocolEncoderAdapter {

        @Override
        public void encode(IoSession session, Object message, ProtocolEncoderOutput out) {
            // 将输出消息对象转成byte数组
            byte[] bytes = (byte[]) message;
            IoBuffer buffer = IoBuffer.allocate(1024);
            // 设置IoBuffer可自动扩展长度
            buffer.setAutoExpand(true);
            // 将byte数组放到IoBuffer中
            buffer.put(bytes);
            buffer.flip();
            // 只需将IoBuffer放到ProtocolEncoderOutput的消息队列即可
            out.write(buffer);
            out.flush();
            buffer.free();
        }
    }

    /**
     * One encoder and one decoder are shared by every session. This works because neither keeps
     * per-session state.
     */
    public class ByteArrayCodecFactory implements ProtocolCodecFactory {
        private ByteArrayEncoder encoder;
        private ByteArrayDecoder decoder;

        public ByteArrayCodecFactory() {
            encoder = new ByteArrayEncoder();
            decoder = new ByteArrayDecoder();
        }

        @Override
        public ProtocolDecoder getDecoder(IoSession session) throws Exception {
            return decoder;
        }

        @Override
        public ProtocolEncoder getEncoder(IoSession session) throws Exception {
            return encoder;
        }
    }

    /**
     * Takes a new message only when the MessageHandler has nothing pending, so at most one message
     * is in flight. The priority queue is tried before the normal queue.
     */
    private void sendAndCheck() {
        if (mMessageHandler == null) {
            mMessageHandler = new MessageHandler();
        }

        MsgInfo msgInfo = null;
        if (mMessageHandler.mPendingMsg.size() == 0) {
            msgInfo = MFKJApplication.msgPriorityQueue.poll();
            if (msgInfo == null) {
                msgInfo = MFKJApplication.msgNormalQueue.poll();
            }
        }

        if (msgInfo != null) {
            // When there is no session, a reconnect is requested and MSG_SEND is posted again 2
            // seconds later.
            if (mSendSession == null) {
                LogEx.e(TAG, "Fuck mSendSession is null.\n");
                if (sendMsgHandler != null) {
                    sendMsgHandler.sendEmptyMessage(IDTConstants.MsgParam.MSG_RECONNECT_SERVER);
                }
            }

            if (mSendSession == null) {
                sendMsgHandler.sendEmptyMessageDelayed(IDTConstants.MsgParam.MSG_SEND, 2000);
            } else {
                if (mSendSession != null) {
                    if (mMessageHandler == null) {
                        mMessageHandler = new MessageHandler();
                    }
                    mMessageHandler.handleOutgoingMsg(msgInfo);
                    LogEx.d(TAG, "Send And Check:" + mSendSession.isConnected());
                } else {
                    LogEx.d(TAG, "IoSession is null. \n");

                }
            }
        }
    }

    /**
     * Fails each pending message whose mSentTime is at least SERVER_RESP_TIMEOUT in the past by
     * giving its listener status -1. Example: with a 30000 ms timeout and mSentTime 10000, a check
     * at 40000 or later fails it. Pending messages with no listener stay in place.
     */
    private synchronized void checkTimeout() {
        boolean needToClear = false;
        if (mMessageHandler != null) {
            final int SIZE = mMessageHandler.getMsgSize();
            int index = 0;
            while (index < SIZE && index < SIZE) {
                MsgInfo msgInfo = mMessageHandler.getMsg(index);
                if (msgInfo != null) {
                    long timenow = System.currentTimeMillis();
                    if (timenow >= msgInfo.mSentTime + MFKJApplication.SERVER_RESP_TIMEOUT) {
                        if (msgInfo.mListener != null) {
                            RespData resp = new RespData();
                            resp.status = -1;
                            msgInfo.mListener.onResponse(resp);
                            mMessageHandler.removeMsg(msgInfo);
                            needToClear = true;
                        }
                    }
                }

                index++;
            }
        } else {
            LogEx.e(TAG, "mMessageHandler is null .");
        }


        // A timeout clears the queued messages only when the connection is also gone; with a live
        // session, the queues are left to keep sending.
        if (needToClear) {
            if (mSendSession == null || (mSendSession != null && !mSendSession.isConnected())) {
                clearAllMsg();
            }
        }
    }

    /**
     * Gives status -1 to pending messages that have listeners, then drains both queues, priority
     * first, reporting -1 to each listener. Queued messages without a listener are dropped
     * silently.
     */
    private synchronized void clearAllMsg() {
        LogEx.d(TAG, "Clear All msg, prior size: " + MFKJApplication.msgPriorityQueue.size() + ", normal size: " + MFKJApplication.msgNormalQueue.size() + " \n");
        if (mMessageHandler != null) {
            final int SIZE = mMessageHandler.getMsgSize();
            int index = 0;
            while (index < SIZE && index < SIZE) {
                MsgInfo msgInfo = mMessageHandler.getMsg(index);
                if (msgInfo != null) {
                    if (msgInfo.mListener != null) {
                        RespData resp = new RespData();
                        resp.status = -1;
                        msgInfo.mListener.onResponse(resp);
                        mMessageHandler.removeMsg(msgInfo);
                    }
                }
                index++;
            }
        }

        MsgInfo msgInfo = null;
        msgInfo = MFKJApplication.msgPriorityQueue.poll();
        while (msgInfo != null) {
            if (msgInfo.mListener != null) {
                RespData resp = new RespData();
                resp.status = -1;
                msgInfo.mListener.onResponse(resp);
                LogEx.d(TAG, "clearAllMsg remove prior queue : " + msgInfo.toString());
            }
            msgInfo = MFKJApplication.msgPriorityQueue.poll();
        }

        msgInfo = MFKJApplication.msgNormalQueue.poll();
        while (msgInfo != null) {
            if (msgInfo.mListener != null) {
                RespData resp = new RespData();
                resp.status = -1;
                msgInfo.mListener.onResponse(resp);
                LogEx.d(TAG, "clearAllMsg remove normal queue : " + msgInfo.toString());
            }
            msgInfo = MFKJApplication.msgNormalQueue.poll();
        }
    }

    /**
     * Works like clearAllMsg, except that queued messages get status 3 instead of -1. Pending
     * messages still get -1.
     */
    private synchronized void refuseAllMsg() {
        LogEx.d(TAG, "Refuse All msg, prior size: " + MFKJApplication.msgPriorityQueue.size() + ", normal size: " + MFKJApplication.msgNormalQueue.size() + " \n");
        if (mMessageHandler != null) {
            final int SIZE = mMessageHandler.getMsgSize();
            int index = 0;
            while (index < SIZE && index < SIZE) {
                MsgInfo msgInfo = mMessageHandler.getMsg(index);
                if (msgInfo != null) {
                    if (msgInfo.mListener != null) {
                        RespData resp = new RespData();
                        resp.status = -1;
                        msgInfo.mListener.onResponse(resp);
                        mMessageHandler.removeMsg(msgInfo);
                    }
                }
                index++;
            }
        }

        MsgInfo msgInfo = null;
        msgInfo = MFKJApplication.msgPriorityQueue.poll();
        while (msgInfo != null) {
            if (msgInfo.mListener != null) {
                RespData resp = new RespData();
                resp.status = 3;
                msgInfo.mListener.onResponse(resp);
                LogEx.d(TAG, "RefuseAllMsg remove prior queue : " + msgInfo.toString());
            }
            msgInfo = MFKJApplication.msgPriorityQueue.poll();
        }

        msgInfo = MFKJApplication.msgNormalQueue.poll();
        while (msgInfo != null) {
            if (msgInfo.mListener != null) {
                RespData resp = new RespData();
                resp.status = 3;
                msgInfo.mListener.onResponse(resp);
                LogEx.d(TAG, "RefuseAllMsg remove normal queue : " + msgInfo.toString());
            }
            msgInfo = MFKJApplication.msgNormalQueue.poll();
        }
    }

    /**
     * 处理消息发送
     */
    public class SendMsgHandler extends Handler {
        /**
         * Becomes false after the first send made while logged in, and MSG_START_LOGIN sets it
         * back to true.
         */
        private boolean isFirst = true;

        @Override
        @SuppressLint("WrongConstant")
        public void handleMessage(Message msg) {
            int what = msg.what;

            switch (what) {
                case IDTConstants.MsgParam.MSG_CHECK_TIMEOUT: {
                    checkTimeout();
                    break;
                }

                case IDTConstants.MsgParam.MSG_SEND: {
                    // There are three cases. With the network up and the connected flag set, it
                    // sends if the session is live and otherwise logs in or reconnects. With the
                    // network up but the flag clear, it reconnects. With no network, every message
                    // fails.
                    if (MFKJApplication.checkNetwork() && MFKJApplication.is_connected.get()) {
                        if (mSendSession != null && mSendSession.isConnected()) {
                            sendAndCheck();

                            LogEx.d(TAG, "isFirst : " + isFirst + ", is_login: " + MFKJApplication.is_login.get() + " , UserId: " + MFKJApplication.UserId);
                            if (isFirst && MFKJApplication.is_login.get()) {
                                isFirst = false;
                            }
                        } else {
                            if (MFKJApplication.is_login.get() == false) {
                                MFKJApplication.loginWithPwd(null);

                                // Forms a polling loop every 2 seconds until a session is ready.
                                // Each round may start a MinaThread, but isProgress still allows
                                // only one setup at a time.
                                sendEmptyMessageDelayed(IDTConstants.MsgParam.MSG_SEND, 2000);
                            } else {
                                mMinaThread = new MinaThread();
                                mMinaThread.start();

                                sendEmptyMessageDelayed(IDTConstants.MsgParam.MSG_SEND, 2000);
                            }
                        }
                    } else if (MFKJApplication.checkNetwork() && !MFKJApplication.is_connected.get()) {
                        mMinaThread = new MinaThread();
                        mMinaThread.start();

                        sendEmptyMessageDelayed(IDTConstants.MsgParam.MSG_SEND, 2000);
                    } else {
                        clearAllMsg();
                    }
                    break;
                }

                case IDTConstants.MsgParam.MSG_CLEAR_ALL: {
                    clearAllMsg();
                    break;
                }

                case IDTConstants.MsgParam.MSG_REFUSE_ALL: {
                    LogEx.e(TAG, "Refuse all message.");
                    refuseAllMsg();
                    break;
                }

                case IDTConstants.MsgParam.MSG_RECONNECT_SERVER: {
                    LogEx.e(TAG, "Reconnect server : " + String.valueOf(isProgress));
                    // Reconnects only when there is no live session, so repeated requests do not
                    // disturb a working connection.
                    if (mSendSession == null || (mSendSession != null && !mSendSession.isConnected())) {
                        mMinaThread = new MinaThread();
                        mMinaThread.start();
                    }
                    break;
                }

                case IDTConstants.MsgParam.MSG_SYNC: {
                    if (MFKJApplication.is_login.get()) {
                        long ctime = System.currentTimeMillis();

                        LogEx.d(TAG, "currentTime - mInitSyncTime = " + (ctime - mInitSyncTime));

                        // The 500 ms margin lets a delayed message that arrives slightly early
                        // still pass. Example: with SYNC_DELY_TIME 10000, a sync runs if at least
                        // 9500 ms have passed since mInitSyncTime.
                        if ((ctime - mInitSyncTime) >= MFKJApplication.SYNC_DELY_TIME - 500) {
                            mInitSyncTime = ctime;
                            MethodInterface.getInstance().initSync(null);
                        }
                    }
                    break;
                }

                case IDTConstants.MsgParam.TASK_SYNC: {
                    if (MFKJApplication.is_login.get()) {
                        long ctime = System.currentTimeMillis();

                        LogEx.d(TAG, "ctcurrentTime - mInitTaskSyncTime = " + (ctime - mInitTaskSyncTime));

                        if ((ctime - mInitTaskSyncTime) >= MFKJApplication.SYNC_TASK_DELY_TIME - 500) {
                            mInitTaskSyncTime = ctime;
                            MethodTaskInterface.getInstance().syncMissionList();
                        }

                        // A task sync also catches up on a message sync that has been idle for
                        // twice its delay, and then on a reply sync that has been idle for twice
                        // its own.
                        if ((ctime - mInitSyncTime) >= MFKJApplication.SYNC_DELY_TIME * 2) {
                            mInitSyncTime = ctime;

                            MethodInterface.getInstance().initSync(null);
                        }

                        if ((ctime - mInitReplySyncTime) >= MFKJApplication.SYNC_REPLY_DELY_TIME * 2) {
                            mInitReplySyncTime = ctime;
                            MethodTaskInterface.getInstance().syncReplyList();
                        }
                    }
                    break;
                }

                case IDTConstants.MsgParam.REPLY_SYNC: {
                    if (MFKJApplication.is_login.get()) {
                        long ctime = System.currentTimeMillis();

                        LogEx.d(TAG, "crcurrentTime - mInitReplySyncTime = " + (ctime - mInitReplySyncTime));

                        if ((ctime - mInitReplySyncTime) >= MFKJApplication.SYNC_REPLY_DELY_TIME - 500) {
                            mInitReplySyncTime = ctime;
                            MethodTaskInterface.getInstance().syncReplyList();
                        }

                        // A reply sync likewise catches up on task and message syncs that have
                        // been idle for twice their delays.
                        if ((ctime - mInitTaskSyncTime) >= MFKJApplication.SYNC_TASK_DELY_TIME * 2) {
                            mInitTaskSyncTime = ctime;
                            MethodTaskInterface.getInstance().syncMissionList();
                        }

                        if ((ctime - mInitSyncTime) >= MFKJApplication.SYNC_DELY_TIME * 2) {
                            mInitSyncTime = ctime;

                            MethodInterface.getInstance().initSync(null);
                        }
                    }
                    break;
                }

                case IDTConstants.MsgParam.REPLY_SYNC_FOR_CHAT: {
                    if (MFKJApplication.is_login.get()) {
                        // When the chat interval equals the reply interval, queued
                        // REPLY_SYNC_FOR_CHAT messages are removed instead of syncing. Otherwise
                        // it syncs replies with no throttle.
                        if (MFKJApplication.SYNC_REPLY_FOR_CHAT_TIME == MFKJApplication.SYNC_REPLY_DELY_TIME) {
                            removeMessages(IDTConstants.MsgParam.REPLY_SYNC_FOR_CHAT);
                        } else {
                            MethodTaskInterface.getInstance().syncReplyList();
                        }
                    }
                    break;
                }

                case IDTConstants.MsgParam.MSG_START_LOGIN: {
                    LogEx.d(TAG, "Login again..");
                    isFirst = true;
                    Intent loginagainIntent = new Intent();
                    loginagainIntent.setAction(IDTConstants.START_LOGIN_AGAIN);
                    // Intent.FLAG_RECEIVER_INCLUDE_BACKGROUND
                    int flag = 0x01000000;
                    loginagainIntent.addFlags(flag);
                    // mContext is set in onCreate and onStartCommand, so it is assigned before any
                    // message is handled.
                    mContext.sendBroadcast(loginagainIntent);
                    break;
                }

                case IDTConstants.MsgParam.MSG_LOGIN_SUCCESS: {
                    LogEx.d(TAG, "Login successfully.");

                    MethodInterface.getInstance();
                    // The next message sync is scheduled SYNC_DELY_TIME later only when
                    // MethodInterface.isProgress is false.
                    if (MethodInterface.isProgress == false) {
                        sendMsgHandler.sendEmptyMessageDelayed(IDTConstants.MsgParam.MSG_SYNC, MFKJApplication.SYNC_DELY_TIME);
                    }
                    break;
                }

                case IDTConstants.MsgParam.MSG_LOGIN_OUT: {
                    // Cancels all queued sync messages. It also sets syncTaskFirst, so the next
                    // message-sync success runs mission and reply syncs at once.
                    syncTaskFirst = true;

                    removeMessages(IDTConstants.MsgParam.MSG_SYNC);
                    removeMessages(IDTConstants.MsgParam.TASK_SYNC);
                    removeMessages(IDTConstants.MsgParam.REPLY_SYNC);
                    LogEx.d(TAG, "Login out successfully: " + syncTaskFirst);
                    break;
                }

                case IDTConstants.MsgParam.MSG_SYNC_SUCCESS: {
                    LogEx.d(TAG, "Msg sync successfully: " + syncTaskFirst);

                    long ctime = System.currentTimeMillis();
                    // Records the time of the message sync. The first success after a start or a
                    // logout triggers both syncs regardless of how much time has passed.
                    mInitSyncTime = ctime;
                    LogEx.d(TAG, "ctime = " + ctime + ", mInitReplySyncTime = " + mInitReplySyncTime + ", mInitTaskSyncTime = " + mInitTaskSyncTime);
                    if (syncTaskFirst || ((ctime - mInitTaskSyncTime) >= MFKJApplication.SYNC_TASK_DELY_TIME - 500)) {
                        MethodTaskInterface.getInstance().sendSyncMissionNow();
                    }

                    if (syncTaskFirst || ((ctime - mInitReplySyncTime) >= MFKJApplication.SYNC_REPLY_DELY_TIME - 500)) {
                        MethodTaskInterface.getInstance().sendSyncReplyNow();
                    }
                    syncTaskFirst = false;

                    break;
                }
            }

        }
    }



    @Override
    public void onDestroy() {
        LogEx.d(TAG, "MinaService onDestroy.\n");
        // Marks the user as logged out, closes the session and drops pending handler messages.
        // The message queues are left as they are.
        mDestroyed = true;
        MFKJApplication.is_login.set(false);
        mInitSyncTime = 0;
        if (sendMsgHandler != null) {
            sendMsgHandler.removeCallbacksAndMessages(null);
        }
        if (mSendSession != null) {
            mSendSession.close(true);
        }
        if (connector != null) {
            connector.dispose();
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }


}
