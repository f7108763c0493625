/*
 * Captures 16-bit mono microphone audio on a background thread, streams each frame to a
 * SpeechTranscriber and also saves the raw PCM bytes to a file. recordTo moves the recorder from
 * READY to WORKING, opens the AudioRecord and starts the thread running run(). A volatile status
 * field is shared by both threads: stop() asks the loop to end and then waits until run() sets
 * READY again. getPcmFilePath only gives a file path after run() has built it.
 */
package com.tordarel.idoto.modules.task.newtask.speechRec;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.util.Log;

import com.alibaba.idst.util.SpeechTranscriber;
import com.tordarel.idoto.application.MFKJApplication;
import com.tordarel.idoto.constant.IDTConstants;
import com.orhanobut.logger.Logger;

import java.io.BufferedOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.Buffer;
import java.nio.ByteBuffer;

public class MyRecorder implements Runnable {
    private SpeechTranscriber transcriber;

    public static final String TAG = "MY_Recorder";
    private Thread thread;

    private String pcmFilePath = "";
    static final int STATUS_READY = 0;
    static final int STATUS_WORKING = 1;
    static final int STATUS_STOPPING = 7;
    /**
     * Volatile so that a status change made by stop() or forceStop() on the caller's thread is
     * seen by the recording loop, and the READY set by run() is seen by the wait in stop().
     */
    private volatile int status = STATUS_READY;

    // 每帧读取的字节数（16bit 单声道）
    public static final int SAMPLES_PER_FRAME = 640;

    private AudioRecord mAudioRecorder;


    /**
     * Must only be called while READY, otherwise it throws. Status becomes WORKING before the
     * AudioRecord is built, so if that step throws, the status stays WORKING.
     */
    public void recordTo(SpeechTranscriber trans) {
        if (this.status != STATUS_READY) {
            throw new IllegalStateException("Current state is: " + this.status);
        }

        this.status = STATUS_WORKING;
        this.transcriber = trans;

        Logger.d("init audio recorder");
        int bufferSize = AudioRecord.getMinBufferSize(IDTConstants.AUDIO_SAMPLE_RATE,
                AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);

        // The buffer is twice the platform minimum, giving the reader thread some slack before
        // samples are dropped.
        mAudioRecorder = new AudioRecord(MediaRecorder.AudioSource.MIC, IDTConstants.AUDIO_SAMPLE_RATE,
                AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT,
                bufferSize * 2);

        if (mAudioRecorder == null || mAudioRecorder.getState() == AudioRecord.STATE_UNINITIALIZED) {
            throw new IllegalStateException(
                    "Failed to initialize AudioRecord!");
        }

        mAudioRecorder.startRecording();

        thread = new Thread(this);
        thread.start();
    }




    public int getStatus() {
        return this.status;
    }

    /**
     * Blocks the calling thread, checking every 50 ms, until run() reports READY, then runs r on
     * that same thread. An interrupt is printed and the wait goes on.
     */
    public void stop(Runnable r) {
        if (this.status == STATUS_READY) {
            return;
        }

        if (this.status == STATUS_WORKING) {
            this.status = STATUS_STOPPING;
        }

        while (this.status != STATUS_READY) {
            try {
                Thread.sleep(50L);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        r.run();
    }

    /**
     * Sets READY without waiting, so the loop ends after its current pass and a stop() already
     * waiting returns at once.
     */
    public void forceStop() {
        this.status = STATUS_READY;
    }

    @Override
    public void run() {
        try {
            // A negative result from start() means failure: the recorder and transcriber are shut
            // down and the status goes back to READY, so no file is made.
            int rlt = transcriber.start();
            if (rlt < 0) {
                Logger.i("Failed to start recognizer");
                mAudioRecorder.stop();
                mAudioRecorder.release();
                transcriber.stop();
                status = STATUS_READY;
                return;
            }

            Logger.d("transcriber start done");

//            录音
            pcmFilePath = MFKJApplication.mContext.getExternalFilesDir(null).getPath() + "/" + System.currentTimeMillis() + ".pcm";
            File file = new File(pcmFilePath);
            Log.i(TAG, "生成文件");
            //如果文件存在，删除它
            if (file.exists()) {
                file.delete();
                Logger.d("删除文件");
            }
            //创建文件
            try {
                file.createNewFile();
                Logger.d("创建文件");
            } catch (IOException e) {
                Logger.d("未能创建");
                throw new IllegalStateException("未能创建" + file.toString());
            }
            //创建一个数据流，一边从AudioRecord中读取声音数据到初始的DataOutputStream文件中
            OutputStream os = new FileOutputStream(file);
            BufferedOutputStream bos = new BufferedOutputStream(os);
            DataOutputStream dos = new DataOutputStream(bos);

            ByteBuffer buffer = ByteBuffer.allocateDirect(SAMPLES_PER_FRAME); // byte 为单位

            try {
                while (status == STATUS_WORKING) {
                    // AudioRecord.read into a ByteBuffer always writes from index 0 and leaves the
                    // position alone, so clear() is needed for get() to copy the frame from the
                    // start.
                    buffer.clear();
                    int bufferRead;
                    bufferRead = mAudioRecorder.read(buffer, SAMPLES_PER_FRAME);
                    //byte数组，就是每一次录到的数据 分装进来
                    byte[] bytes = new byte[SAMPLES_PER_FRAME];
                    buffer.get(bytes, 0, SAMPLES_PER_FRAME);
                    // Status is checked again so that a frame read after stop was requested is
                    // neither sent nor saved.
                    if (bufferRead > 0 && status == STATUS_WORKING) {
                        // If sending fails, the loop ends with STOPPING. The shutdown steps after
                        // the loop then set READY.
                        if (transcriber.sendAudio(bytes, bytes.length) < 0) {
                            Logger.w("Failed to send audio!");
                            status = STATUS_STOPPING;
                            break;
                        }

                        dos.write(bytes, 0, SAMPLES_PER_FRAME);
                    }
                    buffer.position(Math.max(bufferRead, 0)); //bufferRead表示实际获取的数据
                    buffer.flip();
                }
            } finally {
                dos.close();
            }

            mAudioRecorder.stop();
            mAudioRecorder.release();
            transcriber.stop();
            bos.close();
            os.close();
            // This point, or the error path below, returns the status to READY, which ends the wait in stop().
            status = STATUS_READY;
        } catch (Exception e) {
            e.printStackTrace();
            // Releasing the recorder and setting READY here means a caller waiting in stop() still
            // returns when an exception is thrown.
            mAudioRecorder.release();
            status = STATUS_READY;
        }
    }

    /**
     * Returns the empty string until run() has built the path.
     */
    public String getPcmFilePath() {
        return pcmFilePath;

    }
}
