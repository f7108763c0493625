package com.tordarel.idoto.info;

import java.io.Serializable;

/**
 * Result bean of the ID-card front side (the OCR's dataValue document), read by fastjson. Field
 * names keep the service's keys. birth is "yyyyMMdd", sex "男" or "女"; error_msg is set when the
 * card could not be read.
 */
public class DataValueBean implements Serializable {

    private String num;
    private String name;
    private String address;
    private String birth;
    private String sex;
    private String nationality;
    private String error_msg;

    public String getNum() {
        return num;
    }

    public void setNum(String num) {
        this.num = num;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getBirth() {
        return birth;
    }

    public void setBirth(String birth) {
        this.birth = birth;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getNationality() {
        return nationality;
    }

    public void setNationality(String nationality) {
        this.nationality = nationality;
    }

    public String getError_msg() {
        return error_msg;
    }

    public void setError_msg(String error_msg) {
        this.error_msg = error_msg;
    }
}
