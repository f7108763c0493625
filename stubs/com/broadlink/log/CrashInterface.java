// Stand-in for the Broadlink log library's CrashInterface (com.broadlink.log, vendor library).
package com.broadlink.log;

public interface CrashInterface {
    void crashCallBack(boolean isSystem, String processName, String tips);
}
