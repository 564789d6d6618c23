/*
 * Mutable phone-book contact: name, number, an index letter and the pinyin spelling of the name,
 * each starting null and filled through its setter.
 */
package com.melvitix.jsnx.book.bean;

/**
 * 手机通讯录联系人
 */
public class CustomBean {
    private String name;       //姓名
    private String phone;      //电话号码
    /**
     * One character per contact, A to Z or #.
     */
    private String phoneLabel; //首字母 A-Z 或 #
    private String pinyinName; //姓名拼音

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getPhoneLabel() {
        return phoneLabel;
    }

    public void setPhoneLabel(String phoneLabel) {
        this.phoneLabel = phoneLabel;
    }

    public void setPinyinName(String pinyinName) {
        this.pinyinName = pinyinName;
    }
}
