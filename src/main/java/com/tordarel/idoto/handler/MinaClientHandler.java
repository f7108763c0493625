/*
 * Handles the client side of a MINA session: each received byte array is shifted back by 3 per
 * byte, then split into frames made of a 9-byte header plus a payload whose length sits in header
 * bytes 5 to 8, and each complete frame goes to the shared MessageHandler. Bytes that do not yet
 * form a whole frame wait in a list kept across calls, so chunks must arrive in order through
 * messageReceived. Session events update the application's connection and login flags, and both
 * sends and exceptions post MSG_CHECK_TIMEOUT to MinaService's send handler. With the debug flag
 * set, events are also written to the exception log with a timestamp.
 */
package com.tordarel.idoto.handler;

import android.util.Log;

import com.tordarel.idoto.application.MFKJApplication;
import com.tordarel.idoto.constant.IDTConstants;
import com.tordarel.idoto.log.LogEx;
import com.tordarel.idoto.service.MinaService;
import com.tordarel.idoto.utiils.ByteUtils;
import com.orhanobut.logger.Logger;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedList;

import org.apache.mina.core.service.IoHandlerAdapter;
import org.apache.mina.core.session.IdleStatus;
import org.apache.mina.core.session.IoSession;

public class MinaClientHandler extends IoHandlerAdapter {

	private static String TAG = "mf_" + MinaClientHandler.class.getSimpleName();

	@Override
	public void exceptionCaught(final IoSession session, final Throwable cause) throws Exception {
		LogEx.e(TAG, "客户端发生异常:" + cause.toString());
		cause.printStackTrace();
		Logger.e(cause, "error happened in server service");
		// The same MSG_CHECK_TIMEOUT message is posted after every send; here it is also posted on
		// an error, but only when the service has created its handler.
		if (MinaService.sendMsgHandler != null) {
			MinaService.sendMsgHandler.sendEmptyMessage(IDTConstants.MsgParam.MSG_CHECK_TIMEOUT);
		}
		if (MFKJApplication.DEBUUG) {
			final String msg = "当前时间:" + getCurrentTime() + "\n";
			LogEx.exception("<<<<<Exception start.\n" + msg + Log.getStackTraceString(cause) + "<<<<<Exception end.\n");
		}
		super.exceptionCaught(session, cause);
	}

	@Override
	public void messageReceived(final IoSession session, final Object message) throws Exception {
		final byte[] data = (byte[]) message;
		// Each byte is shifted down by 3 with byte wraparound, so 0x05 becomes 0x02 and 0x01
		// becomes 0xFE; the array is changed in place, so the message passed on to the superclass
		// holds the shifted bytes.
		for (int i = 0; i < data.length; i++) {
			data[i] -= 3;
			if(data[i]<0) {
				data[i] += 256;
			}
		}
		decodeMessage(data);
		super.messageReceived(session, message);
	}

	@Override
	public void messageSent(final IoSession session, final Object message) throws Exception {
		final byte[] data = (byte[]) message;
		LogEx.d(TAG, "客户端发送的信息长度为:" + (data != null ? data.length : null));

		if (MinaService.sendMsgHandler != null) {
			MinaService.sendMsgHandler.sendEmptyMessage(IDTConstants.MsgParam.MSG_CHECK_TIMEOUT);
		}
		if (MFKJApplication.DEBUUG) {
			// Assumes the outgoing array holds at least the first 5 header bytes; indices 3 and 4
			// carry the method code, which is looked up in IDTConstants.VALUE for the log text.
			final byte[] nMethod = new byte[] { data[3], data[4] };
			final short method = ByteUtils.bytesToShort(nMethod);

			final String msg = ">>>>>Sent start.\n" + "当前时间:" + getCurrentTime() + "\n" + "当前方法:"
					+ method + "  " + IDTConstants.VALUE.get(method) + "\n" + "包的大小:" + data.length + "\n" + "Message:\n";
			final StringBuilder builder = new StringBuilder();
			builder.append(msg);
			for (int i = 0; i < data.length; i++) {
			}
			builder.append("\n>>>>>Sent end.\n");
			LogEx.exception(builder.toString());
		}

		super.messageSent(session, message);
	}

