/*
 * Plain data holder for one department entry: public string fields plus cityImage, which starts at
 * 0.
 */
package com.melvitix.jsnx.book.bean;

public class AddressNewBean {

    public String departmentSeq;
    public String orderSeq;
    public String deptId;
    public String departmentName;
    public String address;
    public String parentDepartmentSeq;
    public String departmentLevel;
    public String vip;

    public int cityImage = 0;
}
