/*
 * Holds a result String given to the constructor; setmResult can overwrite it, as can direct
 * access to the public field.
 */
package com.tordarel.idoto.utiils.eventbus;

public class QRScanResultEvent {
    public String mResult;

    public QRScanResultEvent(String qr) {
        this.mResult = qr;
    }

    public String getmResult() {
        return mResult;
    }

    public void setmResult(String mResult) {
        this.mResult = mResult;
    }
}