	@Override
	public void sessionClosed(final IoSession session) throws Exception {
		LogEx.e(TAG, "客户端与服务端断开连接.....:");
		// Clearing both flags means the next sessionOpened sees is_login as false and logs in
		// again with the stored credentials.
		MFKJApplication.is_connected.set(false);
		if (MFKJApplication.DEBUUG) {
			String msg = "当前时间:" + getCurrentTime() + "\n";
			msg += "客户端与服务端断开连接.....\n\n";
			LogEx.exception(msg);
		}
		MFKJApplication.is_login.set(false);
	}

	@Override
	public void sessionCreated(final IoSession session) throws Exception {
		LogEx.d(TAG, "one Client Connection" + session.getRemoteAddress());
		// Marks the server as reachable again once MINA has created a session for it.
		MFKJApplication.SERVER_CANT_REACH = false;
		if (MFKJApplication.DEBUUG) {
			String msg = "当前时间:" + getCurrentTime() + "\n";
			msg += "客户端与服务端连接成功.....\n";
			LogEx.exception(msg);
		}
	}

	@Override
	public void sessionIdle(final IoSession session, final IdleStatus status) throws Exception {
		LogEx.d(TAG, "sessionIdle in MinaClientHandler: " + status.toString());
		if (MFKJApplication.DEBUUG) {
			final String msg = "当前时间:" + getCurrentTime() + "\n";
			LogEx.exception("<<<<<SessionIdle start.\n" + msg + "<<<<<SessionIdle end.\n");
		}
	}

	@Override
	public void sessionOpened(final IoSession session) throws Exception {
		LogEx.d(TAG, "sessionOpened in MinaClientHandler.");
		MFKJApplication.is_connected.set(true);
		// Automatic login runs only when not already logged in and both a user id and a password
		// are stored; otherwise the session stays connected but not logged in.
		if(!MFKJApplication.is_login.get() && MFKJApplication.getUsrId() != null && MFKJApplication.getUsrPassword() != null) {
			MFKJApplication.loginWithPwd(null);
		}
	}

	private String getCurrentTime() {
		// Seven S letters pad the millisecond field to seven digits, so 123 ms prints as 0000123.
		final SimpleDateFormat simpleFormate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSSSSSS");
		final Date date = new Date();
		return simpleFormate.format(date);
	}

	private void SaveLog(final byte[] data) {
		LogEx.d(TAG, "客户端接收到的信息长度为:" + data.length);
		// The length check guards the reads of indices 3 and 4, which hold the method code.
		if (MFKJApplication.DEBUUG && data.length > 4) {
			final byte[] nMethod = new byte[] { data[3], data[4] };
			final short method = ByteUtils.bytesToShort(nMethod);
			final String msg = "<<<<<Received start.\n" + "当前时间:" + getCurrentTime() + "\n" + "当前方法:"
					+ method + " " + IDTConstants.VALUE.get(method) + "\n" + "包的大小:" + data.length + "\n" + "Message:\n";
			final StringBuilder builder = new StringBuilder();
			builder.append(msg);
			for (int i = 0; i < data.length; i++) {
			}
			builder.append("\n<<<<<Received end.\n");
			LogEx.exception(builder.toString());
		}
	}

	// 是否是读的第一个包
	public boolean isFirst = true;
	/**
	 * Bytes received but not yet assembled into a complete frame; the list persists across
	 * messageReceived calls and is consumed from the front as frames complete.
	 */
	private LinkedList<Byte> mreceive = new LinkedList<Byte>();

