package com.tordarel.idoto.data;

/**
 * The update check's answer, read from JSON:
 * {"version":13,"versionName":"1.3","url":"<apk address>","updates":"<release notes>"}.
 * version is compared with the installed versionCode.
 */
public class UpdateInfo {
    private int version;
    private String versionName;
    private String url;
    private String updates;

    public int getVersion() {
        return version;
    }

    public String getVersionName() {
        return versionName;
    }

    public String getUrl() {
        return url;
    }

    public String getUpdates() {
        return updates;
    }

    @Override
    public String toString() {
        return "UpdateInfo{version=" + version + ", versionName=" + versionName + ", url=" + url
                + ", updates=" + updates + "}";
    }
}
