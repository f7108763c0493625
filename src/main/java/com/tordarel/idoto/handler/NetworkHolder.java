/*
 * Keeps a separate non-blocking TCP connection to the image server for fetching avatar images.
 * connect opens the channel and starts a ReadThread. A login frame is built by encodeLoginMsg,
 * which also records which id and head type to download. Once the thread has read the whole login
 * reply it sends the head-download request itself; once the whole image reply has arrived it
 * writes the payload as a JPEG, records the path in MfPersist and, for head type 0, posts an
 * UpdateContactItemHeadEvent. Frames use a 9-byte header with the method code in bytes 3 and 4 and
 * the payload length in bytes 5 to 8.
 */
package com.tordarel.idoto.handler;

import android.os.SystemClock;
import android.util.Log;

import com.tordarel.idoto.application.MFKJApplication;
import com.tordarel.idoto.constant.IDTConstants;
import com.tordarel.idoto.log.LogEx;
import com.tordarel.idoto.sqlite.MfPersist;
import com.tordarel.idoto.utiils.ByteUtils;
import com.tordarel.idoto.utiils.FileUtils;
import com.tordarel.idoto.utiils.eventbus.UpdateContactItemHeadEvent;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.channels.ClosedChannelException;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.nio.channels.SocketChannel;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;

/**
 * 图片服务器连接：登录并下载头像
 */
public class NetworkHolder {
    private String TAG = "mf_" + getClass().getSimpleName();
    /**
     * Two seconds, applied as the socket's SO_TIMEOUT in connect.
     */
    private final static int SOCKET_TIME_OUT = 2000;
    public Selector mSelector = null;
    public SocketChannel mSocketChannel = null;
    /**
     * ReadThread uses this as its loop condition; setting it false stops the thread after its
     * current select.
     */
    public boolean isConnected = false;

    /**
     * Reused for every read call, with the data copied out after each read, so a reply larger than
     * 2048 bytes is collected over several reads.
     */
    private ByteBuffer mReadDataBuffer = ByteBuffer.allocate(2048);
    private ReadThread mReadThread = null;
    /**
     * Holds the bytes of the reply being assembled; the 9 header bytes are removed once at least
     * that many have arrived.
     */
    private LinkedList<Byte> mreceive = new LinkedList<Byte>();
    /**
     * The download target is kept from the encode calls so the read thread can request and store
     * the right image after the login reply.
     */
    private String mDownId = null;
    private int mHeadType = 0;

    private WeakReference<Socket> mTcpSocket;

    /**
     * SocketChannel.open with an address connects in blocking mode; the channel is switched to
     * non-blocking afterwards so the selector in ReadThread can poll it. A new ReadThread starts
     * only when none is recorded, and closeAllTcpClient clears that record. A failed connect
     * throws IOException before any thread starts.
     */
    public boolean connect() throws IOException {
        Log.d(TAG, "connect : " + MFKJApplication.SERVER_IMAGE_ADDRESS + " ,port: " + MFKJApplication.PORT_IMAGE);
        // 先建立Socket通道
        mSocketChannel = SocketChannel.open(new InetSocketAddress(MFKJApplication.SERVER_IMAGE_ADDRESS, MFKJApplication.PORT_IMAGE));

        Log.d(TAG, "Socket open.");
        if (mSocketChannel != null) {
            mSocketChannel.socket().setTcpNoDelay(true);
            mSocketChannel.socket().setKeepAlive(true);
            mSocketChannel.socket().setSoTimeout(SOCKET_TIME_OUT);
            mSocketChannel.configureBlocking(false);
        }
        isConnected = mSocketChannel.isConnected();
        //开启读线程
        if (mReadThread == null) {
            mReadThread = new ReadThread();
            mReadThread.start();
        }

        Log.d(TAG, "Create read service, isConnected: " + isConnected);
        return isConnected;
    }

    /**
     * The payload is userId|password. In the frame, byte 0 is a rolling packet id, bytes 1 and 2
     * are fixed at 0x02 and 0x08, bytes 3 and 4 hold the method, and bytes 5 to 8 hold the payload
     * length from int2Bytes, followed by the payload. A 6-byte payload such as ab|cde gives a
     * 15-byte frame.
     */
    public byte[] encodeLoginMsg(int type, String downId) {
        mHeadType = type;
        mDownId = downId;

        final String message = MFKJApplication.getUsrId() + "|" + MFKJApplication.getUsrPassword();
        final byte[] cMethod = ByteUtils.shortToBytes(IDTConstants.INDEX_U_PWD_LOGIN);
        // The shared packet counter is incremented on each frame and reduced mod 256 before the
        // cast, so the id wraps within one byte.
        final byte cPackId = (byte) (IDTConstants.mPackId++ % 256);
        final byte[] cDate = message.getBytes();
        final byte[] cLength = ByteUtils.int2Bytes(message.getBytes().length);
        final byte[] cPack = new byte[message.getBytes().length + 9];
        cPack[0] = cPackId;
        cPack[1] = 0x02;
        cPack[2] = 0x08;
        cPack[3] = cMethod[0];
        cPack[4] = cMethod[1];
        for (int i = 0; i < cLength.length; i++) {
            cPack[i + 5] = cLength[i];
        }
        for (int i = 0; i < cDate.length; i++) {
            cPack[i + 9] = cDate[i];
        }

        return cPack;
    }