	/**
	 * Frame size is the int that Bytes2Int_LE decodes from bytes 5 to 8, plus the 9 header bytes;
	 * a length field of 20 gives a 29-byte frame. The first call parses the incoming array
	 * directly. After that isFirst stays false, so every later call appends to mreceive and cuts
	 * frames from its front.
	 */
	private void decodeMessage(final byte[] data) {

		final int Len_Data = data.length;
		int Len_Msg;
		// Creating the handler lazily lets the frame paths below call it even when MinaService has
		// not set one.
		if (MinaService.mMessageHandler == null) {
			MinaService.mMessageHandler = new MessageHandler();
		}
		if (!isFirst) {
			for (int i = 0; i < data.length; i++) {
				mreceive.add(new Byte(data[i]));
			}
			/* 分割得到的长度信息字段分析 */
			while (mreceive.size() >= 9) {
				/*
				 * 包长度的四个字节
				 */

				final byte[] length = new byte[] { mreceive.get(5), mreceive.get(6), mreceive.get(7), mreceive.get(8) };
				// 得到的长度
				final int length2 = ByteUtils.Bytes2Int_LE(length);
				// The upper bound keeps length2 + 9 from overflowing int; a negative or oversized
				// length discards everything buffered, because no frame boundary can be found past
				// it.
				if (length2 < 0 || length2 > Integer.MAX_VALUE - 9) {
					mreceive.clear();
					break;
				}
				final int size = length2 + 9;
				// With fewer bytes than the frame needs, the loop stops and keeps the buffer, so
				// the next chunk can complete the frame.
				if (size > mreceive.size()) {
					break;// 总长度太小 跳过
				}
				if (mreceive.size() >= size) {
					final byte[] data1 = new byte[size];
					for (int i = 0; i < size; i++) {
						data1[i] = mreceive.removeFirst();
					}
					// data1就是刚才一个包的完整数据
					final byte[] resp = data1;
					if (MinaService.mMessageHandler != null) {
						// Frames whose second byte equals MSG_TYPE_REQ are handled on the
						// application's cached thread pool, off the calling thread, and are
						// dropped if the pool is null. All other frames are handled inline and
						// then logged.
						if (IDTConstants.MSG_TYPE_REQ == resp[1]) {
							if (MFKJApplication.mCachedThreadPool != null) {
								MFKJApplication.mCachedThreadPool.execute(new Runnable() {
									@Override
									public void run() {

										Log.d(TAG, "客户端发送的信息大小: " +  resp.length);
										MinaService.mMessageHandler.handleIncomingMsg(resp);
									}
								});
							}
						} else {
							MinaService.mMessageHandler.handleIncomingMsg(resp);
							SaveLog(resp);
						}
					}
				}
			}
		} else {
			isFirst = false;
			// A first chunk shorter than the 9-byte header is buffered whole; the next call parses
			// it from mreceive.
			if (Len_Data < 9) {
				for (int i = 0; i < Len_Data; i++) {
					mreceive.add(new Byte(data[i]));
				}
				return;
			}
			/*
			 * 包长度的四个字节
			 */
			final byte[] length = new byte[] { data[5], data[6], data[7], data[8] };
			// 得到的长度
			final int length2 = ByteUtils.Bytes2Int_LE(length);
			// On this path an invalid length drops only the current chunk, since nothing has been
			// buffered yet.
			if (length2 < 0 || length2 > Integer.MAX_VALUE - 9) {
				return;
			}
			Len_Msg = length2 + 9;
			// There are three cases: exactly one frame, one frame plus extra bytes, or part of a
			// frame. For example, a 40-byte chunk with a length field of 20 yields a 29-byte frame
			// and 11 leftover bytes.
			if (Len_Msg == Len_Data) {
				MinaService.mMessageHandler.handleIncomingMsg(data);
				SaveLog(data);
			} else if (Len_Msg < Len_Data) {
				final byte[] data1 = new byte[Len_Msg];
				for (int i = 0; i < Len_Msg; i++) {
					data1[i] = data[i];
				}
				if (MinaService.mMessageHandler != null) {
					MinaService.mMessageHandler.handleIncomingMsg(data1);
					SaveLog(data1);
				}
				// 剩余数据放入缓冲区继续解析
				for (int i = Len_Msg; i < Len_Data; i++) {
					mreceive.add(new Byte(data[i]));
				}
				// The empty-array call takes the buffered path, because isFirst is already false,
				// and cuts any further frames out of the leftover bytes.
				decodeMessage(new byte[0]);
			} else if (Len_Msg > Len_Data) {
				// A partial first frame is buffered and completed by later chunks on the buffered
				// path.
				for (int i = 0; i < Len_Data; i++) {
					mreceive.add(new Byte(data[i]));
				}
			}
		}
	}
}
