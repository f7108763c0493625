// Stand-in for the Baidu location SDK's BDAbstractLocationListener (com.baidu.location; the service
// cannot be reached from here).
package com.baidu.location;

public abstract class BDAbstractLocationListener {
    public abstract void onReceiveLocation(BDLocation location);
}
