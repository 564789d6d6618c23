/*
 * Holds one user's directory entry: identity, department, type codes and contact details, all as
 * strings. Fields without setters are read-only to other code. Getters return the stored value as
 * it is, so a field never filled returns null.
 */
package com.melvitix.jsnx.book.bean;

public class UserBean {
    private String username;        //姓名
    /**
     * Distinct from mobilephone; the id and the phone number are separate fields.
     */
    private String mobileid;        //用户id
    private String mobilephone;     //手机号码（加密）
    private String departmentseq;   //部门序号
    private String deptname;        //部门名称 L1/L2/L3
    private String maintenancetype; //M 维修人员
    private String outsourcetype;   //1 外包人员
    private String gender;          //性别
    private String position;        //职务（加密）
    private String fixedphone;      //固话（加密）
    private String email;           //邮箱（加密）
    private String addr;            //地址（加密）
    private String shortphoneno;    //短号（加密）
    private String jobno;           //工号（加密）
    private String positiontype;    //1/0
    private String remark;          //备注

    public String getUsername() {
        return username;
    }

    public String getMobileid() {
        return mobileid;
    }

    public String getMobilephone() {
        return mobilephone;
    }

    /**
     * Every field marked 加密 has a setter and no other field does, so those seven are the only
     * values other code can replace after the object exists.
     */
    public void setMobilephone(String mobilephone) {
        this.mobilephone = mobilephone;
    }

    public String getDepartmentseq() {
        return departmentseq;
    }

    public String getDeptname() {
        return deptname;
    }

    /**
     * Codes are returned as raw strings, so callers compare text, for example "M" or "1"; a null
     * value matches neither.
     */
    public String getMaintenancetype() {
        return maintenancetype;
    }

    public String getOutsourcetype() {
        return outsourcetype;
    }

    public String getGender() {
        return gender;
    }

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public String getFixedphone() {
        return fixedphone;
    }

    public void setFixedphone(String fixedphone) {
        this.fixedphone = fixedphone;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getAddr() {
        return addr;
    }

    public void setAddr(String addr) {
        this.addr = addr;
    }

    public String getShortphoneno() {
        return shortphoneno;
    }

    public void setShortphoneno(String shortphoneno) {
        this.shortphoneno = shortphoneno;
    }

    public String getJobno() {
        return jobno;
    }

    public void setJobno(String jobno) {
        this.jobno = jobno;
    }

    public String getPositiontype() {
        return positiontype;
    }

    public String getRemark() {
        return remark;
    }
}
