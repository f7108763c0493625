// Stand-in for the Alibaba NLS speech SDK's SpeechTranscriber (com.alibaba.idst.util; the service
// cannot be reached from here): start() cannot open the connection to the speech service, so it
// reports onTaskFailed then onChannelClosed and returns a negative code; no text is ever produced
// and no audio is sent anywhere.
package com.alibaba.idst.util;

public class SpeechTranscriber {
    /** Returned by start() and sendAudio() when the service cannot be reached. */
    private static final int ERROR_CONNECT = -1;
    /** The service's status for a task that failed. */
    private static final int STATUS_FAILED = 40000000;

    private final SpeechTranscriberCallback callback;
    private String token;
    private String appkey;
    private int sampleRate = 16000;
    private boolean intermediateResult;
    private boolean punctuationPrediction;

    SpeechTranscriber(SpeechTranscriberCallback callback) {
        this.callback = callback;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setAppkey(String appkey) {
        this.appkey = appkey;
    }

    public void setSampleRate(int sampleRate) {
        this.sampleRate = sampleRate;
    }

    public void enableIntermediateResult(boolean enable) {
        intermediateResult = enable;
    }

    public void enablePunctuationPrediction(boolean enable) {
        punctuationPrediction = enable;
    }

    /** 0 once transcription runs; negative when it cannot start (always, here). */
    public int start() {
        String reason = token == null || token.isEmpty() || appkey == null || appkey.isEmpty()
                ? "no token or appkey" : "speech service unreachable";
        String msg = "{\"header\":{\"name\":\"TaskFailed\",\"status\":" + STATUS_FAILED
                + ",\"status_text\":\"" + reason + "\"}}";
        callback.onTaskFailed(msg, STATUS_FAILED);
        callback.onChannelClosed("{\"header\":{\"name\":\"ChannelClosed\"}}", 0);
        return ERROR_CONNECT;
    }

    /** Negative: no transcription is running to take the audio. */
    public int sendAudio(byte[] data, int length) {
        return ERROR_CONNECT;
    }

    /** 0: nothing is running, so there is nothing left to stop. */
    public int stop() {
        return 0;
    }
}
