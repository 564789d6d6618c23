/*
 * Repair worker with read-only id and name, plus a selection flag set through setCheck.
 */
package com.melvitix.jsnx.book.bean;

/**
 * 维修人员
 */
public class PersonBean {
    private String userid;   //工号
    private String username; //姓名
    private boolean check;   //是否勾选

    public String getUserid() {
        return userid;
    }

    public String getUsername() {
        return username;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }
}
