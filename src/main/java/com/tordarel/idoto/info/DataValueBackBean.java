/*
 * Serializable carrier of one result record: six text fields and a success flag, each read and
 * written through its own getter and setter with no validation or conversion, so values keep
 * whatever form the caller supplies.
 */
package com.tordarel.idoto.info;

import java.io.Serializable;

public class DataValueBackBean implements Serializable {

    /**
     * request_id : 1234567
     * side : 1
     * end_date : 现在     "" 为不限
     * issue : xxx签发
     * start_date : 2019.08.30
     * config_str : 此处为其他数据  待定。 是否有子内容
     * success : true
     */

    private String request_id;
    /**
     * Every field except success starts as null; side, dates and identifiers are kept as strings
     * and are not parsed into numbers or dates.
     */
    private String side;
    private String end_date;
    private String issue;
    private String start_date;
    private String config_str;
    /**
     * Defaults to false, so isSuccess reports failure until setSuccess(true) is called.
     */
    private boolean success;

    public void setRequest_id(String request_id) {
        this.request_id = request_id;
    }

    public String getRequest_id() {
        return request_id;
    }

    public void setSide(String side) {
        this.side = side;
    }

    public String getSide() {
        return side;
    }

    public void setEnd_date(String end_date) {
        this.end_date = end_date;
    }

    public String getEnd_date() {
        return end_date;
    }

    public void setIssue(String issue) {
        this.issue = issue;
    }

    public String getIssue() {
        return issue;
    }

    public void setStart_date(String start_date) {
        this.start_date = start_date;
    }

    public String getStart_date() {
        return start_date;
    }

    public String getConfig_str() {
        return config_str;
    }

    public void setConfig_str(String config_str) {
        this.config_str = config_str;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }



}
