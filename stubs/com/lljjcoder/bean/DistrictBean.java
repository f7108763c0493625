// Stand-in for citypickerview's DistrictBean (liji.library.dev:citypickerview, not served here).
package com.lljjcoder.bean;

public class DistrictBean {
    private final String name;

    public DistrictBean(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
