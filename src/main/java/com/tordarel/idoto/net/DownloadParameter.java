package com.tordarel.idoto.net;

/**
 * Where a download goes: it is written to the temp file and moved to the save path once complete.
 */
public class DownloadParameter {
    private String tempFilePath;
    private String saveFilePath;

    public String getTempFilePath() {
        return tempFilePath;
    }

    public void setTempFilePath(String tempFilePath) {
        this.tempFilePath = tempFilePath;
    }

    public String getSaveFilePath() {
        return saveFilePath;
    }

    public void setSaveFilePath(String saveFilePath) {
        this.saveFilePath = saveFilePath;
    }
}
