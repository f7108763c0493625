/*
 * Holds one person's identity record as plain fields filled through setters, and renders them all
 * in toString. Nothing is validated or derived: Birthday is stored on its own and is not computed
 * from IDCard.
 */
package com.tordarel.idoto.info;

public class IDInfo {

    private String             UserName =null;//姓名
    /**
     * Uses -1 as the "not yet set" marker, since a byte cannot be null; a real value comes only
     * through setSex.
     */
    private byte                 Sex        =-1;//性别
    private String             Birthday=null;//出生日期
    private String             IDCard   =null;//身份证号
    private String             Address  =null;//籍贯住址
    /**
     * Nation, like the other string fields, stays null until its setter runs.
     */
    private String             Nation   =null;
    private String             Issue    =null;//签发机关
    private String             StartDate=null;//有效开始日期
    private String             EndDate  =null;//有效截止日期

    public void    setUserName(String value) {
        this.UserName = value;
    }
    public String           getUserName() {
        return this.UserName;
    }
    public void       setSex(byte value) {
        this.Sex = value;
    }
    public byte           getSex() {
        return this.Sex;
    }
    public void      setBirthday(String value) {
        this.Birthday = value;
    }
    public String          getBirthday() {
        return this.Birthday;
    }
    public void      setIDCard(String value) {
        this.IDCard = value;
    }
    public String          getIDCard() {
        return this.IDCard;
    }
    public void     setAddress(String value) {
        this.Address = value;
    }
    public String         getAddress() {
        return this.Address;
    }
    public void      setNation(String value) {
        this.Nation = value;
    }
    public String          getNation() {
        return this.Nation;
    }
    public void       setIssue(String value) {
        this.Issue = value;
    }
    public String           getIssue() {
        return this.Issue;
    }
    public void   setStartDate(String value) {
        this.StartDate = value;
    }
    public String       getStartDate() {
        return this.StartDate;
    }
    public void     setEndDate(String value) {
        this.EndDate = value;
    }
    public String         getEndDate() {
        return this.EndDate;
    }

    /**
     * Joins every field in a fixed order with Birthday last; a field never set prints as the text
     * null, and Sex prints as a number, for example -1 when unset.
     */
    public String toString() {
        return "IDINFO [ USRNAME=" + UserName + ", Sex=" + Sex + ", IDCard = "+IDCard
                +", Address=" + Address
                + " , Nation= " + Nation + ",Issue=" + Issue + ", StartDate=" + StartDate + ", EndDate=" + EndDate+",Birth = "+Birthday+"]";
    }

    public void parseData() {
    }
}
