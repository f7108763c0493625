/*
 * Plain holder of four integer cell fields, all starting at zero.
 */
package com.tordarel.idoto.info;

//基站定位信息
public class SCell {
    public int MCC=0;
    public int MNC=0;
    public int LAC=0;
    public int CID=0;
}
