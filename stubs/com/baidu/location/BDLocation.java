// Stand-in for the Baidu location SDK's BDLocation (com.baidu.location; the service cannot be
// reached from here): the result of a failed fix, so every address field is null.
package com.baidu.location;

public class BDLocation {

    BDLocation() {
    }

    public String getProvince() {
        return null;
    }

    public String getCity() {
        return null;
    }

    public String getDistrict() {
        return null;
    }

    public String getAdCode() {
        return null;
    }
}
