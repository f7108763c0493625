// Stand-in for the Alibaba NLS speech SDK's NlsClient (com.alibaba.idst.util; the service cannot
// be reached from here).
package com.alibaba.idst.util;

public class NlsClient {

    public SpeechTranscriber createTranscriberRequest(SpeechTranscriberCallback callback) {
        return new SpeechTranscriber(callback);
    }
}
