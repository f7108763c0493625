// Stand-in for the Baidu location SDK's BDLocationListener (com.baidu.location; the service cannot
// be reached from here).
package com.baidu.location;

public interface BDLocationListener {
    void onReceiveLocation(BDLocation location);
}
