/*
 * Read-only notice record: sequence, type code, title, date and up to three image addresses, all
 * strings with getters and no setters or constructor arguments.
 */
package com.melvitix.jsnx.book.bean;

/**
 * 消息通知
 */
public class AfficheInfo {
    private String infoSeq;     //消息序号
    private String infoType;    //XP 三张图 / 1P 一张图 / 0P 无图
    private String title;       //标题
    private String startDate;   //发布日期
    private String imgAddress1; //图片地址
    /**
     * Slots two and three; a field that was never filled reads as null.
     */
    private String imgAddress2;
    private String imgAddress3;

    public String getInfoSeq() {
        return infoSeq;
    }

    public String getInfoType() {
        return infoType;
    }

    public String getTitle() {
        return title;
    }

    public String getStartDate() {
        return startDate;
    }

    public String getImgAddress1() {
        return imgAddress1;
    }

    public String getImgAddress2() {
        return imgAddress2;
    }

    public String getImgAddress3() {
        return imgAddress3;
    }
}