    /**
     * Type 0 or 1 replaces the stored head type; any other type leaves mHeadType unchanged but is
     * still sent in the type|id payload. The frame layout matches encodeLoginMsg apart from the
     * method code.
     */
    public byte[] encodeHeadDownMsg(int type, String downId) {
        Log.d(TAG, "type: " + type + " , id: " + downId);
        mDownId = downId;
        if (type == 0) {
            mHeadType = 0;
        } else if (type == 1) {
            mHeadType = 1;
        }
        final String message = type + "|" + downId;

        final byte[] cMethod = ByteUtils.shortToBytes(IDTConstants.INDEX_U_GET_HEAD_IMG);
        final byte cPackId = (byte) (IDTConstants.mPackId++ % 256);
        final byte[] cDate = message.getBytes();
        final byte[] cLength = ByteUtils.int2Bytes(message.getBytes().length);
        final byte[] cPack = new byte[message.getBytes().length + 9];
        cPack[0] = cPackId;
        cPack[1] = 0x02;
        cPack[2] = 0x08;
        cPack[3] = cMethod[0];
        cPack[4] = cMethod[1];
        for (int i = 0; i < cLength.length; i++) {
            cPack[i + 5] = cLength[i];
        }
        for (int i = 0; i < cDate.length; i++) {
            cPack[i + 9] = cDate[i];
        }

        return cPack;
    }

    /**
     * Returns the number of bytes written, or -1 when no channel exists or a write fails.
     */
    public int sendMsg(byte[] msg) {
        int res = 0;
        Log.d(TAG, "send Msg, length: " + msg.length);

        for (byte b1 : msg) {
        }

        ByteBuffer buffer = ByteBuffer.wrap(msg);

        if (mSocketChannel == null) {
            return -1;
        }
        Log.d(TAG, "buffer Client size:  " + buffer.capacity());
        try {
            // A non-blocking write may take only part of the buffer, so writing repeats until
            // every byte is sent.
            while (buffer.hasRemaining()) {
                res += mSocketChannel.write(buffer);
            }
            Log.d(TAG, "res: " + res);
        } catch (IOException e) {
            Log.e(TAG, e.toString());
            res = -1;
            // Reconnecting runs on the calling thread and includes a 5-second sleep.
            reConnectToServer();
        }
        buffer.clear();
        return res;
    }

    /**
     * Blocks the calling thread for 5 seconds between closing and reopening; a failed reconnect is
     * only printed, which leaves isConnected false.
     */
    public void reConnectToServer() {
        closeAllTcpClient();

        SystemClock.sleep(5000);

        try {
            connect();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Clearing isConnected makes the running ReadThread leave its loop, and nulling mReadThread
     * lets the next connect start a fresh thread. The channel stays referenced after its socket is
     * closed, so a later sendMsg gets an IOException rather than returning -1.
     */
    public void closeAllTcpClient() {
        isConnected = false;
        mReadThread = null;

        try {
            if (mSocketChannel != null) {
                mSocketChannel.socket().close();
            }
            if (mSelector != null) {
                mSelector.close();
                mSelector = null;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * isFirst and mPicLen track one reply at a time: mPicLen counts every byte read for that
     * reply, header included, and the reply is complete when it equals the header's payload length
     * plus 9.
     */
    public class ReadThread extends Thread {
        private boolean isFirst = true;
        private int mPicLen = 0;

        @Override
        public void run() {
            super.run();

            try {
                if (mSelector == null) {
                    mSelector = Selector.open();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }

            try {
                // validOps for a SocketChannel covers connect, read and write; after the first
                // successful read the interest set is narrowed to OP_READ.
                mSocketChannel.register(mSelector, mSocketChannel.validOps());
            } catch (ClosedChannelException e) {
                e.printStackTrace();
            }
            int mPackLen = 0;
            short method = 0;

            while (isConnected) {
                int selectKeysNum = 0;
                try {
                    // The 100 ms timeout lets the loop notice isConnected turning false even when
                    // no data arrives.
                    selectKeysNum = mSelector.select(100);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                if (selectKeysNum == 0) {
                    continue;
                }
                final Set<SelectionKey> selectionKeys = mSelector.selectedKeys();
                if (selectionKeys == null) {
                    Log.d(TAG, "selectionKeys is null");
                }

                Iterator<SelectionKey> i = selectionKeys.iterator();
                while (i.hasNext()) {
                    final SelectionKey sk = i.next();

                    if (sk.isReadable()) {
                        final SocketChannel sc = (SocketChannel) sk.channel();
                        ByteArrayOutputStream receivedBytes = new ByteArrayOutputStream();
                        mReadDataBuffer.clear();
                        byte[] dataArry = null;
                        int nLen = 0;   //从buf队列中读取字节个数之和
                        try {
                            int nRead = 0;   //从buf队列中读取的字节个数
                            // Reads until the channel has nothing more (0) or has reached end of
                            // stream (-1); each pass flips the buffer, copies the new bytes out
                            // and clears the buffer for the next read.
                            while ((nRead = sc.read(mReadDataBuffer)) > 0) {
                                mReadDataBuffer.flip();
                                byte[] buf = new byte[nRead];
                                nLen += nRead;
                                mReadDataBuffer.get(buf);
                                receivedBytes.write(buf);
                                mReadDataBuffer.clear();
                                Log.d(TAG, "nRead: " + nRead + " nLen:" +  nLen);
                            }
                            // End of stream ends the outer loop, after which closeAllTcpClient
                            // runs.
                            if (nRead < 0) {
                                isConnected = false;
                            }
                        }
                        catch (IOException e) {
                            e.printStackTrace();
                        }
                        if(nLen > 0) {
                            dataArry = receivedBytes.toByteArray();
                            Log.d(TAG, "dataArry: " + dataArry.length);
                            if (isFirst) {
                                for (int j = 0; j < dataArry.length; j++) {
                                    mreceive.add(new Byte(dataArry[j]));
                                }
                                // The header is parsed only once 9 bytes have arrived; until then
                                // bytes accumulate and isFirst stays true.
                                if (mreceive.size() >= 9) {
                                    isFirst = false;
                                    byte[] head = new byte[9];
                                    for (int j = 0; j < 9; j++) {
                                        head[j] = mreceive.removeFirst();
                                    }
                                    method = ByteUtils.bytesToShort(new byte[]{head[3], head[4]});
                                    mPackLen = ByteUtils.Bytes2Int_LE(new byte[]{head[5], head[6], head[7], head[8]});
                                    Log.d(TAG, "method: " + method + " , mPackLen: " + mPackLen);
                                }
                            } else {
                                for (int j = 0; j < dataArry.length; j++) {
                                    mreceive.add(new Byte(dataArry[j]));
                                }
                            }
                            mPicLen += dataArry.length;
                            Log.d(TAG, "mPicLen: " + mPicLen + " , method: " + method);
                            // For example, a header length of 5000 makes the reply complete when
                            // mPicLen reaches 5009. The 5000 payload bytes left in mreceive are
                            // then written to disk under the name mDownId_mHeadType.
                            if (method == IDTConstants.INDEX_U_GET_HEAD_IMG && mPackLen >= 0 && (mPackLen + 9) == mPicLen) {
                                //组包
                                byte data1[] = new byte[mPackLen];
                                for (int j = 0; j < mPackLen; j++) {
                                    data1[j] = mreceive.removeFirst();
                                }
                                if (data1.length > 0) {
                                    String diskPath = FileUtils.storeByte2Jpeg(mDownId + "_" + mHeadType, data1);
                                    MfPersist.getInstance().updateHead(mDownId, diskPath, mHeadType);
                                    if (mHeadType == 0) {
                                        UpdateContactItemHeadEvent event = new UpdateContactItemHeadEvent();
                                        event.setmUserId(mDownId);
                                        EventBus.getDefault().post(event);
                                    }
                                }
                            } else if (method == IDTConstants.INDEX_U_PWD_LOGIN && (mPackLen + 9) == mPicLen) {
                                // A complete login reply triggers the head-download request for
                                // the target recorded by encodeLoginMsg, and the reply's payload
                                // is discarded by the reset below.
                                LogEx.i(TAG, "Start down img.");
                                sendMsg(encodeHeadDownMsg(mHeadType, mDownId));
                            }
                            // Resetting after a complete reply clears any unread bytes, so the
                            // next read starts a new header.
                            if (!isFirst && (mPackLen + 9) == mPicLen) {
                                isFirst = true;
                                mPicLen = 0;
                                mreceive.clear();
                            }
                            sk.interestOps(SelectionKey.OP_READ);
                        }
                        if (receivedBytes != null) {
                            try {
                                receivedBytes.close();
                            } catch (IOException ex) {
                                Log.e(TAG, "" + ex.toString());
                            }
                        }
                    }
                    // The key must be removed from the selected set, because the selector does not
                    // clear it and would otherwise return it again on the next select.
                    i.remove();
                }
            }
            // Runs once the loop ends, whether from end of stream or from closeAllTcpClient being
            // called elsewhere.
            closeAllTcpClient();

        }

        public void release() {

        }
    }
}
